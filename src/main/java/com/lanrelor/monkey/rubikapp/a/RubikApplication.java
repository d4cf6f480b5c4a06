package com.lanrelor.monkey.rubikapp.a;

import android.app.Application;

import com.lanrelor.monkey.rubikapp.utils.IMCallBack;

/**
 * The app's Application: the app's identity for the signature and privacy checks, and the hospital
 * project the app works with.
 */
public class RubikApplication extends Application {

    /** SHA1 of the release signing certificate, lowercase hex. */
    public static String keySha = "3b0c5f1e8a7d2c4e6f9a1b3d5c7e9f0a2b4c6d8e";
    /** The app's id at the privacy-agreement service. */
    public static String appId = "rubik_jimo";
    public static String lawUrl = UserConfig.webBaseUrl + "law.html";
    public static String privacyUrl = UserConfig.webBaseUrl + "privacy.html";
    public static String serviceUrl = UserConfig.webBaseUrl + "service.html";
    /** The hospital project the app talks to (chosen on the hospital list or the built-in one). */
    public static String projectUrl;

    @Override
    public void onCreate() {
        super.onCreate();
        IMCallBack.initWapLink(this);
    }

    public static void sendRequest(String url) {
        projectUrl = url;
    }
}
