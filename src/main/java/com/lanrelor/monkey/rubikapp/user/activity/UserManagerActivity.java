/*
 * Shows the signed-in account's settings: masked phone number, display name and registration time,
 * with entries for editing the info, password and phone and for closing the account. Values come
 * from UserUtils and are filled by updateValues, which runs in onCreate and again on every resume,
 * so edits made on other pages appear on return. The info entry is opened for a result with code
 * 1000, and onActivityResult refreshes the name when it returns RESULT_OK. Closing the account
 * fetches a token, encrypts a JSON description of the user with it and opens a web page that
 * carries the ciphertext.
 */
package com.lanrelor.monkey.rubikapp.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bonree.agent.android.harvest.ActivityInfo;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.bonree.agent.android.instrumentation.JSONObjectInstrumentation;
import com.lanbevo.lanrelor.httpclient.base.BaseActivity;
import com.lanbevo.lanrelor.httpclient.utils.Toaster;
import com.lanbevo.lanrelor.rubikui.utils.ViewUtils;
import com.lanrelor.monkey.rubikapp.R;
import com.lanrelor.monkey.rubikapp.a.RubikApplication;
import com.lanrelor.monkey.rubikapp.a.UserConfig;
import com.lanrelor.monkey.rubikapp.utils.UserUtils;
import com.lanrelor.monkey.rubikapp.widget.ListItemSBSingleLine;
import com.lanrelor.monkey.rubikapp.widget.SBHeaderView;
import com.lanrelor.zjprivacy.GetSecretKeyUtils;
import com.lanrelor.zjprivacy.interfaces.HttpCallBack;
import com.lanrelor.zjprivacy.utils.DESUtils;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class UserManagerActivity extends BaseActivity {
    private ListItemSBSingleLine nameItem;
    private ListItemSBSingleLine infoItem;
    private ListItemSBSingleLine passwordItem;
    private ListItemSBSingleLine phoneItem;
    /**
     * Entry that starts the account-closing flow wired in setClickListeners.
     */
    private ListItemSBSingleLine destroyItem;
    private TextView tipView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sb_user_manager);
        initViews();
        setClickListeners();
        // Also repeated in onResume, so on first display the same values are written twice.
        updateValues();

        ActivityInfo.endTraceActivity(getClass().getName());


    }

    private void setClickListeners() {
        infoItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, UserManagerActivity.class);
                // The "type" extra is 0 when the stored name is null or only whitespace, and 1
                // otherwise; for example "  " trims to length 0 and gives 0. Code 1000 is the one
                // onActivityResult checks.
                startActivityForResult(new Intent( UserManagerActivity.this , UserSettingInfoActivity.class)
                        .putExtra("type", (UserUtils.getName(UserManagerActivity.this) == null) || (UserUtils.getName(UserManagerActivity.this).trim().length() <= 0) ? 0 : 1), 1000);
            }
        });

        passwordItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, UserManagerActivity.class);
                //修改密码页面
                startActivity(new Intent(UserManagerActivity.this , UserUpdatePasswordActivity.class));
            }
        });

        phoneItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, UserManagerActivity.class);
                //修改手机号页面
                startActivity(new Intent(UserManagerActivity.this , UserUpdatePhoneActivity.class));
            }
        });

        //注销账号
        destroyItem.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, UserManagerActivity.class);
                // The token request goes to apiBaseUrl plus "privacy/common/token". Everything
                // after it runs inside the success callback, so no page opens until the token
                // arrives.
                GetSecretKeyUtils.fetchSecretKey(UserManagerActivity.this, UserConfig.apiBaseUrl + "privacy/common/token", new HttpCallBack() {
                    public void onSuccess(String result) {
                        try {
                            // getJSONObject throws when "data" is missing, which lands in the
                            // JSONException handler below; optString yields "" for an absent id or
                            // token.
                            JSONObject data = new JSONObject(result).getJSONObject("data");
                            String tokenId = data.optString("id");
                            String token = data.optString("token");
                            JSONObject jsonObject = new JSONObject();
                            String userName = UserUtils.getName(UserManagerActivity.this);
                            String loginName = UserUtils.getLoginName(UserManagerActivity.this);
                            // userId falls back from open id to user id to login name: with both
                            // ids empty, userId becomes the login name. userName likewise falls
                            // back to the login name when blank.
                            String openId = UserUtils.getOpenId(UserManagerActivity.this);
                            if (TextUtils.isEmpty(openId)) {
                                openId = UserUtils.getUserId(UserManagerActivity.this);
                            }
                            jsonObject.put("appId",RubikApplication.appId);
                            jsonObject.put("appName", getResources().getString(R.string.app_name));
                            jsonObject.put("userId", TextUtils.isEmpty(openId) ? loginName : openId);
                            jsonObject.put("userName", TextUtils.isEmpty(userName) ? loginName : userName);
                            jsonObject.put("phone", loginName);

                            try {
                                // The JSON text is encrypted with the fetched token as key, then
                                // URL-encoded before it goes into the query with tokenId, because
                                // the ciphertext may contain characters not allowed in a URL
                                // query.
                                String content = DESUtils.encryptWithKey(JSONObjectInstrumentation.toString(jsonObject), token);
                                startActivity(new Intent(UserManagerActivity.this, WebActivity.class)
                                        .putExtra("url", String.format(UserConfig.webBaseUrl + "cancellation?content=%s&tokenId=%s", URLEncoder.encode(content), tokenId)));
                            } catch (Exception e) {
                                // A failure in encryption or URL building gets the same toast as a
                                // malformed token response.
                                e.printStackTrace();
                                Toaster.showText(UserManagerActivity.this, "注销账号失败，请稍后重试");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toaster.showText(UserManagerActivity.this, "注销账号失败，请稍后重试");
                        }
                    }

                    public void onFailure() {
                    }
                });
            }
        });
    }

    /**
     * Masks an 11-character login name as its first three characters, four asterisks and its last
     * four: "12345678901" gives "123****8901". Any other length shows an empty value. The prefix
     * is substring(0, 11 - 8), i.e. the first three characters. The info entry is only changed
     * when a non-blank name exists, so a blank name leaves the previous value in place.
     */
    private void updateValues() {
        nameItem.setValue(UserUtils.getLoginName(this).length() == 11 ? (UserUtils.getLoginName(this).substring(0, UserUtils.getLoginName(this).length() - UserUtils.getLoginName(this).substring(3).length()) + "****" + UserUtils.getLoginName(this).substring(7)) : "");
        if ((UserUtils.getName(this) != null) && (UserUtils.getName(this).trim().length() > 0)) {
            infoItem.setValue(UserUtils.getName(this));
            ViewUtils.setGone(infoItem.findViewById(R.id.iv_arrow), false);
        }

    }

    private void initViews() {
        new SBHeaderView(this)
                .setTitle(R.string.user_manager);
        nameItem = (ListItemSBSingleLine) findViewById(R.id.lisltv_name);
        infoItem = (ListItemSBSingleLine) findViewById(R.id.lisltv_info);
        passwordItem = (ListItemSBSingleLine) findViewById(R.id.lisltv_password);
        phoneItem = (ListItemSBSingleLine) findViewById(R.id.lisltv_phone);
        destroyItem = (ListItemSBSingleLine) findViewById(R.id.lisltv_destroy_account);

        tipView = (TextView) findViewById(R.id.tv_tip);
        // The registration time from UserUtils fills the user_manager_register format string. It
        // is set once here and is not refreshed on resume.
        tipView.setText(getString(R.string.user_manager_register, UserUtils.getCreateTime(this)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the info page uses request code 1000 here. After it succeeds, the shown name and
        // the arrow are updated the same way updateValues handles a non-blank name.
        if ((requestCode == 1000) && (resultCode == RESULT_OK)) {
            infoItem.setValue(UserUtils.getName(this));
            ViewUtils.setGone(infoItem.findViewById(R.id.iv_arrow), false);
        }
    }

    public void finish() {
        super.finish();
        // The trace is recorded after super.finish, as on the login page.
        ActivityInfo.finishActivity(getClass().getName());
    }

    public void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
    }

    public void onResume() {
        ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
        super.onResume();
        updateValues(); // the phone may have been changed on UserUpdatePhoneActivity
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public void onStart() {
        // Start tracing uses the simple class name, unlike the other lifecycle traces.
        ActivityInfo.onStartTrace(getClass().getSimpleName());
        super.onStart();
        ActivityInfo.endStartTrace(getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }
}
