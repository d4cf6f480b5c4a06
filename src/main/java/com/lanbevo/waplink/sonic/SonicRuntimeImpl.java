/*
 * Supplies the Sonic SDK runtime with its host-side hooks: a fixed user agent and account, WebView
 * cookie access through CookieManager, logging routed through LTool, background threads for tasks,
 * WebResourceResponse building and a cache directory in the app's private files. The SDK calls
 * these methods itself, and the only state kept is the context needed for the cache path.
 */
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

public class SonicRuntimeImpl extends SonicRuntime {
    /**
     * Application context, or the given context when getApplicationContext returns null, so the
     * runtime does not keep an Activity reachable.
     */
    private final Context appContext;

    public SonicRuntimeImpl(Context context) {
        super(context);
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
    public boolean isSonicUrl(String url) {
        return true;
    }

    @Override
    public String getCookie(String url) {
        return CookieManager.getInstance().getCookie(url);
    }

    @Override
    public boolean setCookie(String url, List<String> cookies) {
        if (!TextUtils.isEmpty(url) && cookies != null && cookies.size() > 0) {
            CookieManager cm = CookieManager.getInstance();
            for( String cookie : cookies) {
                cm.setCookie(url,cookie);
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
    public void log(String tag, int level, String message) {
        switch (level) {
            case  Log.INFO:
                LTool.info(tag,message);
                break;
            case Log.ERROR:
                LTool.error(tag,message);
                break;
            default:
                LTool.verbose(tag,message);
                break;
        }
    }

    @Override
    public void postTaskToThread(Runnable task, long delayMillis) {
        // Each call starts its own new thread named SonicThread instead of using a shared pool or
        // queue.
        new Thread(task,"SonicThread").start();
    }

    @Override
    public void showToast(CharSequence text, int duration) {

    }

    @Override
    public void notifyError(SonicSessionClient client, String url, int errorCode) {

    }

    @Override
    public Object createWebResourceResponse(String mimeType, String encoding, InputStream data, Map<String, String> headers) {
        WebResourceResponse webResourceResponse = new WebResourceResponse(mimeType, encoding, data);
        // Response headers can only be set from API 21 up. Older devices get a response that
        // carries only the mime type, encoding and body.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webResourceResponse.setResponseHeaders(headers);
        }

        return  webResourceResponse;
    }

    @Override
    public File getSonicCacheDir() {
        // Points to a sonic folder inside internal files storage. It is created on the first call
        // if it is absent, and later calls return the same path.
        File cacheDir = new File(appContext.getFilesDir(), "sonic");
        if(!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    @Override
    public String getHostDirectAddress(String url) {
        return null;
    }
}
