// Stand-in for the Tencent X5 QbSdk (not served): there is no X5 core here, so init reports that
// the system WebView is used.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean x5Core);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            // Calls back at once with false, unlike X5, which initializes in the background.
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
