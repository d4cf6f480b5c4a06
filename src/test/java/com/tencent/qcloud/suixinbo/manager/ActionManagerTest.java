/*
 * Checks ActionManager's entry points on a fresh activity. startVideoAction shows a loading
 * dialog, ignores a second call while that dialog is up, and logs in on the next looper pass. It
 * then dismisses the dialog, toasts, and shortly after opens LiveActivity for the room in the
 * data. Incomplete login data must be refused with IllegalArgumentException.
 */
package com.tencent.qcloud.suixinbo.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.qcloud.suixinbo.model.CurLiveInfo;
import com.tencent.qcloud.suixinbo.views.LiveActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ActionManagerTest {

    @Test
    public void videoActionLogsInOnceAndOpensTheRoom() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // v1 becomes the logged-in user id and v5 the room number, both asserted below; v7 and v8
        // are the values the third test drops.
        JSONObject data = new JSONObject("{\"v1\":\"patient\",\"v2\":\"张三\",\"v3\":\"doctor\",\"v4\":\"王医生\","
                + "\"v5\":\"3002\",\"v6\":\"sig\",\"v7\":\"1400\",\"v8\":\"36862\"}");
        ActionManager manager = ActionManager.getInstance(activity).setData(data);
        manager.startVideoAction();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // A second call while loading must not show another dialog, so the shown count stays at 1.
        manager.startVideoAction();
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // Login finishes on this idle, closing the loading dialog and toasting; the room opens
        // only after the further second of clock time.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("patient", ILiveLoginManager.getInstance().getMyUserId());
        assertFalse(loading.isShowing());
        assertEquals("正在进入视频诊间", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent room = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(3002, CurLiveInfo.getRoomNum());
    }

    @Test(expected = IllegalArgumentException.class)
    public void aMissingAccountTypeIsRefused() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Type "0" is refused before any login starts.
        ActionManager.getInstance(activity)
                .setLoginData(new JSONObject("{\"identifier\":\"patient\",\"sig\":\"sig\",\"appid\":\"1400\",\"type\":\"0\"}"))
                .startLoginAction();
    }

    @Test
    public void aMissingAppIdReachesTheParameterCheck() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        try {
            // Without v7, startVideoAction reaches the SDK parameter check, and its message is
            // asserted exactly.
            ActionManager.getInstance(activity)
                    .setData(new JSONObject("{\"v1\":\"patient\",\"v5\":\"3002\",\"v6\":\"sig\",\"v8\":\"36862\"}"))
                    .startVideoAction();
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("sdk appId or appType not set exception !", e.getMessage());
        }
    }
}
