/*
 * Compound view for an input row. The constructor inflates the layout into itself and applies the
 * hint and icon from XML attributes. The field and icon are exposed so a screen can attach
 * watchers and click handlers, and getEditValue returns the current text as a String.
 */
package com.lanrelor.monkey.rubikapp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanrelor.monkey.rubikapp.R;

/**
 * An input row: a field (edtv_content) with the hint given in XML (sb_hint) and a trailing icon
 * (sb_icon) that the screen uses to clear the field or show the password.
 */
public class ListItemSBSingleLineEdit extends LinearLayout {

    private final EditText editText;
    private final ImageView imageView;

    public ListItemSBSingleLineEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attached to this (the last argument is true), so the findViewById calls below search the
        // inflated children.
        LayoutInflater.from(context).inflate(R.layout.layout_list_item_sb_single_line_edit, this, true);
        editText = (EditText) findViewById(R.id.edtv_content);
        imageView = (ImageView) findViewById(R.id.iv_icon);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListItemSBSingleLineEdit);
        editText.setHint(a.getString(R.styleable.ListItemSBSingleLineEdit_sb_hint));
        imageView.setImageDrawable(a.getDrawable(R.styleable.ListItemSBSingleLineEdit_sb_icon));
        // Recycled only after both attributes have been read.
        a.recycle();
    }

    public EditText getEditText() {
        return editText;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public String getEditValue() {
        return editText.getText().toString();
    }
}
