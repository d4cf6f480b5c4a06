/*
 * Connects a Sonic session to a WebView that the caller supplies, sending every load request the
 * session makes straight to that view. setWebView must be called before any load, and
 * destroyWebView releases the view.
 */
package com.lanbevo.waplink.sonic;

import android.os.Bundle;

import com.tencent.smtt.sdk.WebView;
import com.tencent.sonic.sdk.SonicSessionClient;

import java.util.HashMap;

public class SonicSessionClientImpl extends SonicSessionClient {

    private WebView webView;

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public WebView getWebView() {
        return webView;
    }

    @Override
    public void loadUrl(String url, Bundle bundle) {
        webView.loadUrl(url);
    }

    @Override
    public void loadDataWithBaseUrl(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void loadDataWithBaseUrlAndHeader(String baseUrl, String data, String mimeType, String encoding, String historyUrl, HashMap<String, String> headers) {
        // The headers argument is not passed on; the call delegates to loadDataWithBaseUrl with
        // the other arguments unchanged.
        loadDataWithBaseUrl(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public void destroyWebView() {
        // Clearing the field after destroy turns a second call into a no-op. Any load made after
        // this call would find a null view.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }
}
