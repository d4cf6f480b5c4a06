/*
 * Opens the hybrid web screen with PrivacySecurityWidget registered, calls the widget's function
 * through the page's monkey bridge, and expects the child privacy dialog after the server's reply.
 * The API base URL is a static setting shared with other tests, so it is saved first and restored
 * in finally, where the server is also stopped.
 */
package com.lanrelor.monkey.rubikapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lanrelor.monkey.waplink.MonkeyHybridBuilder;
import cn.lanrelor.monkey.waplink.MonkeyWebActivity;

import com.lanrelor.monkey.hybird.view.MonkeyWebView;
import com.lanrelor.monkey.hybird.view.MonkeyWebViewCore;
import com.lanrelor.monkey.rubikapp.a.UserConfig;
import com.lanrelor.zjprivacy.ChildPrivacyCheckUtils;
import com.lanrelor.zjprivacy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.hospital.HospitalApiServer;

@RunWith(RobolectricTestRunner.class)
public class PrivacySecurityWidgetTest {

    @Test
    public void pageCallShowsTheChildPolicyWhenTheServiceHasANewerOne() throws Exception {
        // The guard is static: a child dialog left open by an earlier test in this JVM keeps it set.
        ChildPrivacyCheckUtils.dialogShowing = false;
        HospitalApiServer server = new HospitalApiServer();
        // Saved so that finally can restore whatever base URL the rest of the JVM was using.
        String base = UserConfig.apiBaseUrl;
        UserConfig.apiBaseUrl = server.url();
        try {
            // The widget is registered by class name; the page itself does nothing, since the test
            // calls the bridge directly.
            Intent intent = MonkeyHybridBuilder.with(RuntimeEnvironment.getApplication())
                    .addWidgets(new String[]{PrivacySecurityWidget.class.getName()}).buildIntent("about:blank", 0);
            MonkeyWebActivity activity = Robolectric.buildActivity(MonkeyWebActivity.class, intent).setup().get();
            // The web view is the content view's first child, and its core holds the bridge
            // registered under the name monkey.
            MonkeyWebViewCore core = ((MonkeyWebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getCore();
            ((MonkeyWebViewCore.Bridge) shadowOf(core).getJavascriptInterface("monkey"))
                    .call("PluginPrivacySecurityArrayArgu", "[]", "");
            // The dialog appears only after the server replies, so this waits up to 500 rounds of
            // 10 ms, about 5 s, idling the main looper each time.
            for (int i = 0; i < 500 && ShadowDialog.getLatestDialog() == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // The title is read from the privacy library's layout and must be the child policy's
            // title.
            assertEquals("儿童隐私保护指引", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        } finally {
            UserConfig.apiBaseUrl = base;
            server.stop();
        }
    }
}
