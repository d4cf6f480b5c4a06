/*
 * Builds an intent for an activity class, lets the caller add extras through a callback, then
 * starts it from any kind of context.
 */
package com.lanbevo.lanrelor.rubikui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens a screen with the extras a listener puts on its intent.
 */
public class ActivityUtils {

    public interface OnIntentPutListener {
        void onPut(Intent i);
    }

    /**
     * Brings cls to the front, closing the screens above it; a running one gets the intent in
     * onNewIntent.
     */
    public static void start(Context context, Class<?> cls, OnIntentPutListener listener) {
        Intent intent = new Intent(context, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // A context that is not an Activity, such as the application context, has no task of its
        // own, so Android requires NEW_TASK to start an activity from it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The listener is optional; with null the intent goes out carrying only the flags.
        if (listener != null) {
            listener.onPut(intent);
        }
        context.startActivity(intent);
    }
}
