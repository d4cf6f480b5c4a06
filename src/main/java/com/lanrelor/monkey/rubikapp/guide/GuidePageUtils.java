/*
 * Collects guide pictures and a tap listener through chained calls, then hands both to a new
 * adapter on the activity's vp_guide pager. The listener is read when init runs, so set it before
 * that call. init also needs the activity's layout to be set already.
 */
package com.lanrelor.monkey.rubikapp.guide;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.lanrelor.monkey.rubikapp.R;

import java.util.ArrayList;

/** Puts the added guide pictures into the pager of the guide screen (vp_guide). */
public class GuidePageUtils {

    private final Activity activity;
    private final ArrayList<Integer> pictures = new ArrayList<Integer>();
    private GuidePageAdapter.GuideOpenListener listener;

    public GuidePageUtils(Activity activity) {
        this.activity = activity;
    }

    public GuidePageUtils setGuideOpenListener(GuidePageAdapter.GuideOpenListener listener) {
        this.listener = listener;
        return this;
    }

    public GuidePageUtils addPage(int drawableRes) {
        pictures.add(drawableRes);
        return this;
    }

    public void init() {
        ((ViewPager) activity.findViewById(R.id.vp_guide)).setAdapter(new GuidePageAdapter(activity, pictures, listener));
    }
}
