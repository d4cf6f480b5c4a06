/*
 * Sets a new password for a phone whose SMS code the opening screen already obtained. The phone,
 * code and type extras are sent unchanged, together with the AES-encrypted new password, to
 * U001018. On success the plain password is stored locally and RESULT_OK goes back to the caller.
 */
package com.lanrelor.monkey.rubikapp.user.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanbevo.lanrelor.httpclient.base.BaseLoadingActivity;
import com.lanbevo.lanrelor.httpclient.builder.RequestBuilder;
import com.lanbevo.lanrelor.httpclient.inter.RequestHttpException;
import com.lanbevo.lanrelor.httpclient.request.AbsAppHttpRequest;
import com.lanbevo.lanrelor.httpclient.utils.Toaster;
import com.lanbevo.lanrelor.rubikui.utils.AesUtils;
import com.lanrelor.monkey.rubikapp.R;
import com.lanrelor.monkey.rubikapp.utils.TextWatcherUtils;
import com.lanrelor.monkey.rubikapp.utils.UserUtils;
import com.lanrelor.monkey.rubikapp.widget.SBHeaderView;

/** Setting a new password after the phone was verified by SMS (extras valid, phone, type). */
public class UserSettingPasswordActivity extends BaseLoadingActivity<String> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sb_user_password);
        new SBHeaderView(this).setTitle(R.string.user_setting_password);
        final EditText passwordEdit = (EditText) findViewById(R.id.edtv_password);
        Button submitButton = (Button) findViewById(R.id.btn_submit);
        // Ties the submit button to the single password field; the helper needs no further
        // reference here.
        new TextWatcherUtils().addEditText(passwordEdit).setButton(submitButton);
        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The extras and the field are read at tap time, and a missing "type" extra sends
                // 1. Only the encrypted password is sent; the plain text is read from the field
                // again on success.
                new RequestBuilder(UserSettingPasswordActivity.this)
                        .api("U001018")
                        .param("type", getIntent().getIntExtra("type", 1))
                        .param("phone", getIntent().getStringExtra("phone"))
                        .param("valid", getIntent().getStringExtra("valid"))
                        .param("password", AesUtils.encrypt(passwordEdit.getText().toString()))
                        .defaultParse()
                        .setHttpException(new RequestHttpException() {
                            public void onException(Activity activity, AbsAppHttpRequest request) {
                                // Every failure, including a rejected code, shows the same fixed
                                // message and keeps the screen open.
                                Toaster.showResource(activity, R.string.user_login_error);
                            }
                        })
                        .request();
            }
        });
    }

    @Override
    public void onLoadSuccess(String data) {
        // The login screen fills in the password it remembers.
        UserUtils.setPassword(this, ((EditText) findViewById(R.id.edtv_password)).getText().toString());
        // RESULT_OK tells the opening screen that the reset went through.
        setResult(RESULT_OK);
        finish();
    }
}
