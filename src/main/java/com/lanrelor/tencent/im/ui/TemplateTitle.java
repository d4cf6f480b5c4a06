/*
 * Title bar view with a back button, a title and an optional text action on the right. Back
 * finishes the hosting activity until setBackListener replaces that click listener.
 * setMoreTextContext labels the right text and shows it. moreChecked is a plain flag that callers
 * set and read, tied to no view.
 */
package com.lanrelor.tencent.im.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrelor.tencent.im.R;

/**
 * Title bar: back, title, and a right-hand text action shown once it has a label. Back closes the
 * screen unless a listener is set.
 */
public class TemplateTitle extends LinearLayout {
    private final TextView titleText;
    private final TextView moreText;
    private boolean moreChecked;

    public TemplateTitle(final Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.title_template, this);
        titleText = (TextView) findViewById(R.id.title_text);
        moreText = (TextView) findViewById(R.id.txt_more);
        // The default back action casts the context to Activity, so this view must sit in an
        // activity's layout.
        findViewById(R.id.title_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).finish();
            }
        });
    }

    public void setTitleText(String text) {
        titleText.setText(text);
    }

    public void setMoreTextContext(int stringRes) {
        moreText.setText(stringRes);
        moreText.setVisibility(VISIBLE);
    }

    public void setMoreTextAction(OnClickListener listener) {
        moreText.setOnClickListener(listener);
    }

    /**
     * Replaces the default finish action rather than adding to it.
     */
    public void setBackListener(OnClickListener listener) {
        findViewById(R.id.title_back).setOnClickListener(listener);
    }

    public boolean isMoreChecked() {
        return moreChecked;
    }

    public void setMoreChecked(boolean checked) {
        moreChecked = checked;
    }
}
