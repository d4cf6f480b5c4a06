package com.lanbevo.waplink.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.lanbevo.waplink.utils.SharePreUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {

    @Test
    public void confirmRunsItsListenerWhileShowingThenCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> seen = new ArrayList<>();
        final AlertDialog[] holder = new AlertDialog[1];
        AlertDialog dialog = (AlertDialog) DialogHelper.createConfirmDialog(activity, "确定退出？",
                (d, which) -> seen.add(which + " " + holder[0].isShowing()));
        holder[0] = dialog;
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[" + DialogInterface.BUTTON_POSITIVE + " true]", seen.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void firstRunDialogIsConfirmedOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(0, SharePreUtils.getFirstRunFlag(activity));
        AlertDialog dialog = (AlertDialog) DialogHelper.createFirstRunDialog(activity);
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, SharePreUtils.getFirstRunFlag(activity));
    }
}
