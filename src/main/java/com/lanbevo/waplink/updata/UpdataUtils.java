/*
 * Runs the shared update check from the given activity with showIfLatest off, so nothing appears
 * when the app is already current.
 */
package com.lanbevo.waplink.updata;

import android.app.Activity;

import com.lanbevo.lanrelor.rubikupdate.UpdateUtils;

/**
 * The web shell's silent update check on start.
 */
public class UpdataUtils {

    public static void checkUpdate(Activity activity) {
        new UpdateUtils().checkUpdate(activity, activity.getClass(), false);
    }
}
