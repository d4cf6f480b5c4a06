/*
 * Runs the first step of password recovery: the user enters a phone number, requests a
 * verification code and submits both. On success the phone and code are handed to
 * UserSettingPasswordActivity and this page closes. It reuses the register layout with the terms
 * row hidden, and the terms checkbox is forced on so the submit watcher starts from a true state.
 * Code requests go through ImageCodeUtils, which calls back through onCodeSent to start the resend
 * countdown. Because the next page is started with FLAG_ACTIVITY_FORWARD_RESULT, whatever result
 * it sets goes to the activity that opened this one.
 */
package com.lanrelor.monkey.rubikapp.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bonree.agent.android.harvest.ActivityInfo;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.torrelio.securitylibrary.tools.InputSecurityToolskt;
import com.lanbevo.lanrelor.httpclient.base.BaseLoadingActivity;
import com.lanbevo.lanrelor.httpclient.builder.RequestBuilder;
import com.lanbevo.lanrelor.httpclient.inter.RequestHttpException;
import com.lanbevo.lanrelor.httpclient.request.AbsAppHttpRequest;
import com.lanbevo.lanrelor.httpclient.utils.Toaster;
import com.lanbevo.lanrelor.rubikui.fonts.ui.FontCheckbox;
import com.lanbevo.lanrelor.rubikui.utils.ViewUtils;
import com.lanrelor.monkey.rubikapp.R;
import com.lanrelor.monkey.rubikapp.a.UserConfig;
import com.lanrelor.monkey.rubikapp.utils.ImageCodeUtils;
import com.lanrelor.monkey.rubikapp.utils.RouteUtils;
import com.lanrelor.monkey.rubikapp.utils.TextWatcherUtils;
import com.lanrelor.monkey.rubikapp.utils.TimeUtils;
import com.lanrelor.monkey.rubikapp.widget.ListItemSBSingleLineEdit;
import com.lanrelor.monkey.rubikapp.widget.SBHeaderView;

@Instrumented
public class UserMissPasswordActivity extends BaseLoadingActivity<String> implements ImageCodeUtils.ImageCodeListener {

    private ListItemSBSingleLineEdit phoneInput;
    private EditText phoneText;
    private EditText codeEdit;
    private Button codeButton;

    private FontCheckbox lawCheckBox;
    private TextView lawText;
    private Button submitButton;
    /**
     * Resend countdown bound to the code button; started in onCodeSent, with its timer cancelled
     * in onDestroy.
     */
    private TimeUtils countDownTimer;
    /**
     * Attached to the phone field until a code is sent. onCodeSent removes it, so typing no longer
     * toggles the code button after that.
     */
    private TextWatcher phoneWatcher;
    private LinearLayout lawLayout;
    public static String TAG = "UserMissPasswordActivity";
    /**
     * Created with the instance but only usable after init in onCreate, which passes this activity
     * as the ImageCodeListener.
     */
    ImageCodeUtils imageCodeUtils=new ImageCodeUtils();
    TextWatcherUtils submitWatcher;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        // Reuses the register layout; initViews sets the recovery title and hides the terms row.
        setContentView(R.layout.layout_sb_user_register);
        initViews();
        // init runs after initViews and before setListeners, so the code button listener only ever
        // calls requestCode on an initialised helper.
        imageCodeUtils.init(this, "1",this);
        setListeners();
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    protected void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();

        InputSecurityToolskt.Companion.onActivityPause(this) ;
    }

    private void initViews() {
        new SBHeaderView(this)
                .setTitle(R.string.user_login_miss_password);
        phoneInput = (ListItemSBSingleLineEdit) findViewById(R.id.lisle_phone);
        phoneText = (EditText) findViewById(R.id.edtv_content);
        codeEdit = (EditText) findViewById(R.id.edtv_code);
        codeButton = (Button) findViewById(R.id.btn_code);
        lawCheckBox = (FontCheckbox) findViewById(R.id.ftcb_law);
        lawText = (TextView) findViewById(R.id.tv_law);
        submitButton = (Button) findViewById(R.id.btn_submit);
        lawLayout = (LinearLayout) findViewById(R.id.llyt_register_law);
        // The terms row is hidden, but its checkbox stays in the layout, and setListeners checks
        // it so the submit watcher receives a true state.
        ViewUtils.setGone(lawLayout, true);

        InputSecurityToolskt.Companion.protectInput(phoneInput.getEditText());
        InputSecurityToolskt.Companion.protectInput(codeEdit);

    }

    private void setListeners() {

        // Watches the code field, the phone field and phoneText, and is seeded with the checkbox's
        // state at this moment. The box is only set true at the end of this method, so the
        // listener below passes that change on.
        submitWatcher=new TextWatcherUtils()
                .addEditText(codeEdit)
                .addEditText(phoneInput.getEditText())
                .addEditText(phoneText)
                .setButton(submitButton)
                .setChecked(lawCheckBox.isChecked());
        // Creates countDownTimer and phoneWatcher before onCodeSent or onDestroy can use them.
        initCountDown();
        phoneInput.getImageView().setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, UserMissPasswordActivity.class);
                phoneInput.getEditText().setText("");
            }
        });
        codeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, UserMissPasswordActivity.class);
                // Sends the raw phone text; the outcome comes back through onCodeSent rather than
                // here.
                imageCodeUtils.requestCode(phoneInput.getEditText().getText().toString());
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, UserMissPasswordActivity.class);
                // Verifies the phone and code with the server. The activity's type argument is
                // String, the type onLoadSuccess takes, and the failure handler shows the login
                // error toast.
                new RequestBuilder(UserMissPasswordActivity.this)
                        .api("U001017")
                        .param("type", "1")
                        .param("phone", phoneInput.getEditValue())
                        .param("valid", codeEdit.getText().toString())
                        .defaultParse()
                        .setHttpException(new RequestHttpException() {
                            public void onException(Activity activity, AbsAppHttpRequest request) {
                                Toaster.showResource(UserMissPasswordActivity.this, R.string.user_login_error);
                            }
                        })
                        .request();
            }
        });
        lawCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                submitWatcher.setChecked(isChecked).check();
            }
        });
        lawText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, UserMissPasswordActivity.class);
                RouteUtils.openHybridPage(UserMissPasswordActivity.this, UserConfig.userServiceAgreementUrl);
            }
        });
        // Set after the listener is attached so the change reaches submitWatcher. CompoundButton
        // fires the listener only when the state actually changes, so if the box is already
        // checked, the state seeded above stands.
        lawCheckBox.setChecked(true);
    }

    private void initCountDown() {
        phoneWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enables the code button only when phoneText holds exactly 11 characters; 10 or
                // 12 characters disable it. It runs on every change to the phone field until
                // onCodeSent removes it.
                if (phoneText.getText().length() == 11) {
                    codeButton.setEnabled(true);
                } else {
                    codeButton.setEnabled(false);
                }
            }
        };
        // TimeUtils receives the same phoneWatcher instance that is added below and removed in
        // onCodeSent, together with the code button, phone field and resend label.
        countDownTimer = new TimeUtils().bind(codeButton, phoneInput.getEditText(), getString(R.string.user_get_code_next_times), phoneWatcher);
        phoneInput.getEditText().addTextChangedListener(phoneWatcher);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // countDownTimer is set in onCreate through setListeners, so it exists here after normal
        // creation; cancelling stops any running countdown once the page is gone.
        countDownTimer.getTimer().cancel();
    }

    /**
     * The String result is not used; the entered code and phone are forwarded with type 1.
     * FLAG_ACTIVITY_FORWARD_RESULT hands this activity's result target to the new one, so when the
     * login page opened this with code 1000, the setting page's result goes straight to it.
     * finish() then removes this step from the back stack.
     */
    @Override
    public void onLoadSuccess(String data) {
        startActivity(new Intent(this, UserSettingPasswordActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
                .putExtra("valid", codeEdit.getText().toString())
                .putExtra("phone", phoneInput.getEditValue())
                .putExtra("type", 1));
        finish();
    }

    @Override
    public void onCodeSent() {
        // Shows the toast, starts the countdown, then detaches phoneWatcher so it no longer
        // toggles the code button while the countdown runs.
        Toaster.showResource(this, R.string.user_sms_msg);
        countDownTimer.start();
        phoneInput.getEditText().removeTextChangedListener(phoneWatcher);
    }

    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

    public void onResume() {
        ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public void onStart() {
        // Start tracing uses the simple class name, while the other lifecycle traces use the fully
        // qualified one.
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
