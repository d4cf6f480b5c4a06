/*
 * Reuses the register form for a phone change. SMS type "4" and API U001016 are set before
 * super.onCreate reads them, and the terms row is then hidden. On success the new phone becomes
 * the stored login name.
 */
package com.lanrelor.monkey.rubikapp.user.activity;

import android.os.Bundle;

import com.lanbevo.lanrelor.rubikui.utils.ViewUtils;
import com.lanrelor.monkey.rubikapp.R;
import com.lanrelor.monkey.rubikapp.utils.UserUtils;

/** Changing the phone number, opened from account management: the register form without the terms. */
public class UserUpdatePhoneActivity extends UserRegisterActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        title = R.string.user_update_phone;
        smsType = "4";
        api = "U001016";
        super.onCreate(savedInstanceState);
        ViewUtils.setGone(findViewById(R.id.llyt_register_law), true);
        // Ticking the hidden box feeds the parent's watcher, so terms the user cannot see never
        // hold submit back.
        lawCheckBox.setChecked(true);
    }

    @Override
    public void onLoadSuccess(String data) {
        UserUtils.setLoginName(this, phoneInput.getEditValue());
        finish();
    }
}
