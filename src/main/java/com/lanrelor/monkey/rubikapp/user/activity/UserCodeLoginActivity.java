/*
 * Runs the SMS-code login screen: the user enters a phone number and a received code, agrees to
 * the terms and submits. The get-code button is enabled only while the trimmed phone entry is
 * exactly 11 characters long; tapping it asks ImageCodeUtils to request a code, and because this
 * activity is its listener, onCodeSent then starts the TimeUtils countdown and detaches the phone
 * watcher. TextWatcherUtils watches both inputs and the terms checkbox and controls the submit
 * button. Submitting sends "U001014"; the parsed UserModel arrives in onLoadSuccess, which stores
 * it, reports the login to UserUtils, IMCallBack and push registration, and closes the screen.
 */
package com.lanrelor.monkey.rubikapp.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.bonree.agent.android.harvest.ActivityInfo;
import com.bonree.agent.android.harvest.Statistics;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.torrelio.securitylibrary.tools.InputSecurityToolskt;
import com.lanbevo.lanrelor.httpclient.base.BaseLoadingActivity;
import com.lanbevo.lanrelor.httpclient.builder.RequestBuilder;
import com.lanbevo.lanrelor.httpclient.inter.RequestHttpException;
import com.lanbevo.lanrelor.httpclient.request.AbsAppHttpRequest;
import com.lanbevo.lanrelor.httpclient.utils.Toaster;
import com.tencent.android.tpush.XGPushManager;
import com.lanrelor.monkey.rubikapp.R;
import com.lanrelor.monkey.rubikapp.a.RubikApplication;
import com.lanrelor.monkey.rubikapp.user.model.UserModel;
import com.lanrelor.monkey.rubikapp.utils.IMCallBack;
import com.lanrelor.monkey.rubikapp.utils.ImageCodeUtils;
import com.lanrelor.monkey.rubikapp.utils.TextWatcherUtils;
import com.lanrelor.monkey.rubikapp.utils.TimeUtils;
import com.lanrelor.monkey.rubikapp.utils.UserUtils;
import com.lanrelor.monkey.rubikapp.widget.ListItemSBSingleLineEdit;
import com.lanrelor.monkey.rubikapp.widget.SBHeaderView;

import org.json.JSONObject;

@Instrumented
public class UserCodeLoginActivity extends BaseLoadingActivity<UserModel> implements ImageCodeUtils.ImageCodeListener {
    private ListItemSBSingleLineEdit phoneEdit;
    private EditText codeEdit;
    private Button getCodeButton;
    private TextView lawText;
    private Button submitButton;
    private CheckBox lawCheckBox;
    private TextView privacyText;

    public static  String TAG = UserCodeLoginActivity.class.getSimpleName();

    /**
     * Kept as a field so onCodeSent can detach the same watcher instance that initTextWatcher
     * attached and handed to TimeUtils.
     */
    private TextWatcher textWatcher;
    TextWatcherUtils textWatcherUtils;

    /**
     * Created with the activity but usable only after init in onCreate gives it the context, the
     * "2" argument as given and this activity as listener.
     */
    ImageCodeUtils imageCodeUtils = new ImageCodeUtils();

    /**
     * Assigned in initTextWatcher and dereferenced unguarded in onCodeSent and onDestroy, so
     * initTextWatcher must run during onCreate.
     */
    private TimeUtils timeUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());

        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_sb_user_code_login);

        initViews();

        // Runs after initViews and before the get-code button gets its listener, so requestCode is
        // never reached before init.
        imageCodeUtils.init(this, "2", this);

        // Relies on every view field already being found by initViews.
        initListeners();

        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    protected void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
        // Paired with the protectInput calls in initViews, which cover the phone and code inputs.
        InputSecurityToolskt.Companion.onActivityPause(this);
    }

    private void initViews() {
        new SBHeaderView(this).setTitle(R.string.user_login_code_login);
        phoneEdit = (ListItemSBSingleLineEdit) findViewById(R.id.lisle_phone);
        codeEdit = (EditText) findViewById(R.id.edtv_code);
        getCodeButton = (Button) findViewById(R.id.btn_code);
        lawText = (TextView) findViewById(R.id.tv_law);
        submitButton = (Button) findViewById(R.id.btn_submit);
        lawCheckBox = (CheckBox) findViewById(R.id.ftcb_law);
        privacyText = (TextView) findViewById(R.id.privacy);


        // Both inputs are protected right after lookup, before any listener is attached.
        InputSecurityToolskt.Companion.protectInput(phoneEdit.getEditText());
        InputSecurityToolskt.Companion.protectInput(codeEdit);
    }

    private void initListeners() {
        // Both inputs and the submit button are registered before the checkbox listener below can
        // call check on this instance.
        textWatcherUtils = new TextWatcherUtils()
                .addEditText(phoneEdit.getEditText()).addEditText(codeEdit).setButton(submitButton);

        lawCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each tick or untick stores the new state and re-evaluates the submit button at
                // once, without waiting for a text change.
                textWatcherUtils.setChecked(isChecked).check();
            }
        });

        initTextWatcher();


        phoneEdit.getImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v,UserCodeLoginActivity.class);
                // While the phone watcher is still attached, clearing the text fires onTextChanged
                // with length 0, which disables the get-code button.
                phoneEdit.getEditText().setText("");
            }
        });
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v,UserCodeLoginActivity.class);
                // Passes the untrimmed text, whereas the enable check and the login request read
                // getEditValue.
                imageCodeUtils.requestCode(phoneEdit.getEditText().getText().toString());
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v,UserCodeLoginActivity.class);
                //Bonree 埋点记录点击登录请求
                Statistics.onEvent("110301","UserManagement");
                // Builds the login request from the phone value and the typed code; the result
                // goes to onLoadSuccess on success and to the exception handler below on failure.
                new RequestBuilder(UserCodeLoginActivity.this)
                        .api("U001014")
                        .param("login_name", phoneEdit.getEditValue())
                        .param("valid", codeEdit.getText().toString())
                        .setParse(new RequestBuilder.RequestParse() {
                            @Override
                            public Object parse(JSONObject json) {
                                // org.json optString returns an empty string for a missing key, so
                                // a response without "push_account", "S" or "sigBody" leaves those
                                // model fields empty rather than null.
                                UserModel userModel = new UserModel(json.optJSONObject("user"));
                                userModel.userAlias = json.optString("push_account");
                                userModel.sessionToken = json.optString("S");
                                userModel.userKey = json.optString("sigBody");
                                return userModel;
                            }
                        })
                        .setHttpException(new RequestHttpException() {
                            @Override
                            public void onException(Activity activity, AbsAppHttpRequest request) {
                                //Bonree 埋点记录请求登录失败
                                Statistics.onEvent("110303","UserManagement");
                                // A failed login only records the event and shows a toast; the
                                // screen stays open so the user can retry.
                                Toaster.showResource(UserCodeLoginActivity.this, R.string.user_login_error);
                            }
                        })
                        .request();
            }
        });
        lawText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v,UserCodeLoginActivity.class);
                // The terms and privacy links open WebActivity with addresses held as static
                // fields of RubikApplication.
                startActivity(new Intent(UserCodeLoginActivity.this, WebActivity.class)
                        .putExtra("url", RubikApplication.lawUrl));
            }
        });
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v,UserCodeLoginActivity.class);
                startActivity(new Intent(UserCodeLoginActivity.this, WebActivity.class)
                        .putExtra("url", RubikApplication.privacyUrl));
            }
        });
    }

    private void initTextWatcher() {
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence seq, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence seq, int start, int before, int count) {
                // Exactly 11 characters are required after trimming the ends: 10 or 12 characters
                // leave the button disabled, and inner spaces still count toward the length.
                if (phoneEdit.getEditValue().trim().length() == 11) {
                    getCodeButton.setEnabled(true);
                } else {
                    getCodeButton.setEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        // TimeUtils gets the button, the phone input, the countdown text and this watcher, so it
        // works on the same objects that onCodeSent changes.
        timeUtils = new TimeUtils()
                .bind(getCodeButton, phoneEdit.getEditText(),
                        getString(R.string.user_get_code_next_times), textWatcher);
        // Attached only after TimeUtils is bound, so the watcher cannot fire before timeUtils
        // exists.
        phoneEdit.getEditText().addTextChangedListener(textWatcher);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown timer so it does not keep running after the screen is gone.
        timeUtils.getTimer().cancel();
    }


    @Override
    public void onLoadSuccess(UserModel model) {
        //Bonree 埋点记录请求登录成功
        Statistics.onEvent("110302","UserManagement");
        // The model is written before the UserUtils calls below, so those calls and getUserAlias
        // run after the new login data is saved.
        model.saveToPreferences(this);
        UserUtils.onLoginSuccess(this);
        IMCallBack.onUserInfoLoaded(this, model.userKey);
        // Registers push with the alias that UserUtils returns, not directly with model.userAlias.
        XGPushManager.registerPush(this, UserUtils.getUserAlias(this));
        // Closing the screen returns the user to the screen that opened the login.
        finish();
    }

    @Override
    public void onCodeSent() {
        Toaster.showResource(this, R.string.user_sms_msg);
        timeUtils.start();
        // Without this, typing during the countdown would reach 11 characters and re-enable the
        // get-code button while the timer is still running.
        phoneEdit.getEditText().removeTextChangedListener(textWatcher);
    }

    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(getClass().getSimpleName());
        super.onStart();
        ActivityInfo.endStartTrace(getClass().getSimpleName());
    }
    @Override
    public void onStop(){
        super.onStop();
        ActivityInfo.stopActivity();
    }
}
