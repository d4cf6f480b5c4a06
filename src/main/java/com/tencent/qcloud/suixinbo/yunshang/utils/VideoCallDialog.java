/*
 * Dialog that shows the video call control bar at the bottom of the screen, at full screen width.
 * Its buttons are wired to a listener supplied by the caller. The caller's handler is shared: a
 * tap on the bar's empty area dismisses the dialog and removes message 10 from that handler. The
 * dismissed flag is set on every dismissal and cleared on each show, so it reports whether the
 * dialog is currently closed.
 */
package com.tencent.qcloud.suixinbo.yunshang.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.tencent.qcloud.suixinbo.R;
import com.tencent.qcloud.suixinbo.utils.UIUtils;

/**
 * 视频通话控制栏
 */
public class VideoCallDialog extends Dialog implements DialogInterface.OnDismissListener {
    private static final String TAG = "LiveControlDialog";

    private Context mContext;

    /**
     * The same listener is set on all five controls, so it receives each of their clicks and must
     * tell them apart itself.
     */
    private View.OnClickListener mListener;

    private Button cameraBtn;
    private Button hangupBtn;
    private Button switchBtn;
    private Button openBtn;
    private ImageView floatButton;
    View contentView;

    Handler handler;


    /**
     * onDismiss runs for every way of closing, including cancel and outside touch, so this flag
     * becomes true for each of them.
     */
    private boolean dismissed;

    public Button getCameraBtn() {
        return cameraBtn;
    }

    public Button getSwitchBtn() {
        return switchBtn;
    }

    public VideoCallDialog(@NonNull Context context, View.OnClickListener listener, Handler handler) {
        super(context, R.style.floag_dialog);
        this.mContext = context;
        this.mListener = listener;
        this.handler = handler;
        // Inflated with a null parent, so the layout params come from setContentView below: screen
        // width, with height wrapping the bar.
        contentView = LayoutInflater.from(this.mContext).inflate(R.layout.qav_bottom_control_new, null, false);
        int width = UIUtils.getScreenWidth(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(contentView, params);
        // Must follow setContentView, because findViewById searches the content that was just set
        // and would otherwise return null.
        initUI();
        //noinspection ConstantConditions
        Window window = getWindow();
        // The attributes are read and written back after gravity is set, which pins the dialog to
        // the bottom edge.
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(wl);
        // Touching outside the dialog also dismisses it, but unlike a tap on the content, it
        // leaves message 10 queued on handler.
        setCanceledOnTouchOutside(true);
        setOnDismissListener(this);
    }

    private void initUI() {
        cameraBtn = (Button) findViewById(R.id.qav_bottombar_camera);
        hangupBtn = (Button) findViewById(R.id.qav_bottombar_hangup);
        switchBtn = (Button) findViewById(R.id.qav_bottombar_switch);
        openBtn = (Button) findViewById(R.id.qav_bottombar_openc);
        floatButton = (ImageView) findViewById(R.id.btn_f);
        cameraBtn.setOnClickListener(mListener);
        hangupBtn.setOnClickListener(mListener);
        switchBtn.setOnClickListener(mListener);
        openBtn.setOnClickListener(mListener);
        floatButton.setOnClickListener(mListener);
        // 点击空白区域关闭控制栏
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, VideoCallDialog.class);
                // The isShowing check makes a tap while already closed do nothing, so message 10
                // is removed only by the tap that closes the dialog.
                if (isShowing()) {
                    dismiss();
                    // Removes any pending message 10 from handler so it is not handled after a manual
                    // close.
                    handler.removeMessages(10);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * On KITKAT and later, sets the window to fullscreen, which hides the status bar while the
     * dialog shows.
     */
    private void applyCompat() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        dismissed = true;
    }


    @Override
    public void show() {

        super.show();
        // Cleared after super.show() so that dismissed reflects the current showing.
        dismissed = false;
    }


}
