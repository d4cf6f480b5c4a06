/*
 * Routes logging through android.util.Log, with ManagerConstant.DEBUG read on every call as the
 * single switch.
 */
package com.lanrelor.tencent.im.utils;

import android.util.Log;

import com.tencent.qcloud.sdk.ManagerConstant;

/**
 * Logcat output of the IM module; info always, the others only with ManagerConstant.DEBUG.
 */
public class LTool {

    /**
     * Unlike i, this writes at info level even when DEBUG is off.
     */
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        // With DEBUG off the message is dropped, but the caller has still built the string.
        if (ManagerConstant.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (ManagerConstant.DEBUG) {
            Log.i(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (ManagerConstant.DEBUG) {
            Log.v(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (ManagerConstant.DEBUG) {
            Log.w(tag, msg);
        }
    }
}
