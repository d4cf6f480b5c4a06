/*
 * Moves an ongoing call into a floating window and keeps it there until the call ends or the user
 * taps it. The first matching start command inflates the window, binds the call's AV view to it,
 * registers the service as call listener and starts a timer counted from the call's start time.
 * closeWindow is the single teardown step, shared by the tap, the end of the call and onDestroy.
 * It does nothing once the view is gone.
 */
package com.tencent.qcloud.suixinbo.yunshang;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Chronometer;

import com.alibaba.fastjson.JSON;
import com.tencent.callsdk.ILVCallListener;
import com.tencent.callsdk.ILVCallManager;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.view.AVRootView;
import com.tencent.qcloud.suixinbo.R;
import com.tencent.qcloud.suixinbo.yunshang.utils.TSLFloatWindowUtil;

/**
 * 通话悬浮窗：CMD 2184 时把通话放进悬浮窗并计时；点击悬浮窗回到诊间（FROM_WINDOW），通话结束时关闭
 */
public class TSLCallService extends Service implements ILVCallListener {
    public static final int CMD_FLOAT_WINDOW = 2184;
    private View floatView;
    private String jsonInitData;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // floatView doubles as the "window shown" flag: a repeated command while the window is up
        // is ignored, and other commands or a null intent only return.
        if (intent != null && intent.getIntExtra("CMD", 0) == CMD_FLOAT_WINDOW && floatView == null) {
            jsonInitData = intent.getStringExtra("jsonInitData");
            floatView = LayoutInflater.from(this).inflate(R.layout.view_float_call, null);
            ILVCallManager.getInstance().initAvView((AVRootView) floatView.findViewById(R.id.float_av_root_view));
            ILVCallManager.getInstance().addCallListener(this);
            long startDateTime = JSON.parseObject(jsonInitData).getLongValue("startDateTime");
            Chronometer time = (Chronometer) floatView.findViewById(R.id.float_call_time);
            // The timer is backdated by the time already spent in the call. A startDateTime 90 000
            // ms ago gives base = elapsedRealtime() − 90 000, so the display starts at 01:30. A
            // missing or zero startDateTime reads as 0 and starts it at 00:00.
            time.setBase(SystemClock.elapsedRealtime() - (startDateTime > 0 ? System.currentTimeMillis() - startDateTime : 0));
            time.start();
            floatView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The window is closed before EnterVideoActivity starts, so the call view and
                    // listener are released first. NEW_TASK is needed because the start comes from
                    // a Service rather than an Activity, and the same jsonInitData goes back with
                    // FROM_WINDOW set.
                    closeWindow();
                    Intent back = new Intent(TSLCallService.this, EnterVideoActivity.class);
                    back.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    back.putExtra("FROM_WINDOW", true);
                    back.putExtra("jsonInitData", jsonInitData);
                    startActivity(back);
                    stopSelf();
                }
            });
            // All window geometry comes from one dimension: a size of 120 px passes 0, 60, 120 and
            // 160.
            int size = getResources().getDimensionPixelSize(R.dimen.float_call_size);
            TSLFloatWindowUtil.addViewToWindow(this, floatView,
                    TSLFloatWindowUtil.getFloatWindowParams(Gravity.TOP | Gravity.END, 0, size / 2, size, size * 4 / 3));
        }
        // START_NOT_STICKY: after the process is killed the service is not recreated unless new
        // start commands arrive.
        return START_NOT_STICKY;
    }

    private void closeWindow() {
        if (floatView != null) {
            // The listener is removed together with the view, so a later call event cannot reach a
            // service whose window is gone.
            ILVCallManager.getInstance().removeCallListener(this);
            TSLFloatWindowUtil.removeViewFromWindow(this, floatView);
            floatView = null;
        }
    }

    @Override
    public void onCallEstablish(int callId) {
    }

    @Override
    public void onCallEnd(int callId, int endResult, String endInfo) {
        // When the call ends the room is left too and the service stops itself; the closeWindow
        // that runs again through onDestroy then finds no view and does nothing.
        closeWindow();
        ILiveRoomManager.getInstance().quitRoom();
        stopSelf();
    }

    @Override
    public void onException(int iExceptionId, int errCode, String errMsg) {
    }

    @Override
    public void onDestroy() {
        closeWindow();
        super.onDestroy();
    }
}
