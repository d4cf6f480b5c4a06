/*
 * Checks both pager classes in a Robolectric activity, advancing the main looper's clock by hand.
 * LoopViewPager reports and accepts real positions 0..n-1 while letting a swipe past the last page
 * land on the first. AutoLoopViewPager advances on a timer, pauses while a finger is down, and
 * resumes on up or cancel. It also keeps a caption and a row of dots in step with the page and
 * sizes its height from width and height weights. Starting the loop does not depend on whether the
 * adapter is set before or after the view is attached.
 */
package com.pelvofen.widget.loop.viewpager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvofen.tools.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoopViewPagerTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own freshly set-up
     * activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Three pages titled A, B, C. */
    private static PagerAdapter threePages() {
        // Each page is a TextView holding its title letter; instantiateItem returns the view
        // itself, so identity is enough for isViewFromObject.
        return new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return "ABC".substring(position, position + 1);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                page.setText(getPageTitle(position));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        };
    }

    /**
     * Moves the main looper's clock forward by millis, running scheduled work such as the
     * auto-loop timer and scroll animations.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void pagesInRealPositionsAndSwipesFromTheLastToTheFirst() {
        LoopViewPager pager = new LoopViewPager(activity);
        final List<Integer> selected = new ArrayList<>();
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });
        PagerAdapter adapter = threePages();
        pager.setAdapter(adapter);
        activity.setContentView(pager, new ViewGroup.LayoutParams(300, 200));
        idle(100);
        // getAdapter hands back the caller's own adapter, and the current item is the real
        // position 0 of 3.
        assertEquals(adapter, pager.getAdapter());
        assertEquals(0, pager.getCurrentItem());

        pager.setCurrentItem(2, false);
        assertEquals(2, pager.getCurrentItem());
        pager.beginFakeDrag();
        // Dragging 250 px left on a 300 px wide pager moves more than half a page forward from the
        // last page, so it settles on the first.
        pager.fakeDragBy(-250);
        pager.endFakeDrag();
        idle(2000);
        assertEquals(0, pager.getCurrentItem());
        // The listener sees only real positions: 0 on load, 2 from setCurrentItem, and 0 after the
        // wrap.
        assertEquals("[0, 2, 0]", selected.toString());
    }

    @Test
    public void autoLoopAdvancesPausesOnTouchAndUpdatesCaptionAndDots() {
        // Weights 2 and 1 make the height half the width, checked at the end of this test.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.loopviewpager_width_weight, "2")
                .addAttribute(R.attr.loopviewpager_height_weight, "1").build();
        AutoLoopViewPager pager = new AutoLoopViewPager(activity, attrs);
        TextView caption = new TextView(activity);
        pager.setNoteText(caption);
        List<ImageView> dots = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            dots.add(new ImageView(activity));
            pager.addDot(dots.get(i));
        }
        // The selected dot shows the focused drawable and every other dot the normal one, as
        // asserted for dots 1 and 0.
        pager.setFocused(android.R.drawable.star_on);
        pager.setNormal(android.R.drawable.star_off);
        pager.setAdapter(threePages());
        activity.setContentView(pager);
        idle(100);
        assertEquals("A", caption.getText().toString());

        // One timer step fits inside this 4 s idle, moving from A to B.
        idle(4000);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("B", caption.getText().toString());
        assertEquals(android.R.drawable.star_on, shadowOf(dots.get(1).getDrawable()).getCreatedFromResId());
        assertEquals(android.R.drawable.star_off, shadowOf(dots.get(0).getDrawable()).getCreatedFromResId());

        long now = SystemClock.uptimeMillis();
        // A finger down pauses the loop: 9 s pass with the page still at 1.
        pager.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle(9000);
        assertEquals(1, pager.getCurrentItem());
        // Lifting resumes the loop: two more steps take it to 2, then wrap to 0 with caption A.
        pager.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        idle(4000);
        assertEquals(2, pager.getCurrentItem());
        idle(4000);
        assertEquals(0, pager.getCurrentItem());
        assertEquals("A", caption.getText().toString());
        // A gesture taken over by a parent ends in cancel, which resumes the loop as up does.
        pager.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pager.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        idle(4000);
        assertEquals(1, pager.getCurrentItem());

        // With width exactly 400 and height unspecified, the weight rule gives 400 × 1 / 2 = 200.
        pager.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(200, pager.getMeasuredHeight());
    }

    @Test
    public void autoLoopStartsWhenTheAdapterComesAfterAttach() {
        // Null attributes and an adapter set only after attach; the loop must still advance once
        // within 4 s.
        AutoLoopViewPager pager = new AutoLoopViewPager(activity, null);
        activity.setContentView(pager);
        idle(100);
        pager.setAdapter(threePages());
        idle(4000);
        assertEquals(1, pager.getCurrentItem());
    }
}
