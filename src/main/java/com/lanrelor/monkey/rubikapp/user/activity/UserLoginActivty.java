/*
 * Signs a user in with phone number and password and, on success, stores the returned session and
 * finishes with RESULT_OK. onCreate reads the "flag" extra (or its saved copy), binds views, wires
 * listeners and prefills the fields from UserUtils. The submit listener sends the login request,
 * and its parser turns the response into a UserModel, which is the type onLoadSuccess takes. The
 * forgot-password page is started with request code 1000, and onActivityResult reloads the
 * password field when that flow ends with RESULT_OK. Each lifecycle method brackets its super call
 * with ActivityInfo trace calls.
 */
package com.lanrelor.monkey.rubikapp.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bonree.agent.android.harvest.ActivityInfo;
import com.bonree.agent.android.harvest.Statistics;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.chenenyu.router.annotation.Route;
import com.torrelio.securitylibrary.tools.InputSecurityToolskt;
import com.lanbevo.lanrelor.httpclient.base.BaseLoadingActivity;
import com.lanbevo.lanrelor.httpclient.builder.RequestBuilder;
import com.lanbevo.lanrelor.httpclient.inter.RequestHttpException;
import com.lanbevo.lanrelor.httpclient.request.AbsAppHttpRequest;
import com.lanbevo.lanrelor.httpclient.utils.Toaster;
import com.lanbevo.lanrelor.rubikui.utils.AesUtils;
import com.tencent.android.tpush.XGPushManager;
import com.lanrelor.monkey.rubikapp.R;
import com.lanrelor.monkey.rubikapp.a.RubikApplication;
import com.lanrelor.monkey.rubikapp.user.model.UserModel;
import com.lanrelor.monkey.rubikapp.utils.IMCallBack;
import com.lanrelor.monkey.rubikapp.utils.TextWatcherUtils;
import com.lanrelor.monkey.rubikapp.utils.UserUtils;
import com.lanrelor.monkey.rubikapp.widget.ListItemSBSingleLineEdit;
import com.lanrelor.monkey.rubikapp.widget.SBHeaderView;

import org.json.JSONObject;

/**
 * Registered under the route name "login", so it can be opened by that string as well as by class.
 */
@Route(value = "login")
@Instrumented
public class UserLoginActivty extends BaseLoadingActivity<UserModel> {
    private ListItemSBSingleLineEdit phoneInput;
    private ListItemSBSingleLineEdit passwordInput;
    TextWatcherUtils textWatcherUtils;
    private TextView codeLoginText;
    private TextView forgotPasswordText;
    private Button submitButton;
    /**
     * Caller-supplied "flag" value, kept across recreation through onSaveInstanceState so
     * onLoadSuccess still sees it after a configuration change. Only the exact string "100"
     * changes behaviour.
     */
    String loginFlag;

    private CheckBox lawCheckBox;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The trace starts before super.onCreate and ends after all setup, so the traced span
        // covers layout inflation and listener wiring.
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sb_user_login);
        // Must run before anything reads loginFlag; on recreation the saved bundle takes
        // precedence over the launching intent.
        loadFlag(savedInstanceState);

        initViews();
        setListeners();

        // Runs after initViews, which found the fields it fills, and after setListeners, so any
        // text watcher added there sees this text.
        fillAccount();

        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    protected void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();

        // Paired with the protectInput calls that initViews makes on the phone and password
        // fields.
        InputSecurityToolskt.Companion.onActivityPause(this) ;
    }

    /**
     * A null bundle means a fresh launch, so the flag comes from the intent extra; otherwise it
     * comes from the value saved in onSaveInstanceState. Either source may yield null, which
     * onLoadSuccess treats like any value other than "100".
     */
    private void loadFlag(Bundle bundle){
        if (bundle == null) {
            loginFlag = getIntent().getStringExtra("flag");
        } else {
            loginFlag = bundle.getString("flag");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Written after super, under the same key that loadFlag reads back.
        bundle.putString("flag", loginFlag);
    }

    /**
     * Prefills both fields from the values UserUtils returns for this context; onLoadSuccess
     * writes the password back through UserUtils after a successful login.
     */
    private void fillAccount(){
        phoneInput.getEditText().setText(UserUtils.getLoginName(this));
        passwordInput.getEditText().setText(UserUtils.getPassword(this));
    }

    private void initViews() {
        new SBHeaderView(this)
                .setTitle(R.string.user_login)
                .setRightText(R.string.user_login_register);
        phoneInput = (ListItemSBSingleLineEdit) findViewById(R.id.lisle_phone);
        passwordInput = (ListItemSBSingleLineEdit) findViewById(R.id.lisle_password);
        codeLoginText = (TextView) findViewById(R.id.tv_code_login);
        forgotPasswordText = (TextView) findViewById(R.id.tv_miss_password);
        submitButton = (Button) findViewById(R.id.btn_submit);

        //密码状态为*号可见
        passwordInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        lawCheckBox = (CheckBox) findViewById(R.id.ftcb_law);

        // Both credential fields are registered with the input protection helper; onPause makes
        // the matching onActivityPause call.
        InputSecurityToolskt.Companion.protectInput(phoneInput.getEditText());
        InputSecurityToolskt.Companion.protectInput(passwordInput.getEditText());

    }

    private void setListeners() {
        // One watcher object covers both fields and the submit button; the checkbox listener below
        // passes it the terms state, so the same object is re-checked when the box toggles.
        textWatcherUtils = new TextWatcherUtils()
                .addEditText(phoneInput.getEditText())
                .addEditText(passwordInput.getEditText())
                .setButton(submitButton);
        lawCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Chained so the stored checked state is updated before check() runs.
                textWatcherUtils.setChecked(isChecked).check();
            }
        });

        //服务条款
        findViewById(R.id.service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, UserLoginActivty.class);
                // The terms and privacy entries both open WebActivity; only the "url" extra, taken
                // from RubikApplication, differs.
                startActivity(new Intent(UserLoginActivty.this, WebActivity.class).
                        putExtra("url", RubikApplication.serviceUrl));
            }
        });
        //隐私条款
        findViewById(R.id.privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, UserLoginActivty.class);
                startActivity(new Intent(UserLoginActivty.this, WebActivity.class).
                        putExtra("url", RubikApplication.privacyUrl));
            }
        });

        //右上角注册
        findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, UserLoginActivty.class);
                startActivity(new Intent(UserLoginActivty.this, UserRegisterActivity.class));
            }
        });

        //清空账户
        phoneInput.getImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, UserLoginActivty.class);
                phoneInput.getEditText().setText("");
            }
        });

        //显示或隐藏密码
        passwordInput.getImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, UserLoginActivty.class);
                // The icon's selected state records whether the password is shown: selected means
                // plain text, unselected means masked. This matches the masked type initViews sets
                // at start.
                ImageView image = passwordInput.getImageView();
                if(image.isSelected()){
                    image.setSelected(false);
                    passwordInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }else{
                    image.setSelected(true);
                    passwordInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
                }
            }
        });
        codeLoginText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, UserLoginActivty.class);
                //验证码登录页面
                startActivity(new Intent(UserLoginActivty.this , UserCodeLoginActivity.class));
            }

        });
        // Request code 1000 must match the check in onActivityResult. UserMissPasswordActivity
        // forwards the result to the page it opens next, so the reply arrives from that page.
        forgotPasswordText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, UserLoginActivty.class);
                //忘记密码页面
                startActivityForResult(new Intent(UserLoginActivty.this , UserMissPasswordActivity.class), 1000);
            }

        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, UserLoginActivty.class);
                Statistics.onEvent("110301", "UserManagement");
                // Sends the typed login name unchanged and the password only after
                // AesUtils.encrypt. The failure handler records a different statistics event from
                // the one in onLoadSuccess and shows the login error toast.
                new RequestBuilder(UserLoginActivty.this)
                        .api("U001014")
                        .param("login_name", phoneInput.getEditValue())
                        .param("password", AesUtils.encrypt(passwordInput.getEditValue()))
                        .setParse(new RequestBuilder.RequestParse() {
                            public Object parse(JSONObject jsonObject) {
                                // optJSONObject and optString do not throw on missing keys. A
                                // missing string field becomes an empty string, so alias, token
                                // and key may be empty rather than null.
                                UserModel user = new UserModel(jsonObject.optJSONObject("user"));
                                user.userAlias = jsonObject.optString("push_account");
                                user.sessionToken = jsonObject.optString("S");
                                user.userKey = jsonObject.optString("sigBody");
                                return user;
                            }
                        })
                        .setHttpException(new RequestHttpException() {
                            public void onException(Activity activity, AbsAppHttpRequest request) {
                                Statistics.onEvent("110303", "UserManagement");
                                Toaster.showResource(UserLoginActivty.this, R.string.user_login_error);
                            }
                        }).request();
            }
        });
    }

    /**
     * Persists the model first, then opens home tab 0 only when the flag is exactly "100". It then
     * passes the new userKey to IMCallBack, stores the typed password and registers for push with
     * the alias read back through UserUtils. It closes with RESULT_OK, so a caller using
     * startActivityForResult learns that the login succeeded.
     */
    @Override
    public void onLoadSuccess(UserModel model) {
        Statistics.onEvent("110302", "UserManagement");
        model.saveToPreferences(this);
        if ("100".equals(loginFlag)) {
            UserUtils.openHomeTab0(this);
        }
        IMCallBack.onUserInfoLoaded(UserLoginActivty.this, model.userKey);
        UserUtils.setPassword(UserLoginActivty.this,passwordInput.getEditValue());
        XGPushManager.registerPush(this, UserUtils.getUserAlias(this));
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // a new password was set after 忘记密码 (UserSettingPasswordActivity answers for it)
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            // Reloads the value from UserUtils rather than from data, because this method never
            // reads the returned Intent.
            passwordInput.getEditText().setText(UserUtils.getPassword(this));
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The trace call follows super.finish, so it runs on every finish, including the one in
        // onLoadSuccess.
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
        // Start tracing uses the simple class name, while the create, resume, pause and finish
        // traces use the fully qualified one.
        ActivityInfo.onStartTrace(getClass().getSimpleName());
        super.onStart();
        ActivityInfo.endStartTrace(getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop is reported after super returns, unlike pause, which is reported before it.
        ActivityInfo.stopActivity();
    }
}
