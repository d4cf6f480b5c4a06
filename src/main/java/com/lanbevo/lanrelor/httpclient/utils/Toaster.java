/*
 * Wraps Toast.makeText with LENGTH_SHORT, either for literal text or for a string resource id; it
 * needs a Looper thread, normally the main one.
 */
package com.lanbevo.lanrelor.httpclient.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts.
 */
public class Toaster {

    public static void showText(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showResource(Context context, int stringRes) {
        Toast.makeText(context, stringRes, Toast.LENGTH_SHORT).show();
    }
}
