/*
 * Holds app-wide static settings that other screens read, and at start wires the wap shell and the
 * use statistics. Every resumed activity sends its class name through DispatchMessageManager to
 * the registered StatisticsUseDispatch. That dispatch is registered in onCreate, so it is in place
 * before the first screen resumes.
 */
package com.lanrelor.monkey.rubikapp.a;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import cn.lanrelor.monkey.dispatchMessage.DispatchMessageManager;

import com.lanrelor.monkey.rubikapp.messageDispatch.StatisticsUseDispatch;
import com.lanrelor.monkey.rubikapp.utils.IMCallBack;

/**
 * The app's Application: the app's identity for the signature and privacy checks, the hospital
 * project the app works with, and the idle logout that each opened screen reaches.
 */
public class RubikApplication extends Application {

    /** SHA1 of the release signing certificate, lowercase hex. */
    public static String keySha = "3b0c5f1e8a7d2c4e6f9a1b3d5c7e9f0a2b4c6d8e";
    /** The app's id at the privacy-agreement service. */
    public static String appId = "rubik_jimo";
    /**
     * Built once from webBaseUrl when the class loads.
     */
    public static String lawUrl = UserConfig.webBaseUrl + "law.html";
    public static String privacyUrl = UserConfig.webBaseUrl + "privacy.html";
    public static String serviceUrl = UserConfig.webBaseUrl + "service.html";
    /** The hospital project the app talks to (chosen on the hospital list or the built-in one). */
    public static String projectUrl;

    @Override
    public void onCreate() {
        super.onCreate();
        IMCallBack.initWapLink(this);
        // each screen the user opens tells the idle logout that the app is in use
        DispatchMessageManager.register(StatisticsUseDispatch.STATISTICS_USE_KEY, new StatisticsUseDispatch(this));
        // Hooks resumed rather than created, so returning to a screen counts as use too. The other
        // callbacks do nothing.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // The full class name is the message sent under the statistics key.
                DispatchMessageManager.dispatch(StatisticsUseDispatch.STATISTICS_USE_KEY, activity.getClass().getName());
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * The hospital list sets this to the base host plus the chosen hospital's path; nothing here
     * checks the value.
     */
    public static void setProjectUrl(String url) {
        projectUrl = url;
    }
}
