/*
 * Checks GuidePageUtils on a bare activity that is given the guide layout. Two added pages fill
 * the ViewPager, and the open listener fires only on a click on the last page.
 */
package com.lanrelor.monkey.rubikapp.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.lanrelor.monkey.rubikapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuidePageUtilsTest {

    @Test
    public void showsThePagesAndOpensFromTheLastOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.layout_guide_page_main);
        final boolean[] opened = {false};
        GuidePageUtils utils = new GuidePageUtils(activity).setGuideOpenListener(() -> opened[0] = true);
        utils.addPage(R.drawable.bg_guide_pic1).addPage(R.drawable.bg_guide_pic2);
        utils.init();
        // Runs whatever init queued on the main looper before the pager is inspected.
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = activity.findViewById(R.id.vp_guide);
        assertEquals(2, pager.getAdapter().getCount());
        // Both pages exist as child views because the pager keeps the page next to the current
        // one. A click on page 0 must not open.
        pager.getChildAt(0).performClick();
        assertFalse(opened[0]);
        pager.setCurrentItem(1, false);
        pager.getChildAt(1).performClick();
        assertTrue(opened[0]);
    }
}
