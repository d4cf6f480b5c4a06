package com.pacific.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Stand-in for com.pacific.recyclerview.SuperRecyclerView (not served): a RecyclerView.
 */
public class SuperRecyclerView extends RecyclerView {

    public SuperRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
