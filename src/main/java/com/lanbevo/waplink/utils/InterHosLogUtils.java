/*
 * Wraps LTool.debug with fixed tags for general, update, upload and push messages, and each
 * message prints only while AppWapLinkConfig.debug is on.
 */
package com.lanbevo.waplink.utils;

import com.lanbevo.waplink.config.AppWapLinkConfig;

public class InterHosLogUtils {
    public  static final String TAG = "InternetHospital";
    public static final String TAG_PUSH = "InternetHospital Push";
    public static final String TAG_UPLOAD = "InternetHospital Upload";
    public static final String TAG_UPDATA = "InternetHospital Updata";

    public static void logDefault(String logMsg) {
        // LTool.debug checks the same flag again, so output depends on that one flag alone.
        if (AppWapLinkConfig.debug) {
            LTool.debug(TAG, logMsg);
        }
    }

    public static void logUpdata(String logMsg) {
        if (AppWapLinkConfig.debug) {
            LTool.debug(TAG_UPDATA, logMsg);
        }
    }

    public static void logUpload(String logMsg) {
        if (AppWapLinkConfig.debug) {
            LTool.debug(TAG_UPLOAD, logMsg);
        }
    }

    public static void logPush(String logMsg) {
        if (AppWapLinkConfig.debug) {
            LTool.debug(TAG_PUSH, logMsg);
        }
    }
}
