/*
 * Thin gate over android.util.Log. Each of the four methods forwards its tag and message at its
 * own level (info, verbose, error or debug) only while AppWapLinkConfig.debug is true. Turning
 * that flag off silences every call routed through here.
 */
package com.lanbevo.waplink.utils;

import android.util.Log;

import com.lanbevo.waplink.config.AppWapLinkConfig;

/**
 * 日志打印类
 */
public class LTool {
    public static void info(String key, String value) {
        if (AppWapLinkConfig.debug) {
            Log.i(key, value);
        }
    }

    public static void verbose(String key, String value) {
        if (AppWapLinkConfig.debug) {
            Log.v(key, value);
        }
    }

    public static void error(String key, String value) {
        if (AppWapLinkConfig.debug) {
            Log.e(key, value);
        }
    }

    public static void debug(String key, String value) {
        if (AppWapLinkConfig.debug) {
            Log.d(key, value);
        }
    }
}
