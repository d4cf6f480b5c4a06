/*
 * Changes the password of the signed-in account. It reuses the password layout, makes the
 * old-password field visible, and sends both passwords AES-encrypted to U001015. A failure shows
 * the server's message. Success stores the new plain password locally and closes without setting a
 * result code.
 */
package com.lanrelor.monkey.rubikapp.user.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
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

/** Changing the password of the signed-in account (old and new one): opened from account management. */
public class UserUpdatePasswordActivity extends BaseLoadingActivity<String> {

    /**
     * A field rather than a local, because onLoadSuccess reads it after the request.
     */
    private EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sb_user_password);
        new SBHeaderView(this).setTitle(R.string.user_update_password);
        final EditText oldEdit = (EditText) findViewById(R.id.edtv_old_password);
        // UserSettingPasswordActivity uses the same layout and leaves this field as the layout
        // defines it.
        oldEdit.setVisibility(View.VISIBLE);
        passwordEdit = (EditText) findViewById(R.id.edtv_password);
        Button submitButton = (Button) findViewById(R.id.btn_submit);
        // Both fields go to the watcher, unlike the reset screen, which gives it only the new
        // password.
        new TextWatcherUtils().addEditText(oldEdit).addEditText(passwordEdit).setButton(submitButton);
        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new RequestBuilder(UserUpdatePasswordActivity.this)
                        .api("U001015")
                        .param("old_password", AesUtils.encrypt(oldEdit.getText().toString()))
                        .param("password", AesUtils.encrypt(passwordEdit.getText().toString()))
                        .defaultParse()
                        .setHttpException(new RequestHttpException() {
                            public void onException(Activity activity, AbsAppHttpRequest request) {
                                String message = request.getMessage();
                                // Shows the server's reason when there is one. A null or empty
                                // message falls back to the generic login error text.
                                Toaster.showText(activity, TextUtils.isEmpty(message) ? getString(R.string.user_login_error) : message);
                            }
                        })
                        .request();
            }
        });
    }

    @Override
    public void onLoadSuccess(String data) {
        // The login screen fills in the password it remembers.
        UserUtils.setPassword(this, passwordEdit.getText().toString());
        // Closes without setting a result, unlike the reset screen.
        finish();
    }
}
