/*
 * Extends the X5 WebView by wrapping whatever WebViewClient and WebChromeClient callers set in
 * delegating clients that add three behaviours. Requests are first offered to the Sonic session's
 * client, so preloaded pages can be served. A page's fullscreen view is added over the web content
 * while that content is hidden. File choosers the caller's client does not handle are started on
 * the hosting Activity. The owning activity must forward onActivityResult to handleActivityResult,
 * and it can use isCustomViewShowing and hideCustomView to leave fullscreen on back.
 */
package com.lanbevo.waplink.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import com.lanbevo.waplink.sonic.SonicSessionClientImpl;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.sonic.sdk.SonicSession;

/**
 * The shell's WebView: serves the Sonic session's page, shows a page's fullscreen view over
 * itself and runs the page's file chooser. The clients set on it are wrapped for that.
 */
public class AdvancedWebView extends WebView {
    /**
     * Request code for the file chooser; handleActivityResult ignores any other code, so the
     * activity's own codes must not use this value.
     */
    private static final int REQUEST_FILE_CHOOSER = 51426;

    /**
     * Null until setSonicSession is called; until then every request goes straight to the caller's
     * client.
     */
    private SonicSession sonicSession;
    /**
     * Non-null exactly while a page's fullscreen view is shown; customViewCallback belongs to that
     * view.
     */
    private View customView;
    private IX5WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * The page's pending file-chooser callback; set when a chooser starts and cleared once a
     * result is delivered.
     */
    private ValueCallback<Uri[]> fileCallback;

    public AdvancedWebView(Context context) {
        super(context);
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Also points the session's client at this view so the session can load into it; that client
     * must be a SonicSessionClientImpl or the cast throws.
     */
    public void setSonicSession(SonicSession session) {
        sonicSession = session;
        ((SonicSessionClientImpl) session.getSessionClient()).setWebView(this);
    }

    public boolean isCustomViewShowing() {
        return customView != null;
    }

    public void hideCustomView() {
        if (customView == null) {
            return;
        }
        // Undoes onShowCustomView step by step: the fullscreen view leaves, the web content
        // returns, and the page is told the view is hidden.
        removeView(customView);
        customView = null;
        getView().setVisibility(View.VISIBLE);
        customViewCallback.onCustomViewHidden();
    }

    /** Hands a file chooser's result to the page. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_FILE_CHOOSER && fileCallback != null) {
            // parseResult turns a cancel or missing data into null, which the page reads as no
            // file chosen.
            fileCallback.onReceiveValue(android.webkit.WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            // Clearing the callback after its one answer keeps a second result from reaching it.
            fileCallback = null;
        }
    }

    @Override
    public void setWebViewClient(final WebViewClient client) {
        // Only the overrides below reach the caller's client; every other callback gets this
        // wrapper's default behaviour.
        super.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return client.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                client.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                client.onPageFinished(view, url);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                client.doUpdateVisitedHistory(view, url, isReload);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                client.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                client.onReceivedError(view, request, error);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Sonic's client returns a plain Object; only a system WebResourceResponse is
                // used, and it is copied into X5's own response type because the two classes are
                // unrelated.
                Object r = sonicSession == null ? null : sonicSession.getSessionClient().requestResource(url);
                if (r instanceof android.webkit.WebResourceResponse) {
                    android.webkit.WebResourceResponse s = (android.webkit.WebResourceResponse) r;
                    return new WebResourceResponse(s.getMimeType(), s.getEncoding(), s.getData());
                }
                // With no session, or no answer from Sonic, the caller's client decides, just as
                // it would without the wrapper.
                return client.shouldInterceptRequest(view, url);
            }
        });
    }

    @Override
    public void setWebChromeClient(final WebChromeClient client) {
        super.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                client.onReceivedTitle(view, title);
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
                // A second fullscreen request while one is showing is refused at once by telling
                // the page its view is hidden.
                if (customView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                customView = view;
                customViewCallback = callback;
                // getView() is X5's inner content view; hiding it leaves the added fullscreen view
                // as the only visible child.
                getView().setVisibility(View.GONE);
                addView(view);
                // The caller's client is told only after the fullscreen view is in place.
                client.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                // hideCustomView returns early when nothing is shown, and the caller's client is
                // told either way.
                hideCustomView();
                client.onHideCustomView();
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
                client.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onGeolocationPermissionsHidePrompt() {
                client.onGeolocationPermissionsHidePrompt();
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback,
                                             android.webkit.WebChromeClient.FileChooserParams params) {
                // The caller's client gets the first chance; true means it handles the chooser and
                // will answer the callback itself.
                if (client.onShowFileChooser(view, callback, params)) {
                    return true;
                }
                // An earlier chooser that was never answered is closed with null before the new
                // callback replaces it, so that page does not wait forever.
                if (fileCallback != null) {
                    fileCallback.onReceiveValue(null);
                }
                // The context must be an Activity, and that activity's onActivityResult must call
                // handleActivityResult for the chosen files to reach the page.
                fileCallback = callback;
                ((Activity) getContext()).startActivityForResult(params.createIntent(), REQUEST_FILE_CHOOSER);
                // Returning true tells the WebView that this callback will be answered.
                return true;
            }
        });
    }
}
