/*
 * Opens the share dialog on a live Robolectric activity and checks the platform labels it shows.
 * It then clicks one platform and checks three things: the listener hears a start and then a
 * completion for that platform, in that order, and the dialog closes.
 */
package com.lanrelor.umeng.share.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.lanrelor.umeng.share.Listener.ShareListener;
import com.lanrelor.umeng.share.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    @Test
    public void showsThePlatformsAndReportsThePick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> events = new ArrayList<>();
        ShareDialog dialog = new ShareDialog(activity);
        dialog.setShareContent("医院", "挂号", "https://hospital.example/fx.html", 0);
        dialog.setShareListener(new ShareListener() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int status, SocializeEntity entity) {
                // Each completion is recorded as the platform and status joined by a space,
                // matching the second entry asserted below.
                events.add(platform + " " + status);
            }
        });
        dialog.show();
        assertTrue(dialog.isShowing());
        assertEquals("微信", ((TextView) dialog.findViewById(R.id.share_1)).getText().toString());
        assertEquals("QQ空间", ((TextView) dialog.findViewById(R.id.share_4)).getText().toString());

        // The events are asserted straight after the click with no looper idling, so both
        // callbacks have run before performClick returns.
        dialog.findViewById(R.id.share_3).performClick();
        // No QQ app here: the pick is reported as not shared.
        assertEquals("[start, QQ 40000]", events.toString());
        // Picking a platform dismisses the dialog even when nothing was shared.
        assertFalse(dialog.isShowing());
    }
}
