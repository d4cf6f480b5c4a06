/*
 * Builds alert dialogs for the chat; the close dialog has a single confirm button and is dismissed
 * only through it.
 */
package com.lanrelor.tencent.im.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lanrelor.tencent.im.R;

public class DialogUtil {

    public interface CloseLaterListener {
        void onCloseLater();
    }

    /** A dialog that can't be dismissed otherwise; its button closes the chat. */
    public static Dialog createCloseDialog(Context context, String message, final CloseLaterListener listener) {
        // setCancelable(false) blocks the back key and outside touches, leaving the button as the
        // only way out.
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.chat_close_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed before the listener runs; the listener must not
                        // be null.
                        dialog.dismiss();
                        listener.onCloseLater();
                    }
                })
                .create();
    }
}
