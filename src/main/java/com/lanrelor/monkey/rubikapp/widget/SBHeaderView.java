/*
 * Binds a screen's header views by id on the given activity, so the activity must already have set
 * a layout containing those ids before construction. The setters return this for chaining.
 */
package com.lanrelor.monkey.rubikapp.widget;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lanrelor.monkey.rubikapp.R;

/**
 * Fills the header of a user screen (layout_sb_header): the title, a back control that closes the
 * screen, and an optional text on the right.
 */
public class SBHeaderView {

    private final Activity activity;

    public SBHeaderView(final Activity activity) {
        this.activity = activity;
        // The back control finishes the activity rather than navigating up.
        activity.findViewById(R.id.ftiv_left_small).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    public SBHeaderView setTitle(int title) {
        ((TextView) activity.findViewById(R.id.tv_header_title)).setText(title);
        return this;
    }

    public SBHeaderView setRightText(int text) {
        TextView right = (TextView) activity.findViewById(R.id.tv_right);
        right.setText(text);
        // Made visible here, so a layout that hides the right text keeps it hidden until this
        // method is called.
        right.setVisibility(View.VISIBLE);
        return this;
    }
}
