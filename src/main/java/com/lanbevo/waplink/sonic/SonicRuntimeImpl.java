package com.lanbevo.waplink.sonic;

import android.content.Context;
import android.os.Build;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;

import com.lanbevo.waplink.utils.LTool;
import com.tencent.sonic.sdk.SonicRuntime;
import com.tencent.sonic.sdk.SonicSessionClient;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * Supplies the hooks the Sonic SDK calls for cookies, logging, threads, the cache folder and
 * building responses.
 */
public class SonicRuntimeImpl extends SonicRuntime {
    private final Context appContext;

    public SonicRuntimeImpl(Context context) {
        super(context);
        // Keeps the application context when there is one, so this runtime does not hold on to an
        // Activity.
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public String getUserAgent() {
        return "Mozilla/5.0 (Linux; Android 5.1.1; Nexus 6 Build/LYZ28E) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/61.0.3163.100 Mobile Safari/537.36";
    }

    @Override
    public String getCurrentUserAccount() {
        return "sonic-demo-master";
    }

    @Override
    public boolean isSonicUrl(String s) {
        // Every URL is treated as eligible for Sonic handling.
        return true;
    }

    @Override
    public String getCookie(String s) {
        return CookieManager.getInstance().getCookie(s);
    }

    @Override
    public boolean setCookie(String s, List<String> list) {
        // Returns false without touching the cookie store when the URL is empty or there are no
        // cookies. Otherwise each cookie string is set on the same URL.
        if (!TextUtils.isEmpty(s) && list != null && list.size() > 0) {
            CookieManager cm = CookieManager.getInstance();
            for( String cookie : list) {
                cm.setCookie(s,cookie);
            }
            return  true;
        }
        return false;
    }

    @Override
    public boolean isNetworkValid() {
        return true;
    }

    @Override
    public void log(String s, int i, String s1) {
        // Only INFO and ERROR keep their level. WARN, DEBUG and every other level go out as
        // verbose, and LTool prints none of them unless debug is on.
        switch (i) {
            case  Log.INFO:
                LTool.info(s,s1);
                break;
            case Log.ERROR:
                LTool.error(s,s1);
                break;
            default:
                LTool.verbose(s,s1);
                break;
        }
    }

    @Override
    public void postTaskToThread(Runnable runnable, long l) {
        // The delay is not applied. Each task starts at once on its own new thread named
        // "SonicThread".
        new Thread(runnable,"SonicThread").start();
    }

    @Override
    public void showToast(CharSequence charSequence, int i) {

    }

    @Override
    public void notifyError(SonicSessionClient sonicSessionClient, String s, int i) {

    }

    @Override
    public Object createWebResourceResponse(String mimeType, String encoding, InputStream data, Map<String, String> headers) {
        WebResourceResponse webResourceResponse = new WebResourceResponse(mimeType, encoding, data);
        // Response headers can only be attached from API 21, so on older versions they are
        // dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webResourceResponse.setResponseHeaders(headers);
        }

        return  webResourceResponse;
    }

    @Override
    public File getSonicCacheDir() {
        // The cache is a "sonic" folder under the app's internal files directory, created on first
        // request.
        File cacheDir = new File(appContext.getFilesDir(), "sonic");
        if(!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    @Override
    public String getHostDirectAddress(String s) {
        return null;
    }
}
