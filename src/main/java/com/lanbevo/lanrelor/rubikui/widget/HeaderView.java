/*
 * Looks up the shared header's title, back and right-icon views once, in the constructor, and
 * offers chained setters on them. The activity must already have set a layout that contains those
 * ids; otherwise the fields are null and the setters throw. The back button finishes the activity
 * and reports each tap to the crash-trail agent before doing so.
 */
package com.lanbevo.lanrelor.rubikui.widget;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.lanbevo.lanrelor.rubikui.R;

/**
 * Binds the header (layout_header) of an activity's layout: title, back and right button.
 */
public class HeaderView {

    private final Activity activity;
    private final TextView titleView;
    private final View backView;
    private final ImageView rightView;

    public HeaderView(Activity activity) {
        this.activity = activity;
        titleView = (TextView) activity.findViewById(R.id.header_title);
        backView = activity.findViewById(R.id.header_back);
        rightView = (ImageView) activity.findViewById(R.id.ibtn_right_small);
    }

    public HeaderView setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public HeaderView setTitle(int resId) {
        titleView.setText(resId);
        return this;
    }

    /** Shows the back button, which closes the activity. */
    public HeaderView setBackEnabled(boolean enabled) {
        // INVISIBLE rather than GONE keeps the button's space, so the title does not shift when
        // back is turned off; the listener is removed along with it.
        backView.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
        backView.setOnClickListener(enabled ? new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, HeaderView.class);
                activity.finish();
            }
        } : null);
        return this;
    }

    public void setRightIcon(int resId) {
        rightView.setImageResource(resId);
        // Setting an icon also reveals the view, and nothing in this class hides it again.
        rightView.setVisibility(View.VISIBLE);
    }

    /**
     * HeaderView sets no click handling on this view, so callers attach their own through it.
     */
    public View getRightView() {
        return rightView;
    }
}
