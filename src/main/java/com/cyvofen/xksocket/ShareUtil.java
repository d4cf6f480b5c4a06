/*
 * Stores and reads strings in one private SharedPreferences file, where registration ids are kept
 * under device ids as keys.
 */
package com.cyvofen.xksocket;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareUtil {
    private static SharedPreferences getPrefs(Context context) {

        return context.getSharedPreferences("XK_DATA_FILE", Context.MODE_PRIVATE);
    }
    public static void putString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // Returns null for a key never stored, which XKVideoServLib.onConnect treats as a device
        // not yet registered.
        return getPrefs(context).getString(key, null);
    }
}
