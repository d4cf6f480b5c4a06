/*
 * Checked exception that carries the reason a request failed, with a helper that shows a fixed
 * error toast.
 */
package com.pelvofen.updata.manager.exception;

import android.content.Context;
import android.widget.Toast;

import com.pelvofen.tools.R;

/**
 * A failed update request: no connection, no answer or an HTTP error status.
 */
public class UpdataHttpException extends Exception {

    public UpdataHttpException(String message) {
        super(message);
    }

    /** Tells the user that the update check failed. */
    public void showError(Context context) {
        // The message is not shown; the toast text comes from a string resource.
        Toast.makeText(context, context.getString(R.string.app_update_error), Toast.LENGTH_SHORT).show();
    }
}
