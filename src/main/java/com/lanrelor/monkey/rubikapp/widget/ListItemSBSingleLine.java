/*
 * Compound view for a settings row. The constructor inflates its layout into itself, sets the
 * label once from the sb_title attribute, and keeps the value TextView so that setValue can change
 * the right-hand text later.
 */
package com.lanrelor.monkey.rubikapp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrelor.monkey.rubikapp.R;

/** A settings row: the label given in XML (sb_title), a value and an arrow (iv_arrow). */
public class ListItemSBSingleLine extends LinearLayout {

    private final TextView valueView;

    public ListItemSBSingleLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_list_item_sb_single_line, this, true);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListItemSBSingleLine);
        ((TextView) findViewById(R.id.tv_label)).setText(a.getString(R.styleable.ListItemSBSingleLine_sb_title));
        // The TypedArray goes back to the pool right after the label is read; it must not be read
        // after recycle().
        a.recycle();
        valueView = (TextView) findViewById(R.id.tv_value);
    }

    public void setValue(String value) {
        valueView.setText(value);
    }
}
