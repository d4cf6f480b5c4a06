/*
 * Holds the web shell's settings in one eagerly created singleton plus a few static fields. init
 * fills in the debug flag and the offline resource folder under the app's files directory. The
 * login class name is set only through a ConfigBuilder's apply. The other getters return fixed
 * values, so the header, the right button and the home-URL behaviour are the same for every
 * caller.
 */
package com.lanbevo.waplink.config;

import android.content.Context;

import java.io.File;

/**
 * Process-wide settings of the web shell, set once at start (init and builder) and read
 * everywhere. getInstance works before init, with the defaults below.
 */
public class AppWapLinkConfig {
    public static boolean debug;
    public static String packageName;
    /**
     * Null until init runs.
     */
    private static String resourcePath;
    private static final AppWapLinkConfig instance = new AppWapLinkConfig();

    /**
     * Package-private so ConfigBuilder in the same package can write it; null until a builder
     * applies a value.
     */
    String loginClassName;
    private final UserConfig userConfig = new UserConfig();

    public static void init(Context context, boolean debug) {
        AppWapLinkConfig.debug = debug;
        // The context is needed only here, for getFilesDir; the path is stored, but the folder is
        // not created.
        resourcePath = new File(context.getFilesDir(), "h5res").getAbsolutePath();
    }

    public static AppWapLinkConfig getInstance() {
        return instance;
    }

    /** Folder of the offline H5 resources. */
    public static String getResourcePath() {
        return resourcePath;
    }

    public ConfigBuilder builder() {
        return new ConfigBuilder(this);
    }

    /** The shell is a pushed page, not the app's root screen. */
    public boolean isMainApp() {
        return false;
    }

    public boolean isHeaderVisible() {
        return true;
    }

    public boolean isRightButtonEnabled() {
        return false;
    }

    public boolean isExactHomeMatch() {
        return false;
    }

    public boolean canGoHomeUrl() {
        return true;
    }

    /** Header background colour. */
    public int getHeaderStyle() {
        // Opaque ARGB: the alpha byte is FF, so the header never shows what lies beneath it.
        return 0xFF2A8CE6;
    }

    /** The screen to open when IM is not logged in: the login screen. */
    public String getImConfig() {
        return loginClassName;
    }

    public String getLoginActivityName() {
        return loginClassName;
    }

    /**
     * Three getters return this one value, so setting the login class also sets the IM and target
     * screens.
     */
    public String getTargetClassName() {
        return loginClassName;
    }

    /** This app hands in no dialogs of its own, so the JS plugins use their defaults. */
    public WebJSUIListener getUIListener() {
        return null;
    }

    public UserConfig getUserConfig() {
        return userConfig;
    }

    /** The signed-in user as the pages report it. */
    public static class UserConfig {
        private String phone;

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }
}
