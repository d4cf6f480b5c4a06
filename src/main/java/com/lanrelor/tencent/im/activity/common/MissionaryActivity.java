/*
 * Web screen that shows a teaching-material page and bridges it to the chat. onCreate loads the
 * url extra with JavaScript and the "missionary" interface enabled. preview() opens
 * WebClientActivity for the chosen article, and onActivityResult relays that screen's result back
 * to the caller and closes this one.
 */
package com.lanrelor.tencent.im.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanrelor.tencent.im.R;
import com.lanrelor.tencent.im.ui.TemplateTitle;
import com.tencent.widget.RotateLoading;

/**
 * The list of teaching materials at the given url. The page opens an article with
 * {@code missionary.preview(title, url)}; the article is previewed in WebClientActivity, and the
 * one sent from there goes back to the chat under the "missionary" extra.
 */
public class MissionaryActivity extends Activity {
    private static final int REQUEST_PREVIEW = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_webview);
        ((TemplateTitle) findViewById(R.id.header)).setTitleText(getIntent().getStringExtra("title"));
        final RotateLoading loading = (RotateLoading) findViewById(R.id.pb_rotate_loading);
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes this activity's @JavascriptInterface methods, here only preview, to page scripts
        // under the name "missionary".
        webView.addJavascriptInterface(this, "missionary");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Stops the spinner that was started just before loadUrl.
                loading.stop();
            }
        });
        loading.start();
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @JavascriptInterface
    public void preview(final String title, final String url) {
        // JavaScript interface calls arrive on a WebView background thread, so starting the
        // activity is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MissionaryActivity.this, WebClientActivity.class);
                intent.putExtra("flag", WebClientActivity.FLAG_PREVIEW_SEND);
                intent.putExtra("title", title);
                intent.putExtra("url", url);
                startActivityForResult(intent, REQUEST_PREVIEW);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result code of 100 that carries data is passed on, as RESULT_OK with the same
        // intent; any other result keeps this list open.
        if (requestCode == REQUEST_PREVIEW && resultCode == 100 && data != null) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
