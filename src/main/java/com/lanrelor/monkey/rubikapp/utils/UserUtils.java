/*
 * Stores and reads the signed-in user's details in shared preferences, one UserConfig key per
 * value, and wraps the logout flow. clearUserSession wipes the session, flags and keys and tears
 * down push and IM. The logout helpers call it before reopening HomeMainActivity on a chosen tab.
 * UserModel, RouteUtils and IMCallBack read and write user state through these accessors.
 */
package com.lanrelor.monkey.rubikapp.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.lanbevo.lanrelor.httpclient.context.AppHttpContexts;
import com.lanbevo.lanrelor.rubikui.utils.ActivityUtils;
import com.lanbevo.lanrelor.rubikui.utils.SharePreferenceUtils;
import com.tencent.android.tpush.XGPushManager;
import com.lanrelor.monkey.rubikapp.a.UserConfig;
import com.lanrelor.monkey.rubikapp.home.HomeMainActivity;

public class UserUtils {

    public static final String tvModelName = "MStar Android TV";

    /**
     * 清理用户登录信息
     */
    public static void clearUserSession(Context context) {
        // On a device whose model matches tvModelName the login name is wiped as well. Elsewhere
        // it is kept, and on every device the name, id card, user id, default patient name and
        // create time stay stored.
        if (isTvDevice()) {
            setLoginName(context, "");
        }
        //  清理推送的uid
        XGPushManager.unregisterPush(context);
        setLoggedIn(context, false);
        // Session and user key become empty strings, which RouteUtils and IMCallBack both treat as
        // signed out.
        setSession(context, "");
        setOpenId(context, "");
        setUserAlias(context, "");
        setUserKey(context, "");
        // Clears the HTTP context session that UserModel.saveToPreferences set. The IM logout that
        // follows is asynchronous and stops the QavsdkControl context only if it succeeds.
        AppHttpContexts.setSession(null);
        IMCallBack.logoutIm();
    }

    /**
     * Sets only the flag; the session and other fields must already be stored, as
     * UserModel.saveToPreferences does.
     */
    public static void onLoginSuccess(Context context) {
        setLoggedIn(context, true);
    }

    public static Boolean isLoggedIn(Context context) {
        return SharePreferenceUtils.getBoolean(context, UserConfig.LOGIN_STATUS_KEY);
    }

    public static void setLoggedIn(Context context, Boolean loggedIn) {
        SharePreferenceUtils.putBoolean(context, UserConfig.LOGIN_STATUS_KEY, loggedIn);
    }


    public static void setOpenId(Context context, String openId) {
        SharePreferenceUtils.putString(context, UserConfig.OPEN_ID_KEY, openId);
    }

    public static String getOpenId(Context context) {
        return SharePreferenceUtils.getString(context, UserConfig.OPEN_ID_KEY);
    }

    public static String getName(Context context) {
        return SharePreferenceUtils.getString(context, UserConfig.USER_NAME_KEY);
    }

    public static void setName(Context context, String name) {
        SharePreferenceUtils.putString(context, UserConfig.USER_NAME_KEY, name);
    }

    public static String getIdCard(Context context) {
        return SharePreferenceUtils.getString(context, UserConfig.ID_CARD_KEY);
    }

    public static void setIdCard(Context context, String idcard) {
        SharePreferenceUtils.putString(context, UserConfig.ID_CARD_KEY, idcard);
    }

    public static String getLoginName(Context context) {
        return SharePreferenceUtils.getString(context, UserConfig.PHONE_KEY);
    }

    public static void setLoginName(Context context, String loginName) {
        SharePreferenceUtils.putString(context, UserConfig.PHONE_KEY, loginName);
    }

    public static void setSession(Context context, String session) {
        SharePreferenceUtils.putString(context, UserConfig.SESSION_KEY, session);
    }

    public static String getSession(Context context) {
        return SharePreferenceUtils.getString(context, UserConfig.SESSION_KEY);
    }

    public static void setDefaultPatientName(Context context, String defaultUserName) {
        SharePreferenceUtils.putString(context, UserConfig.DEFAULT_USER_KEY, defaultUserName);
    }

    public static String getDefaultPatientName(Context context) {
        return SharePreferenceUtils.getString(context, UserConfig.DEFAULT_USER_KEY);
    }


    /**
     * The user key is kept under SIG_BODY and read back by IMCallBack as the IM login key.
     */
    public static void setUserKey(Context context, String userKey) {
        SharePreferenceUtils.putString(context, UserConfig.SIG_BODY, userKey);
    }

    public static String getUserKey(Context context) {
        return SharePreferenceUtils.getString(context, UserConfig.SIG_BODY);
    }

    /**
     * The user id is the IM login identity, passed together with the key in
     * IMCallBack.onUserInfoLoaded.
     */
    public static void setUserId(Context context, String userId) {
        SharePreferenceUtils.putString(context, UserConfig.USER_ID, userId);
    }

    public static String getUserId(Context context) {
        return SharePreferenceUtils.getString(context, UserConfig.USER_ID);
    }

    public static void setPassword(Context context, String password) {
        SharePreferenceUtils.putString(context, UserConfig.ADDRESS_KEY, password);
    }

    public static String getPassword(Context context) {
        return SharePreferenceUtils.getString(context, UserConfig.ADDRESS_KEY);
    }




    public static void setCreateTime(Context context, String createTime) {
        SharePreferenceUtils.putString(context, UserConfig.CREATE_KEY, createTime);
    }

    public static String getCreateTime(Context context) {
        return SharePreferenceUtils.getString(context, UserConfig.CREATE_KEY);
    }

    public static void setUserAlias(Context context, String userAlias) {
        SharePreferenceUtils.putString(context, UserConfig.ALIAS_KEY, userAlias);
    }

    public static String getUserAlias(Context context) {
        return SharePreferenceUtils.getString(context, UserConfig.ALIAS_KEY);
    }

    public static Dialog loadingDialog;


    /**
     * Compares Build.MODEL against tvModelName exactly and case-sensitively, so any other model
     * string, including a variant spelling, counts as not a TV.
     */
    public static boolean isTvDevice() {
        return tvModelName.equals(Build.MODEL);
    }

    /**
     * 返回首页tab0
     */
    public static void openHomeTab0(Context context) {
        // The "flag" extra selects the home tab: 0 here, and 1 and 2 in the logout helpers below.
        ActivityUtils.start(context, HomeMainActivity.class, new ActivityUtils.OnIntentPutListener() {
            @Override
            public void onPut(Intent i) {
                i.putExtra("flag", 0);
            }
        });
    }

    /**
     * 注销后返回首页tab1
     */
    public static void logoutToHomeTab1(Context context) {
        // The session is cleared before the home screen starts, so the new screen already sees the
        // signed-out state.
        UserUtils.clearUserSession(context);
        ActivityUtils.start(context, HomeMainActivity.class, new ActivityUtils.OnIntentPutListener() {
            @Override
            public void onPut(Intent i) {
                i.putExtra("flag", 1);
            }
        });
    }


    /**
     * Same as logoutToHomeTab1 but opens tab 2.
     */
    public static void logoutToHomeTab2(Context context) {
        UserUtils.clearUserSession(context);
        ActivityUtils.start(context, HomeMainActivity.class, new ActivityUtils.OnIntentPutListener() {
            @Override
            public void onPut(Intent i) {
                i.putExtra("flag", 2);
            }
        });
    }

}
