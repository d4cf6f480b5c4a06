/*
 * Creates loading dialogs whose RotateLoading is already spinning. The one-argument form uses the
 * default loading text, and the dialog is returned without being shown.
 */
package com.tencent.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.tencent.qcloud.common.R;

/**
 * Loading dialog with a spinning RotateLoading and a text.
 */
public class DialogHelper {

    public static Dialog loadingDialog(Context context) {
        return loadingDialog(context, R.string.tencent_dialog_loading);
    }

    public static Dialog loadingDialog(Context context, int textRes) {
        Dialog dialog = new Dialog(context, R.style.im_loading_dialog);
        dialog.setContentView(R.layout.dialog_video_loading);
        // The dialog is not cancelable, so Back cannot close it; the caller must dismiss it.
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.tv_dialog_loading)).setText(textRes);
        ((RotateLoading) dialog.findViewById(R.id.pb_rotate_loading)).start();
        return dialog;
    }
}
