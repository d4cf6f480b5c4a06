/*
 * Reads and writes typed values in one private preferences file, opening it on every call; writes
 * go through apply, so they take effect in memory at once and reach disk in the background.
 */
package com.lanbevo.lanrelor.rubikui.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings; a missing value reads as false or "".
 */
public class SharePreferenceUtils {

    private static final String NAME = "rubikui";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static Boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, Boolean value) {
        // A null Boolean is stored as false, so it never fails on unboxing.
        prefs(context).edit().putBoolean(key, Boolean.TRUE.equals(value)).apply();
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
