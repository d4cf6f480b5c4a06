/*
 * Visibility and keyboard helpers: setVisible maps a boolean to VISIBLE or GONE, and the keyboard
 * helpers act on the activity's focused view.
 */
package com.lanrelor.tencent.im.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class ViewUtils {

    public static void setVisible(View view, boolean visible) {
        // False means GONE, so the view also gives up its layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With no focused view there is no window token to use, so nothing is hidden.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Hides the keyboard unless a text field has the focus. */
    public static void checkSoftInput(Activity activity) {
        // Any focus that is not an EditText, including no focus at all, hides the keyboard.
        if (!(activity.getCurrentFocus() instanceof EditText)) {
            hideSoftInput(activity);
        }
    }
}
