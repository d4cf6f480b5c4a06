/*
 * Checks the hybrid page route end to end under Robolectric. openHybridPage must start
 * MonkeyWebActivity, which loads the given URL, exposes the monkey JavaScript bridge and holds
 * three widgets. buildHybridIntent must target the same Activity and carry exactly the flag passed
 * in.
 */
package cn.lanrelor.monkey.waplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lanrelor.monkey.rubikapp.utils.RouteUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MonkeyHybridBuilderTest {

    @Test
    public void startOpensTheShellOnTheUrlWithTheBridge() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RouteUtils.openHybridPage(activity, "file:///android_asset/page.html");
        // The started intent is captured from the shadow and then used to launch the web Activity
        // itself.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MonkeyWebActivity.class.getName(), intent.getComponent().getClassName());

        MonkeyWebActivity web = Robolectric.buildActivity(MonkeyWebActivity.class, intent).setup().get();
        ShadowWebView shadow = shadowOf(web.webView.getCore());
        assertEquals("file:///android_asset/page.html", shadow.getLastLoadedUrl());
        assertNotNull(shadow.getJavascriptInterface("monkey"));
        int widgets = 0;
        for (Object widget : web.webView.getCore().getWidgets()) {
            widgets++;
        }
        assertEquals(3, widgets);

        Intent flagged = RouteUtils.buildHybridIntent(activity, "file:///android_asset/page.html", Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Exact equality, so buildHybridIntent must add no flags of its own.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, flagged.getFlags());
        assertEquals(intent.getComponent(), flagged.getComponent());
    }
}
