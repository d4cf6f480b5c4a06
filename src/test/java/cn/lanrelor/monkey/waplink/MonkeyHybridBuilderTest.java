package cn.lanrelor.monkey.waplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MonkeyHybridBuilderTest {

    static final String[] WIDGETS = {"com.lanrelor.monkey.waplink.uploadpictures.PictureGalleryWidget",
            "com.lanrelor.monkey.waplink.uploadpictures.PictureCameraWidget",
            "com.lanrelor.monkey.rubikapp.utils.PrivacySecurityWidget"};

    @Test
    public void startOpensTheShellOnTheUrlWithTheBridge() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MonkeyHybridBuilder.with(activity).addWidgets(WIDGETS).start("file:///android_asset/page.html");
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

        Intent flagged = MonkeyHybridBuilder.with(activity).addWidgets(WIDGETS)
                .buildIntent("file:///android_asset/page.html", Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, flagged.getFlags());
        assertEquals(intent.getComponent(), flagged.getComponent());
    }
}
