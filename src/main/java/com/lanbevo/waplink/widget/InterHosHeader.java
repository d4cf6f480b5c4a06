/*
 * Wraps the header layout and its four TextViews from the host activity, so screens change the
 * header's look and listeners through one object. The views are looked up once, in the
 * constructor. setActionStyle then sets the header colour and the label of one button.
 */
package com.lanbevo.waplink.widget;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lanbevo.waplink.R;

/**
 * Drives the header views of the shell's layout (layout_interhos_wap): back/home on the left,
 * close, title, and the share/more button on the right.
 */
public class InterHosHeader {
    public static final int ACTION_BACK = 1;
    public static final int ACTION_HOME = 3;
    public static final int ACTION_SHARE = 51;
    public static final int ACTION_MORE = 52;

    public final View headerLayout;
    private final TextView left;
    private final TextView close;
    private final TextView title;
    private final TextView right;

    /**
     * Must run after the activity has set a content view holding these ids, since the views are
     * looked up only here.
     */
    public InterHosHeader(Activity activity) {
        headerLayout = activity.findViewById(R.id.header_layout);
        left = (TextView) activity.findViewById(R.id.header_left);
        close = (TextView) activity.findViewById(R.id.header_close);
        title = (TextView) activity.findViewById(R.id.header_title);
        right = (TextView) activity.findViewById(R.id.header_right);
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        left.setOnClickListener(listener);
    }

    public void setRightClickListener(View.OnClickListener listener) {
        right.setOnClickListener(listener);
    }

    public void setCloseClickListener(View.OnClickListener listener) {
        close.setOnClickListener(listener);
    }

    public void setVisible(boolean visible) {
        // GONE removes the whole header from the layout, while the single buttons below use
        // INVISIBLE and keep their space.
        headerLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setLeftHidden(boolean hidden) {
        left.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    }

    public void setRightVisible(boolean visible) {
        right.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setRightBackground(int resId) {
        right.setBackgroundResource(resId);
    }

    public void setTitle(String text) {
        title.setText(text == null ? "" : text);
    }

    public void setTitle(int resId) {
        title.setText(resId);
    }

    public String getTitle() {
        return title.getText().toString();
    }

    /** style is the header colour; action picks the left (back, home) or right (share, more) button. */
    public void setActionStyle(int style, int action) {
        // The value goes straight to setBackgroundColor, so it is a colour int, not a resource id.
        headerLayout.setBackgroundColor(style);
        // Back and home change only the left label, not its visibility. Any other action value
        // changes the colour alone.
        if (action == ACTION_BACK) {
            left.setText(R.string.interhos_back);
        } else if (action == ACTION_HOME) {
            left.setText(R.string.interhos_home);
        } else if (action == ACTION_SHARE || action == ACTION_MORE) {
            right.setText(action == ACTION_SHARE ? R.string.interhos_share : R.string.interhos_more);
            // Unlike back and home, share and more also make the right button visible, which
            // undoes an earlier setRightVisible(false).
            right.setVisibility(View.VISIBLE);
        }
    }
}
