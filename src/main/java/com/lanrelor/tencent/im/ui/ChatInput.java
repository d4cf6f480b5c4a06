/*
 * Input bar of the chat screen; it turns taps and touches into ChatView calls. Text is sent only
 * when it is not blank, and the plus button toggles the extra panel. Photo and voice first go
 * through the host activity's permission check, which must call back onCameraPermissionGranted or
 * onRecordPermissionGranted. Three flags track a voice gesture: pressing while the finger is down,
 * recording once permission arrived during the press, and outside while the finger is off the
 * button. Release then either ends or cancels the recording.
 */
package com.lanrelor.tencent.im.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lanrelor.tencent.im.R;
import com.lanrelor.tencent.im.viewpresent.ChatView;
import com.pelvofen.permission.BasePermissionFragmentActivity;

/**
 * The input bar: a text box with its send button, a hold-to-talk button (sliding off it cancels)
 * and a "more" panel with image, photo and teaching-material actions. Voice and photo first ask
 * the host screen for their permission (codes 1 and 2).
 */
public class ChatInput extends LinearLayout implements View.OnClickListener, View.OnTouchListener {
    /**
     * Request codes passed to startPermissionCheck; the host must map each one back to its
     * matching callback here.
     */
    private static final int PERMISSION_RECORD = 1;
    private static final int PERMISSION_CAMERA = 2;
    private final EditText editText;
    private final View morePanel;
    /**
     * Must be set before any click or touch, since every action calls it directly.
     */
    private ChatView chatView;
    private boolean pressing;
    /**
     * Recording starts only when permission is granted while the button is still pressed, so a
     * grant that arrives after release starts nothing.
     */
    private boolean recording;
    private boolean outside;

    public enum InputMode {
        NONE, TEXT, MORE
    }

    public ChatInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.chat_input, this);
        editText = (EditText) findViewById(R.id.input);
        morePanel = findViewById(R.id.more_panel);
        findViewById(R.id.btn_send).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.btn_image).setOnClickListener(this);
        findViewById(R.id.btn_photo).setOnClickListener(this);
        findViewById(R.id.btn_teach).setOnClickListener(this);
        findViewById(R.id.btn_voice).setOnTouchListener(this);
    }

    public void setChatView(ChatView chatView) {
        this.chatView = chatView;
    }

    public void setTeachEnable(boolean enable) {
        findViewById(R.id.btn_teach).setVisibility(enable ? VISIBLE : GONE);
    }

    /**
     * NONE and MORE hide the keyboard while TEXT leaves it alone, and only MORE shows the panel.
     */
    public void setInputMode(InputMode mode) {
        morePanel.setVisibility(mode == InputMode.MORE ? VISIBLE : GONE);
        if (mode != InputMode.TEXT) {
            hideSoftInput();
        }
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void onRecordPermissionGranted() {
        // Ignores a grant that arrives after the finger is lifted, and prevents a second start
        // within one press.
        if (pressing && !recording) {
            recording = true;
            // Each recording begins with the finger counted as on the button.
            outside = false;
            chatView.startSendVoice();
        }
    }

    public void onCameraPermissionGranted() {
        chatView.sendPhoto();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_send) {
            // Whitespace-only text is ignored; the view reads the text itself through getText.
            if (getText().trim().length() > 0) {
                chatView.sendText();
            }
        } else if (id == R.id.btn_add) {
            // The panel's current visibility decides the toggle, so a panel hidden by setInputMode
            // reopens on the next tap.
            setInputMode(morePanel.getVisibility() == VISIBLE ? InputMode.NONE : InputMode.MORE);
        } else if (id == R.id.btn_image) {
            chatView.sendImage();
        } else if (id == R.id.btn_photo) {
            ((BasePermissionFragmentActivity) getContext()).startPermissionCheck(PERMISSION_CAMERA);
        } else if (id == R.id.btn_teach) {
            chatView.sendTeach();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Permission is asked on every press, and the context must be a
                // BasePermissionFragmentActivity or the cast below throws.
                pressing = true;
                ((BasePermissionFragmentActivity) getContext()).startPermissionCheck(PERMISSION_RECORD);
                break;
            case MotionEvent.ACTION_MOVE:
                // Touch coordinates are relative to the button, so the rect from 0,0 to its size
                // is the button itself; on a 200 by 80 button, a move to y = -10 counts as
                // outside.
                boolean out = !new Rect(0, 0, v.getWidth(), v.getHeight()).contains((int) event.getX(), (int) event.getY());
                // Only crossings are reported, so the view gets one pause or resume per crossing
                // rather than one per move event.
                if (recording && out != outside) {
                    outside = out;
                    if (out) {
                        chatView.pauseVoiceSending();
                    } else {
                        chatView.resumeVoiceSending();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressing = false;
                if (recording) {
                    recording = false;
                    // Lifting off the button, or a system cancel, discards the recording, while
                    // lifting on the button sends it.
                    if (outside || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        chatView.cancelSendVoice();
                    } else {
                        chatView.endSendVoice();
                    }
                }
                break;
        }
        // Consuming every event keeps the move and up events of the gesture coming to this
        // listener.
        return true;
    }
}
