/*
 * Covers the two-button dialog builder and three permission base activities. The dialog tests
 * check the labels, the index each button passes to its listener, and what is hidden when the
 * title or left text is empty. The polling test starts a permission check on each base class for a
 * permission nothing here grants. It lets the check recheck for a while, destroys the screen, and
 * asserts that no further rechecks run afterwards.
 */
package com.pelvofen.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.pelvofen.tools.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {

    @Test
    public void twoButtonsCallTheirListenersWithZeroAndOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> clicks = new ArrayList<>();
        // Arguments run title, message, left listener, right listener, left text, right text; the
        // dialog comes back already showing.
        Dialog dialog = DialogHelper.createDialog(activity, "提示", "是否进行授权",
                (d, which) -> clicks.add(which), (d, which) -> clicks.add(which), "否", "是");
        assertTrue(dialog.isShowing());
        assertEquals("提示", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("是否进行授权", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        TextView left = dialog.findViewById(R.id.btn_left);
        TextView right = dialog.findViewById(R.id.btn_right);
        assertEquals("否", left.getText().toString());
        left.performClick();
        right.performClick();
        // Left passes 0 and right passes 1 as the which argument, so a single listener could tell
        // the two buttons apart.
        assertEquals("[0, 1]", clicks.toString());
    }

    @Test
    public void oneButtonHidesTheOtherAndTheEmptyTitle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty title and an empty left text hide the title, the left button and the line view,
        // and the left listener may then be null.
        Dialog dialog = DialogHelper.createDialog(activity, "", "msg", null, (d, w) -> d.dismiss(), "", "重新授权");
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_title).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_left).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.line).getVisibility());
        dialog.findViewById(R.id.btn_right).performClick();
        assertTrue(!dialog.isShowing());
    }

    /**
     * Counts rechecks across all three subclasses and is read as a before-and-after pair in the
     * polling test.
     */
    private static int polls;

    public static class Plain extends BasePermissionActivity {
        public void onPermissionsGranted(int code) {
        }

        public String[] getRequiredPermissions(int code) {
            return new String[]{Manifest.permission.READ_CONTACTS};
        }

        /**
         * Counts each recheck, then lets the base class do its usual work.
         */
        public void recheckPermissions(int code) {
            polls++;
            super.recheckPermissions(code);
        }
    }

    public static class Compat extends BasePermissionAppcompatActivity {
        public void onPermissionsGranted(int code) {
        }

        public String[] getRequiredPermissions(int code) {
            return new String[]{Manifest.permission.READ_CONTACTS};
        }

        public void recheckPermissions(int code) {
            polls++;
            super.recheckPermissions(code);
        }
    }

    public static class Fragment extends BasePermissionFragmentActivity {
        public void onPermissionsGranted(int code) {
        }

        public String[] getRequiredPermissions(int code) {
            return new String[]{Manifest.permission.READ_CONTACTS};
        }

        public void recheckPermissions(int code) {
            polls++;
            super.recheckPermissions(code);
        }
    }

    @Test
    public void pollingForAMissingPermissionEndsWithTheScreen() throws Exception {
        for (Class<? extends Activity> type : Arrays.asList(Plain.class, Compat.class, Fragment.class)) {
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type).setup();
            // startPermissionCheck is looked up by reflection, because the loop only holds each
            // screen as an Activity.
            type.getMethod("startPermissionCheck", int.class).invoke(screen.get(), 0);
            // Advances the main looper three seconds, running any rechecks the base class
            // schedules in that span.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            screen.pause().stop().destroy();
            int polled = polls;
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            // After destroy, five more seconds of looper time must add no rechecks; the class name
            // in the message shows which base class kept polling.
            assertEquals(type.getSimpleName(), polled, polls);
        }
    }
}
