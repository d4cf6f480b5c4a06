/*
 * Registered as application lifecycle callbacks, it vets each Activity as it is created and tracks
 * how many Activities are resumed. At creation it checks the current call stack against the target
 * lists and the APK signature against signStr; failing either check finishes the Activity. The
 * resumed count feeds the background warning in onActivityStopped.
 */
package com.torrelio.securitylibrary.tools.hijack;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.widget.Toast;

import com.torrelio.securitylibrary.tools.SignTool;

import java.util.Arrays;
import java.util.List;

/**
 * Guards every Activity of the application: an Activity whose APK signature does not match, or
 * that is created from a hooked call (a target class and method on the stack), is finished; when
 * the last Activity leaves the foreground the user is warned that the app now runs in the
 * background (interface hijacking).
 */
public class SecurityLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    private final String signStr;
    /**
     * The setters can replace these defaults. The lists are read on each onActivityCreated, so a
     * change applies to Activities created afterwards.
     */
    private List<String> targetClassNames = Arrays.asList(
            "de.robv.android.xposed.XposedBridge", "com.saurik.substrate.MS$2");
    private List<String> targetMethodNames = Arrays.asList("handleHookedMethod", "invoked");
    /**
     * Goes up on resume and down on pause. Switching from screen A to screen B runs A paused
     * (1→0), B resumed (0→1), then A stopped, so the count is 1 at that point and no warning is
     * shown.
     */
    private int resumed;

    public SecurityLifecycleHandler(String signStr) {
        this.signStr = signStr;
    }

    public void setTargetClassNames(List<String> targetClassNames) {
        this.targetClassNames = targetClassNames;
    }

    public void setTargetMethodNames(List<String> targetMethodNames) {
        this.targetMethodNames = targetMethodNames;
    }

    private boolean isHooked() {
        for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
            // Class and method are matched independently: any listed class together with any
            // listed method counts as a hit, not only pairs in matching positions.
            if (targetClassNames.contains(element.getClassName())
                    && targetMethodNames.contains(element.getMethodName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // isHooked runs first, so the signature check is skipped once a hook has been seen.
        if (isHooked() || !SignTool.checkSignatureMatch(activity, signStr)) {
            activity.finish();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumed++;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        resumed--;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Configuration changes and finishing Activities are excluded, so only a real move to the
        // background, such as pressing Home, triggers the toast.
        if (resumed == 0 && !activity.isChangingConfigurations() && !activity.isFinishing()) {
            CharSequence name = activity.getApplicationInfo().loadLabel(activity.getPackageManager());
            Toast.makeText(activity.getApplicationContext(), name + "已进入后台运行", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
