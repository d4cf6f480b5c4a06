/*
 * Stores the first-run flag as an int in a private preferences file of its own; a read returns 0
 * when nothing has been saved.
 */
package com.lanbevo.waplink.utils;

import android.content.Context;

/**
 * The web shell's own preferences.
 */
public class SharePreUtils {
    private static final String PREFS = "waplink";

    /** 0 until the first-run dialog was confirmed. */
    public static int getFirstRunFlag(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("first_run", 0);
    }

    public static void setFirstRunFlag(Context context, int flag) {
        // apply writes to disk in the background, but a read in the same process already sees the
        // new value.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt("first_run", flag).apply();
    }
}
