/*
 * Checks checkFloatWindowPermission on a bare activity: without overlay permission it returns
 * false, shows a toast and starts the overlay settings screen; once ShadowSettings allows overlays
 * it returns true.
 */
package com.tencent.qcloud.suixinbo.yunshang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.tencent.qcloud.suixinbo.yunshang.utils.TSLFloatWindowUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TSLFloatWindowUtilTest {

    @Test
    public void asksForTheOverlayPermissionUntilItIsGranted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(TSLFloatWindowUtil.checkFloatWindowPermission(activity));
        assertEquals("请开启悬浮窗权限", ShadowToast.getTextOfLatestToast());
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                shadowOf(activity).getNextStartedActivity().getAction());

        ShadowSettings.setCanDrawOverlays(true);
        assertTrue(TSLFloatWindowUtil.checkFloatWindowPermission(activity));
        // The first recorded start was already read above, so null here means the second check
        // started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
