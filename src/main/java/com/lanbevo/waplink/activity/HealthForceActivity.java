/*
 * Hosts a full-screen X5 WebView that loads one URL built from intent extras; back presses step
 * through the page history before leaving. The result is set to OK at creation, so the caller gets
 * OK however the screen is closed.
 */
package com.lanbevo.waplink.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * The patient's health-force page: apiUrl opened with the extras hosId, idCard, patientId and
 * token as query parameters. Finishes with RESULT_OK.
 */
public class HealthForceActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        Uri.Builder url = Uri.parse(getIntent().getStringExtra("apiUrl")).buildUpon();
        // Each extra is appended as an encoded query parameter after any query the base URL
        // already has.
        for (String key : new String[]{"hosId", "idCard", "patientId", "token"}) {
            url.appendQueryParameter(key, getIntent().getStringExtra(key));
        }
        webView.loadUrl(url.build().toString());
        setResult(RESULT_OK);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super so its resources are released while the activity
        // still exists.
        webView.destroy();
        super.onDestroy();
    }
}
