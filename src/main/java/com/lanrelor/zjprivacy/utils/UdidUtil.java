package com.lanrelor.zjprivacy.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * The device's id (Android id).
 */
public class UdidUtil {

    public static String getUdid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
