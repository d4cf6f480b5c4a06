/*
 * Drives a phone-plus-SMS-code form. The code button unlocks at 11 characters and starts the
 * captcha flow of ImageCodeUtils; the submit button posts the phone and code to the api field's
 * endpoint and closes the screen on success. A TextWatcherUtils watches both fields and is fed the
 * state of the terms box. The protected title, smsType and api fields are read inside onCreate, so
 * a subclass changes the form by setting them before calling super.
 */
package com.lanrelor.monkey.rubikapp.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.lanbevo.lanrelor.httpclient.base.BaseLoadingActivity;
import com.lanbevo.lanrelor.httpclient.builder.RequestBuilder;
import com.lanbevo.lanrelor.httpclient.inter.RequestHttpException;
import com.lanbevo.lanrelor.httpclient.request.AbsAppHttpRequest;
import com.lanbevo.lanrelor.httpclient.utils.Toaster;
import com.lanrelor.monkey.rubikapp.R;
import com.lanrelor.monkey.rubikapp.a.UserConfig;
import com.lanrelor.monkey.rubikapp.utils.ImageCodeUtils;
import com.lanrelor.monkey.rubikapp.utils.TextWatcherUtils;
import com.lanrelor.monkey.rubikapp.widget.ListItemSBSingleLineEdit;
import com.lanrelor.monkey.rubikapp.widget.SBHeaderView;

/**
 * The register screen, opened from the login screen's header: a new phone, verified by the picture
 * captcha and an SMS code, after agreeing to the terms. UserUpdatePhoneActivity runs the same form.
 */
public class UserRegisterActivity extends BaseLoadingActivity<String> implements ImageCodeUtils.ImageCodeListener {

    /**
     * Protected so that a subclass can read the phone after success and tick the terms box itself.
     */
    protected ListItemSBSingleLineEdit phoneInput;
    protected CompoundButton lawCheckBox;
    private EditText codeEdit;
    /**
     * One instance per screen, so its captcha dialog is built once and reused for every request.
     */
    private final ImageCodeUtils imageCodeUtils = new ImageCodeUtils();

    /** The screen's title, the SMS code's purpose and the API that takes the phone and code. */
    protected int title = R.string.user_register;
    protected String smsType = "3";
    protected String api = "U001010";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sb_user_register);
        new SBHeaderView(this).setTitle(title);
        phoneInput = (ListItemSBSingleLineEdit) findViewById(R.id.lisle_phone);
        codeEdit = (EditText) findViewById(R.id.edtv_code);
        final Button codeButton = (Button) findViewById(R.id.btn_code);
        lawCheckBox = (CompoundButton) findViewById(R.id.ftcb_law);
        // Must run before the code button can be tapped, because requestCode uses the activity and
        // smsType given here.
        imageCodeUtils.init(this, smsType, this);

        // Starts from the box's state at creation. Later changes reach the watcher only through
        // the listener below.
        final TextWatcherUtils submitWatcher = new TextWatcherUtils()
                .addEditText(phoneInput.getEditText())
                .addEditText(codeEdit)
                .setButton((Button) findViewById(R.id.btn_submit))
                .setChecked(lawCheckBox.isChecked());
        lawCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Passes the new state on and re-evaluates submit at once, without waiting for a
                // text change.
                submitWatcher.setChecked(checked).check();
            }
        });
        findViewById(R.id.tv_law).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(UserRegisterActivity.this, UserLawActivity.class).putExtra("url", UserConfig.userServiceAgreementUrl));
            }
        });
        phoneInput.getEditText().addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the length is tested: 11 characters enable the button, and 10 or 12 disable
                // it again.
                codeButton.setEnabled(s.length() == 11);
            }

            public void afterTextChanged(Editable s) {
            }
        });
        codeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Starts with a captcha. The SMS goes out only after the captcha dialog is
                // confirmed, and onCodeSent reports it.
                imageCodeUtils.requestCode(phoneInput.getEditValue());
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both fields are read at tap time, so the values sent are the current ones,
                // including any edits made after submit was enabled.
                new RequestBuilder(UserRegisterActivity.this)
                        .api(api)
                        .param("phone", phoneInput.getEditValue())
                        .param("valid", codeEdit.getText().toString())
                        .defaultParse()
                        .setHttpException(new RequestHttpException() {
                            public void onException(Activity activity, AbsAppHttpRequest request) {
                                // Every failure shows this one fixed message; the server's own
                                // reason is not shown here.
                                Toaster.showResource(activity, R.string.user_login_error);
                            }
                        })
                        .request();
            }
        });
    }

    @Override
    public void onCodeSent() {
        // Called by ImageCodeUtils once sendSmsCode has succeeded and its dialog has closed.
        Toaster.showResource(this, R.string.user_sms_msg);
    }

    @Override
    public void onLoadSuccess(String data) {
        // Finishing returns to the screen that opened this one. A subclass overrides this to store
        // more before finishing.
        finish();
    }
}
