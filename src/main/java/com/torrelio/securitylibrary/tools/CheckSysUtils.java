/*
 * Answers one yes-or-no question about the device. It checks the build tags first and then each
 * listed path in order, stops at the first hit and logs it.
 */
package com.torrelio.securitylibrary.tools;

import android.os.Build;

import java.io.File;

/**
 * System integrity checks that need no Context: a release build signed with test keys, or a su
 * binary / Superuser app on the Android system partitions, means the system is not safe.
 */
public class CheckSysUtils {

    private static final String TAG = "CheckSysUtils";

    private static final String[] ROOT_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/system/sbin/su", "/vendor/bin/su",
            "/su/bin/su", "/system/app/Superuser.apk"
    };

    public static boolean isSystemUnsafe() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            LogTool.INSTANCE.logInfo(TAG, "build signed with test-keys");
            return true;
        }
        // Only existence is tested: a file at any listed path counts, whatever it contains.
        for (String path : ROOT_PATHS) {
            if (new File(path).exists()) {
                LogTool.INSTANCE.logInfo(TAG, "found " + path);
                return true;
            }
        }
        return false;
    }
}
