/*
 * Text label for the voice gesture: start and resume show the sending hint, pause shows the
 * release-to-cancel hint, and stop clears it.
 */
package com.lanrelor.tencent.im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanrelor.tencent.im.R;

/**
 * Recording indicator: tells whether releasing the button sends or cancels.
 */
public class VoiceSendingView extends TextView {

    public VoiceSendingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        resume();
    }

    public void stop() {
        // Only the text is cleared; visibility is left as it is.
        setText(null);
    }

    public void pause() {
        setText(R.string.chat_voice_release_cancel);
    }

    public void resume() {
        setText(R.string.chat_voice_sending);
    }
}
