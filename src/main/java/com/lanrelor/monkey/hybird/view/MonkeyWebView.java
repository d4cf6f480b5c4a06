/*
 * Wraps one MonkeyWebViewCore in a FrameLayout so layouts can declare it; callers reach the core
 * through getCore to register widgets.
 */
package com.lanrelor.monkey.hybird.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The hybrid web view as used in layouts and screens: a frame holding the bridge WebView. */
public class MonkeyWebView extends FrameLayout {

    private final MonkeyWebViewCore core;

    public MonkeyWebView(Context context) {
        this(context, null);
    }

    public MonkeyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        core = new MonkeyWebViewCore(context);
        // The core fills the frame, so sizing the frame sizes the page.
        addView(core, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public MonkeyWebViewCore getCore() {
        return core;
    }

    public void loadUrl(String url) {
        core.loadUrl(url);
    }
}
