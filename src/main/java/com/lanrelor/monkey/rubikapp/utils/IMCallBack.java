/*
 * Links the app to the web-link module and the IM service. initWapLink configures the web-link
 * module to use UserLoginActivty for login, then tries an IM login with the stored user key.
 * logoutIm signs out of IM and stops the QavsdkControl context only once logout succeeds.
 */
package com.lanrelor.monkey.rubikapp.utils;

import android.content.Context;

import com.lanbevo.waplink.config.AppWapLinkConfig;
import com.lanbevo.waplink.config.ConfigBuilder;
import com.lanrelor.tencent.im.business.LoginBusiness;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.qcloud.suixinbo.avcontrollers.QavsdkControl;
import com.lanrelor.monkey.rubikapp.user.activity.UserLoginActivty;

public class IMCallBack {
    public static final void initWapLink(Context context) {
        AppWapLinkConfig.init(context, true);
        ConfigBuilder builder = AppWapLinkConfig.getInstance().builder();
        builder.setLoginClassName(UserLoginActivty.class.getName());
        builder.apply();
        onUserInfoLoaded(context, UserUtils.getUserKey(context));
    }

    public static final void onUserInfoLoaded(final Context context, String userKey) {
        // A null or empty key means no stored login (clearUserSession writes ""), so the IM SDK is
        // not even initialised. TIMManager.init must run before LoginBusiness.login.
        if (userKey != null && userKey.length() > 0) {
            TIMManager.getInstance().init(context);
            // The IM identity is the user id and key that UserModel.saveToPreferences stored.
            LoginBusiness.login(UserUtils.getUserId(context), userKey, new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                }

                @Override
                public void onSuccess() {
                }
            });
        }
    }

    public static final void logoutIm() {
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {

            }

            @Override
            public void onSuccess() {
                QavsdkControl.getInstance().stopContext();
            }
        });
    }
}
