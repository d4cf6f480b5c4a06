/*
 * Builds a dialog with an optional title, message and up to two buttons through chained calls.
 * builder must run first: it creates the Dialog and looks up every view, so any other method
 * called before it fails on null fields. Every part starts hidden and each setter reveals only
 * what it fills in; the divider shows only when both buttons are present.
 */
package com.tencent.qcloud.suixinbo.yunshang.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tencent.qcloud.suixinbo.R;

/**
 * 提示对话框：标题、内容和两个按钮；按钮先关闭对话框，再调用各自的监听
 */
public class AlertDialog {
    private final Context context;
    private Dialog dialog;
    private TextView title;
    private TextView msg;
    private TextView negButton;
    private TextView posButton;
    private View line;

    public AlertDialog(Context context) {
        this.context = context;
    }

    /**
     * Creates a fresh Dialog each time it is called, dropping views from an earlier build, and
     * ends by hiding every part.
     */
    public AlertDialog builder() {
        dialog = new Dialog(context, R.style.CrisisDialog);
        dialog.setContentView(R.layout.dialog_default);
        title = (TextView) dialog.findViewById(R.id.tv_title);
        msg = (TextView) dialog.findViewById(R.id.tv_content);
        negButton = (TextView) dialog.findViewById(R.id.btn_left);
        posButton = (TextView) dialog.findViewById(R.id.btn_right);
        line = dialog.findViewById(R.id.line);
        return setGone();
    }

    /**
     * Public, so a caller can re-hide a built dialog; texts and listeners stay set and only
     * visibility changes.
     */
    public AlertDialog setGone() {
        title.setVisibility(View.GONE);
        msg.setVisibility(View.GONE);
        negButton.setVisibility(View.GONE);
        posButton.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
        return this;
    }

    public AlertDialog setTitle(String text) {
        title.setText(text);
        title.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setMsg(String text) {
        msg.setText(text);
        msg.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        return setButton(negButton, text, listener);
    }

    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        return setButton(posButton, text, listener);
    }

    private AlertDialog setButton(TextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        // Recomputed on every button call. Setting only the negative button leaves the line gone;
        // adding the positive one afterwards turns it on.
        line.setVisibility(negButton.getVisibility() == View.VISIBLE && posButton.getVisibility() == View.VISIBLE
                ? View.VISIBLE : View.GONE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener only closes the dialog.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return this;
    }

    /**
     * Like show, this needs builder to have run first.
     */
    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        dialog.show();
    }
}
