/*
 * Reads the device's ANDROID_ID from secure settings; no permission is needed.
 */
package com.pelvofen.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * Device facts sent with the update request.
 */
public class AndroidUpdataUtil {

    /**
     * The device's ANDROID_ID: the IMEI needs a permission and is closed to apps from API 29 on.
     */
    public static String getDeviceId(Context context) {
        // From API 26 on, the value differs for each app signing key and user.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
