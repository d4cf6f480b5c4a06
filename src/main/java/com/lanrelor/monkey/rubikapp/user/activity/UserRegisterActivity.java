package com.lanrelor.monkey.rubikapp.user.activity;

import android.os.Bundle;

import com.lanbevo.lanrelor.httpclient.base.BaseActivity;
import com.lanrelor.monkey.rubikapp.R;
import com.lanrelor.monkey.rubikapp.widget.SBHeaderView;

/** The register screen: opened from the login screen's header. */
public class UserRegisterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sb_header);
        new SBHeaderView(this).setTitle(R.string.user_register);
    }
}
