// Stand-in for the Tencent X5 WebSettings (not served): hands each setting on to the platform
// WebView's settings. Settings the platform WebView no longer has (app cache, plugins, database
// paths, saved passwords) are dropped.
package com.tencent.smtt.sdk;

public class WebSettings {
    /**
     * Only NARROW_COLUMNS exists here, unlike X5's enum, which also has NORMAL and SINGLE_COLUMN;
     * setLayoutAlgorithm maps it by name.
     */
    public enum LayoutAlgorithm { NARROW_COLUMNS }

    /**
     * Only ON_DEMAND exists here, unlike X5's enum, which also has ON and OFF.
     */
    public enum PluginState { ON_DEMAND }

    private final android.webkit.WebSettings s;

    WebSettings(android.webkit.WebSettings settings) {
        s = settings;
    }

    public void setJavaScriptEnabled(boolean b) { s.setJavaScriptEnabled(b); }

    public void setCacheMode(int mode) { s.setCacheMode(mode); }

    public String getUserAgentString() { return s.getUserAgentString(); }

    public void setUserAgentString(String ua) { s.setUserAgentString(ua); }

    public void setSupportZoom(boolean b) { s.setSupportZoom(b); }

    public void setBuiltInZoomControls(boolean b) { s.setBuiltInZoomControls(b); }

    public void setDisplayZoomControls(boolean b) { s.setDisplayZoomControls(b); }

    public void setBlockNetworkImage(boolean b) { s.setBlockNetworkImage(b); }

    public void setDomStorageEnabled(boolean b) { s.setDomStorageEnabled(b); }

    public void setAllowFileAccess(boolean b) { s.setAllowFileAccess(b); }

    public void setGeolocationEnabled(boolean b) { s.setGeolocationEnabled(b); }

    public void setSaveFormData(boolean b) { s.setSaveFormData(b); }

    public void setTextZoom(int zoom) { s.setTextZoom(zoom); }

    public void setUseWideViewPort(boolean b) { s.setUseWideViewPort(b); }

    public void setSupportMultipleWindows(boolean b) { s.setSupportMultipleWindows(b); }

    public void setLayoutAlgorithm(LayoutAlgorithm a) {
        s.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(a.name()));
    }

    public void setSavePassword(boolean b) { }

    public void setAppCacheEnabled(boolean b) { }

    public void setAppCachePath(String path) { }

    public void setAppCacheMaxSize(long size) { }

    public void setDatabasePath(String path) { }

    public void setGeolocationDatabasePath(String path) { }

    public void setPluginState(PluginState state) { }
}
