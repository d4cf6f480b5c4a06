/*
 * Turns auto-measure on when constructed, on an otherwise default vertical LinearLayoutManager, so
 * the list measures itself from its rows.
 */
package com.lanrelor.monkey.rubikapp.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A vertical LinearLayoutManager for lists inside scroll views. Its auto-measure lays out every
 * row when the height is unbounded, so the list is as tall as all of them.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
        setAutoMeasureEnabled(true);
    }
}
