/*
 * Edits the stored real name. The field starts with the current value, and submit saves the
 * trimmed text and ends the screen with RESULT_OK.
 */
package com.lanrelor.monkey.rubikapp.user.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lanbevo.lanrelor.httpclient.base.BaseActivity;
import com.lanrelor.monkey.rubikapp.R;
import com.lanrelor.monkey.rubikapp.utils.UserUtils;
import com.lanrelor.monkey.rubikapp.widget.SBHeaderView;

/** The user's real name ("type" 0: not set yet, 1: change it); answers RESULT_OK once saved. */
public class UserSettingInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sb_user_setting_info);
        new SBHeaderView(this).setTitle(R.string.user_setting_info);
        final EditText name = (EditText) findViewById(R.id.edtv_content);
        name.setText(UserUtils.getName(this));
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or space-only input is ignored and the screen stays open. "  abc  " is
                // saved as "abc".
                if (name.getText().toString().trim().length() > 0) {
                    UserUtils.setName(UserSettingInfoActivity.this, name.getText().toString().trim());
                    // Set before finish so the caller receives RESULT_OK. Leaving with back gives
                    // the default cancelled result instead.
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        });
    }
}
