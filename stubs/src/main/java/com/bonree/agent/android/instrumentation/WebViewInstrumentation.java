// Stand-in for the Bonree APM agent's WebView progress hook (not served). Records nothing.
package com.bonree.agent.android.instrumentation;

import android.webkit.WebView;

public class WebViewInstrumentation {
    public static void setProgressChanged(WebView view, int newProgress) {}
}
