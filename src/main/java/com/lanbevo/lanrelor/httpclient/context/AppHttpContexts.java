/*
 * Static holder read by AbsAppHttpRequest. init must run before getSession or setSession, which
 * open the preferences through the stored context. init keeps the application context, so no
 * screen is held.
 */
package com.lanbevo.lanrelor.httpclient.context;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The http layer's process-wide state: the application context and the session that every request
 * sends. The session is kept in the layer's own preferences, so a logged-in user's requests still
 * carry it after a restart.
 */
public class AppHttpContexts {

    private static final String PREFS = "app_http";
    private static final String SESSION = "session";
    private static Context context;

    public static void init(Context context) {
        AppHttpContexts.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /** A null session logs the http layer out. */
    public static void setSession(String session) {
        // Android's putString with a null value removes the key, so getSession then returns its
        // null default. apply updates memory at once and writes to disk later.
        prefs().edit().putString(SESSION, session).apply();
    }

    public static String getSession() {
        return prefs().getString(SESSION, null);
    }

    private static SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
