/*
 * Builds and shows a styled dialog from the dialog_default layout, with an optional title, a
 * message and up to two buttons. The shorter overloads delegate to the full one: the first leaves
 * out the right button, and the second keeps the message in its default alignment.
 */
package com.pelvofen.permission;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.pelvofen.tools.R;

public final class DialogHelper {
    /**
     * A null leftListener here hides both buttons, since the right listener is always null.
     */
    public static Dialog createDialog(Context context, @Nullable String title, String message, @Nullable final DialogInterface.OnClickListener leftListener, String leftText) {
        return createDialog(context, title, message, leftListener, null, leftText, null);
    }


    public static Dialog createDialog(Context context, @Nullable String title, String message, @Nullable final DialogInterface.OnClickListener leftListener, @Nullable final DialogInterface.OnClickListener rightListener, String leftText, String rightText) {
        return createDialog(context, title, message, leftListener, rightListener, leftText, rightText, false);
    }

    /**
     * @param centerMessage 居中样式
     */
    public static Dialog createDialog(Context context, @Nullable String title, String message, @Nullable final DialogInterface.OnClickListener leftListener, @Nullable final DialogInterface.OnClickListener rightListener, String leftText, String rightText, boolean centerMessage) {
        // Declared final so the button handlers can hand it to the listeners.
        final Dialog dialog = new Dialog(context, R.style.CrisisDialog);
        dialog.setContentView(R.layout.dialog_default);
        // TextUtils.isEmpty treats null and the empty string alike, so both hide the title view.
        if (!TextUtils.isEmpty(title)) {
            TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        } else {
            dialog.findViewById(R.id.tv_title).setVisibility(View.GONE);
        }
        TextView tvContent = (TextView) dialog.findViewById(R.id.tv_content);
        if (centerMessage)
            tvContent.setGravity(Gravity.CENTER);
        tvContent.setText(message);

        TextView btnLeft = (TextView) dialog.findViewById(R.id.btn_left);
        TextView btnRight = (TextView) dialog.findViewById(R.id.btn_right);

        // A missing listener hides its button and the divider line, and the remaining button gets
        // the full-width background; with both missing, no button shows.
        if (leftListener == null) {
            dialog.findViewById(R.id.line).setVisibility(View.GONE);
            btnLeft.setVisibility(View.GONE);
            btnRight.setBackground(context.getResources().getDrawable(R.drawable.bg_dialog_btn_whole));
        } else {
            btnLeft.setText(leftText);
            btnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // CrashTrail records the click before it reaches the caller's listener.
                    CrashTrail.getInstance().onClickEventEnter(v, DialogHelper.class);
                    // The listener gets 0 for the left button and 1 for the right.
                    leftListener.onClick(dialog, 0);
                }
            });
        }

        if (rightListener == null) {
            dialog.findViewById(R.id.line).setVisibility(View.GONE);
            btnRight.setVisibility(View.GONE);
            btnLeft.setBackground(context.getResources().getDrawable(R.drawable.bg_dialog_btn_whole));
        } else {
            btnRight.setText(rightText);
            btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, DialogHelper.class);
                    rightListener.onClick(dialog, 1);
                }
            });
        }
        // Shown before it is returned, so callers only keep the reference, for example to check
        // isShowing.
        dialog.show();
        return dialog;
    }



}
