package com.lanrelor.monkey.rubikapp.user.activity;

import android.os.Bundle;

import com.lanbevo.lanrelor.httpclient.base.BaseActivity;
import com.lanrelor.monkey.rubikapp.R;
import com.lanrelor.monkey.rubikapp.widget.SBHeaderView;

/** Changing the password: opened from account management. */
public class UserUpdatePasswordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sb_header);
        new SBHeaderView(this).setTitle(R.string.user_update_password);
    }
}
