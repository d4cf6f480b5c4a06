/*
 * Inflates the closing card of a finished consultation, fills its text with the doctor's name, and
 * hands the view to the caller to place.
 */
package com.lanrelor.tencent.im.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanrelor.tencent.im.R;

/**
 * The card at the end of a closed consultation's messages.
 */
public class CommentView {
    private final View contentView;

    public CommentView(Context context, String doctorName) {
        // Inflated with no parent, so the root's layout params take effect only once the caller
        // attaches it.
        contentView = LayoutInflater.from(context).inflate(R.layout.view_chat_comment, null);
        ((TextView) contentView.findViewById(R.id.txt_comment)).setText(
                context.getString(R.string.chat_comment_closed, doctorName));
    }

    public View getContentView() {
        return contentView;
    }
}
