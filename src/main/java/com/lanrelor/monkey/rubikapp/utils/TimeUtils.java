/*
 * Wraps a 60-second CountDownTimer for a code button. bind() builds the timer around the button,
 * field, label and watcher, and start() runs it. bind() must therefore come first, or start() and
 * getTimer() find no timer.
 */
package com.lanrelor.monkey.rubikapp.utils;

import android.os.CountDownTimer;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

/**
 * The resend countdown of an SMS code button: while it runs the button is disabled and shows the
 * label formatted with the seconds left; at the end the button gets its text back and the phone
 * field's watcher, which the screen took off while counting, is put back and run once.
 */
public class TimeUtils {

    private static final long SECONDS = 60;

    private CountDownTimer timer;

    public TimeUtils bind(final Button button, final EditText editText, final String label, final TextWatcher watcher) {
        // Captured before the first tick rewrites the label, so that onFinish can restore it.
        final CharSequence text = button.getText();
        timer = new CountDownTimer(SECONDS * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                button.setEnabled(false);
                // Rounds the remaining milliseconds up: 59001 ms shows 60 and 1 ms shows 1, so the
                // label never reads 0 while counting.
                button.setText(String.format(label, (millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                button.setText(text);
                editText.addTextChangedListener(watcher);
                watcher.onTextChanged(editText.getText(), 0, 0, editText.getText().length());
            }
        };
        return this;
    }

    public void start() {
        timer.start();
    }

    public CountDownTimer getTimer() {
        return timer;
    }
}
