// Stand-in for the XG push manager (not served; no push server). Registration gives the device a
// token kept in its preferences; accounts are bound to it locally. Calls with a callback answer
// through it.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class XGPushManager {
    private static final String PREFS = "xg_push";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void registerPush(Context context, XGIOperateCallback callback) {
        SharedPreferences p = prefs(context);
        String token = p.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            p.edit().putString("token", token).apply();
        }
        if (callback != null) {
            // The callback runs at once on the calling thread, while XG answers only after its
            // server replies.
            callback.onSuccess(token, 0);
        }
    }

    public static void registerPush(Context context, String account) {
        registerPush(context, (XGIOperateCallback) null);
        bindAccount(context, account);
    }

    public static void unregisterPush(Context context) {
        prefs(context).edit().clear().apply();
    }

    public static void bindAccount(Context context, String account) {
        Set<String> accounts = new HashSet<>(prefs(context).getStringSet("accounts", new HashSet<String>()));
        accounts.add(account);
        prefs(context).edit().putStringSet("accounts", accounts).apply();
    }

    public static void delAccount(Context context, String account) {
        Set<String> accounts = new HashSet<>(prefs(context).getStringSet("accounts", new HashSet<String>()));
        accounts.remove(account);
        prefs(context).edit().putStringSet("accounts", accounts).apply();
    }

    public static void delAllAccount(Context context) {
        prefs(context).edit().remove("accounts").apply();
    }
}
