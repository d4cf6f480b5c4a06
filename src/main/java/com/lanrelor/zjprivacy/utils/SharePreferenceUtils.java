/*
 * Reads and writes strings in one private preferences file named zjprivacy.
 */
package com.lanrelor.zjprivacy.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The privacy module's own stored values (agreed policy versions).
 */
public class SharePreferenceUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("zjprivacy", Context.MODE_PRIVATE);
    }

    /** Null when nothing is stored. */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        // apply writes to disk in the background but updates memory at once, so a getString right
        // after sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }
}
