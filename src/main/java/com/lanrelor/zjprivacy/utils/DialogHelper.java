/*
 * Builds non-cancellable dialogs from a layout. create sets the title and content text, and bind
 * wires each button to a DialogInterface listener. The dialog is then shown and returned so the
 * caller can dismiss it.
 */
package com.lanrelor.zjprivacy.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.lanrelor.zjprivacy.R;

/**
 * The privacy dialogs. They cannot be cancelled by back or an outside tap, and a button click
 * does not dismiss them: the listener decides (left passes which = 0, right 1).
 */
public class DialogHelper {

    public static Dialog showDialogWithButtons(Context context, String title, String content,
                                               DialogInterface.OnClickListener left, DialogInterface.OnClickListener right,
                                               String leftText, String rightText) {
        // create must come first, because bind looks up its buttons in the content view set there.
        Dialog dialog = create(context, R.layout.dialog_privacy, title, content);
        bind(dialog, R.id.btn_left, leftText, left, 0);
        bind(dialog, R.id.btn_right, rightText, right, 1);
        dialog.show();
        return dialog;
    }

    /** One button, its text from the layout. */
    public static Dialog showChildDialog(Context context, String title, String content, DialogInterface.OnClickListener listener) {
        Dialog dialog = create(context, R.layout.dialog_privacy_child, title, content);
        // A null text keeps the button label from the layout; the click still reports which = 1.
        bind(dialog, R.id.btn_right, null, listener, 1);
        dialog.show();
        return dialog;
    }

    private static Dialog create(Context context, int layout, String title, String content) {
        Dialog dialog = new Dialog(context, R.style.CrisisDialog);
        dialog.setContentView(layout);
        // setCancelable(false) also blocks cancelling by an outside tap, because that kind of
        // cancel only applies to cancelable dialogs.
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.tv_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.tv_content)).setText(content);
        return dialog;
    }

    private static void bind(final Dialog dialog, int id, String text, final DialogInterface.OnClickListener listener, final int which) {
        // The id must be a TextView or a subclass such as Button, or the cast throws.
        TextView button = (TextView) dialog.findViewById(id);
        if (text != null) {
            button.setText(text);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is required. It is only reached on a tap, so a null listener fails
                // at that point rather than when bind runs.
                listener.onClick(dialog, which);
            }
        });
    }
}
