/*
 * Shows the settings screen. Its one handled action, the logout row, hands off to
 * UserUtils.logoutToHomeTab2 and then closes this screen.
 */
package com.lanrelor.monkey.rubikapp.user.activity;

import android.os.Bundle;
import android.view.View;

import com.lanbevo.lanrelor.httpclient.base.BaseActivity;
import com.lanrelor.monkey.rubikapp.R;
import com.lanrelor.monkey.rubikapp.utils.UserUtils;
import com.lanrelor.monkey.rubikapp.widget.SBHeaderView;

/** Settings: logging out, which returns to the home tab and opens the login screen. */
public class UserSettingMainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sb_user_setting);
        new SBHeaderView(this).setTitle(R.string.user_setting);
        findViewById(R.id.lisltv_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserUtils.logoutToHomeTab2(UserSettingMainActivity.this);
                // Closes settings once the logout call returns, so this screen does not stay
                // behind it.
                finish();
            }
        });
    }
}
