package com.pacific.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Stand-in for com.pacific.recyclerview.SuperScrollRecyclerView (not served): a RecyclerView that
 * sits inside a scroll view and leaves the scrolling to it.
 */
public class SuperScrollRecyclerView extends RecyclerView {

    public SuperScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(false);
    }
}
