/*
 * Exposes a privacy-policy check to hybrid web pages. RouteUtils.openHybridPage registers this
 * class by its full name. When the page invokes it, handle looks up the app's version name and
 * passes it, with the privacy agreement URL built from UserConfig.apiBaseUrl and the app id, to
 * ChildPrivacyCheckUtils.checkPolicy.
 */
package com.lanrelor.monkey.rubikapp.utils;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;

import cn.lanrelor.monkey.waplink.MonkeyWebActivity;

import com.lanrelor.monkey.hybird.jsapi.AbsMonkeyWidget;
import com.lanrelor.monkey.hybird.jsapi.MonkeyMessage;
import com.lanrelor.monkey.hybird.view.MonkeyWebViewCore;
import com.lanrelor.monkey.rubikapp.a.RubikApplication;
import com.lanrelor.monkey.rubikapp.a.UserConfig;
import com.lanrelor.zjprivacy.ChildPrivacyCheckUtils;

public class PrivacySecurityWidget extends AbsMonkeyWidget<MonkeyWebActivity, Fragment> {

    public PrivacySecurityWidget(MonkeyWebActivity boundObj) {
        super(boundObj);
    }

    @Override
    public boolean realHandle(MonkeyWebViewCore v, MonkeyMessage msg) {
        return false;
    }

    @Override
    public void dealCallBack(String args) {
    }

    @Override
    public String funName() {
        return "PluginPrivacySecurityArrayArgu";
    }

    @Override
    public boolean handle(MonkeyWebViewCore v, MonkeyMessage msg) {
        // If the package lookup fails, the stack trace is printed and the empty version name is
        // sent instead, so the check still runs.
        String appVersionName = "";
        try {
            appVersionName = hostActivity.getPackageManager().getPackageInfo(hostActivity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ChildPrivacyCheckUtils.checkPolicy(hostActivity, UserConfig.apiBaseUrl + "privacy/agreement/get_privacy_agreement", RubikApplication.appId, appVersionName, false);
        // Returning true reports the message as handled.
        return true;
    }
}
