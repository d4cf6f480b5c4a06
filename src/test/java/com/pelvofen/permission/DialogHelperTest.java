package com.pelvofen.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.pelvofen.tools.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {

    @Test
    public void twoButtonsCallTheirListenersWithZeroAndOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> clicks = new ArrayList<>();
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
        assertEquals("[0, 1]", clicks.toString());
    }

    @Test
    public void oneButtonHidesTheOtherAndTheEmptyTitle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = DialogHelper.createDialog(activity, "", "msg", null, (d, w) -> d.dismiss(), "", "重新授权");
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_title).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_left).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.line).getVisibility());
        dialog.findViewById(R.id.btn_right).performClick();
        assertTrue(!dialog.isShowing());
    }
}
