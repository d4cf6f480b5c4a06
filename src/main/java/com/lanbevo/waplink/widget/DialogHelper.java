/*
 * Builds the shell's dialogs from AlertDialog and ProgressDialog and returns them unshown, so the
 * caller decides when to show them and keeps the reference. The two-button and one-button builders
 * are the base. The short confirm and tip variants fill in the cancel and OK string resources and
 * pass a null title, which gives a dialog without a title row. The first-run dialog wires its one
 * button to store the first-run flag.
 */
package com.lanbevo.waplink.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lanbevo.waplink.R;
import com.lanbevo.waplink.utils.SharePreUtils;

/**
 * Dialogs of the web shell. None is shown here. A button calls its listener with
 * BUTTON_POSITIVE (confirming button) or BUTTON_NEGATIVE while the dialog still shows, and the
 * dialog is dismissed after.
 */
public final class DialogHelper {

    public static Dialog createLoadingDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(R.string.interhos_loading));
        // Only a touch outside is blocked here; the back key can still cancel the dialog, because
        // setCancelable is left at the Dialog default.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static Dialog createAlertDialog(Context context, String title, String content,
                                           DialogInterface.OnClickListener listener, String buttonText) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(content)
                .setPositiveButton(buttonText, listener).create();
    }

    public static Dialog createConfirmDialog(Context context, String title, String content,
                                             DialogInterface.OnClickListener left,
                                             DialogInterface.OnClickListener right,
                                             String leftText, String rightText) {
        // The left button goes to the negative slot and the right one to the positive slot, so the
        // right button is the confirming one.
        return new AlertDialog.Builder(context).setTitle(title).setMessage(content)
                .setNegativeButton(leftText, left).setPositiveButton(rightText, right).create();
    }

    public static Dialog createConfirmDialog(Context context, String message, DialogInterface.OnClickListener onConfirm) {
        // The cancel button gets a null listener, so it only dismisses the dialog.
        return createConfirmDialog(context, null, message, null, onConfirm,
                context.getString(R.string.interhos_cancel), context.getString(R.string.interhos_ok));
    }

    public static Dialog createTipDialog(Context context, String message, DialogInterface.OnClickListener listener) {
        return createAlertDialog(context, null, message, listener, context.getString(R.string.interhos_ok));
    }

    /** Shown until the user confirms it once. */
    public static Dialog createFirstRunDialog(final Context context) {
        Dialog dialog = createAlertDialog(context, null, context.getString(R.string.interhos_first_run),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharePreUtils.setFirstRunFlag(context, 1);
                    }
                }, context.getString(R.string.interhos_first_run_ok));
        // Back and outside touches are blocked, so the dialog can close only through its button,
        // which is the path that writes the flag.
        dialog.setCancelable(false);
        return dialog;
    }
}
