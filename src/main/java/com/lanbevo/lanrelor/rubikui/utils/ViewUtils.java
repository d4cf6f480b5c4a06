/*
 * Switches a view between shown and gone or invisible, and does nothing for a null view, so
 * callers need no checks.
 */
package com.lanbevo.lanrelor.rubikui.utils;

import android.view.View;

/**
 * Visibility switches that let a missing (null) view pass.
 */
public class ViewUtils {

    public static void setGone(View view, boolean gone) {
        if (view != null) {
            // Passing false always restores VISIBLE.
            view.setVisibility(gone ? View.GONE : View.VISIBLE);
        }
    }

    public static void setInvisible(View view, boolean invisible) {
        if (view != null) {
            view.setVisibility(invisible ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
