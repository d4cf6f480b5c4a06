/*
 * Keeps the registered widgets in a map. Both the bridge and callBack post their work to the
 * view's thread, so widgets run and the page is answered there.
 */
package com.lanrelor.monkey.hybird.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanrelor.monkey.hybird.jsapi.AbsMonkeyWidget;
import com.lanrelor.monkey.hybird.jsapi.MonkeyMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * The WebView with the bridge. The page calls
 * {@code monkey.call(funName, params, callbackName)}; the widget registered under funName handles
 * it on the main thread and answers through {@link #callBack}, which runs
 * {@code callbackName(args)} in the page.
 */
@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
public class MonkeyWebViewCore extends WebView {

    private final Map<String, AbsMonkeyWidget> widgets = new HashMap<>();

    public MonkeyWebViewCore(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        // DOM storage lets pages use localStorage.
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient());
        addJavascriptInterface(new Bridge(), "monkey");
    }

    public void addWidget(AbsMonkeyWidget widget) {
        // A second widget with the same funName replaces the first.
        widgets.put(widget.funName(), widget);
    }

    public Iterable<AbsMonkeyWidget> getWidgets() {
        return widgets.values();
    }

    /** Runs callback(args) in the page; args is a JavaScript value, e.g. JSON text. */
    public void callBack(final String callback, final String args) {
        // A null or empty callback means the page wants no answer.
        if (callback == null || callback.length() == 0) {
            return;
        }
        // Posted because loadUrl must run on the view's thread, while callBack may be called from
        // any thread.
        post(new Runnable() {
            @Override
            public void run() {
                // For example, callback onPick with args {"ok":1} runs onPick({"ok":1}); args is
                // inserted unchanged.
                loadUrl("javascript:" + callback + "(" + args + ")");
            }
        });
    }

    public class Bridge {
        /** Called by the page on the bridge thread. */
        @JavascriptInterface
        public void call(final String funName, final String params, final String callback) {
            // JavascriptInterface methods run off the main thread, so the lookup and the handle
            // call are posted there.
            post(new Runnable() {
                @Override
                public void run() {
                    AbsMonkeyWidget widget = widgets.get(funName);
                    // An unknown funName is dropped without an answer.
                    if (widget != null) {
                        widget.handle(MonkeyWebViewCore.this, new MonkeyMessage(callback));
                    }
                }
            });
        }
    }
}
