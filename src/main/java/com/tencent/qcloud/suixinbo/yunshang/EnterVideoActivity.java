/*
 * Runs one two-party video call screen and keeps it alive across a hand-off to a floating-window
 * service. onCreate reads the room number and peer id from the launching intent, then enterVideo
 * either resumes a call handed back from the service or creates the room, falling back to joining
 * it three seconds after a create failure. Once in the room, recording starts and a background
 * thread polls until the peer's video view appears. Any touch shows a self-hiding control dialog;
 * camera on/off and hang-up are sent to the peer as custom JSON messages, and the peer's messages
 * arrive back as SwitchVideoModelEvent. The showInFloatWindow flag decides whether onPause and
 * onDestroy tear the call down or leave it running.
 */
package com.tencent.qcloud.suixinbo.yunshang;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bonree.agent.android.harvest.ActivityInfo;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.tencent.TIMManager;
import com.tencent.callsdk.ILVBCallMemberListener;
import com.tencent.callsdk.ILVCallListener;
import com.tencent.callsdk.ILVCallManager;
import com.tencent.callsdk.ILVCallOption;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.ilivesdk.core.ILiveRecordOption;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.data.msg.ILiveCustomMessage;
import com.tencent.ilivesdk.view.AVRootView;
import com.tencent.ilivesdk.view.AVVideoView;
import com.tencent.qcloud.suixinbo.R;
import com.tencent.qcloud.suixinbo.utils.Constants;
import com.tencent.qcloud.suixinbo.utils.LTool;
import com.tencent.qcloud.suixinbo.yunshang.event.SwitchVideoModelEvent;
import com.tencent.qcloud.suixinbo.yunshang.event.TimeCountEvent;
import com.tencent.qcloud.suixinbo.yunshang.utils.AlertDialog;
import com.tencent.qcloud.suixinbo.yunshang.utils.TSLFloatWindowUtil;
import com.tencent.qcloud.suixinbo.yunshang.utils.VideoCallDialog;
import com.cyvofen.xksocket.XKVideoServLib;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@Instrumented
public class EnterVideoActivity extends Activity implements ILVBCallMemberListener, ILVCallListener {
    private AVRootView avRootView;
    /**
     * Room number from the "CALLID" extra, defaulting to 0, and replaced by the JSON value when
     * resuming from the floating window; it is also the recording name prefix and the id that
     * onCallEnd matches.
     */
    private int callId;
    /**
     * Read from the "hostid" extra and used only to build the recording file name.
     */
    private String hostId;



    /**
     * Selects the camera in switchCamera: true maps to camera 0, false to camera 1; the switch
     * button flips it.
     */
    private boolean isCameraOn = true;
    /**
     * Set to true just before finishing when the call moves to the floating window, so onPause and
     * onDestroy leave the room and recording running.
     */
    public boolean showInFloatWindow = false;
    /**
     * Whether the local camera is on; it is replayed into the dialog by switchVideoModel each time
     * dispatchTouchEvent shows it.
     */
    private boolean isVideoModel=true;
    /**
     * Message 10 is the auto-hide signal that dispatchTouchEvent posts 10 seconds after showing
     * the dialog; this handler also runs the delayed join retry and is passed to the dialog.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 10) {
                if (videoCallDialog != null && videoCallDialog.isShowing()) {
                    videoCallDialog.dismiss();
                }
            }
            // Returning false means the message is not marked handled here, so the Handler's own
            // handleMessage also runs and does nothing extra.
            return false;
        }
    });
    /**
     * Call start time in milliseconds; it stays 0 until restored from startDateTime or set by the
     * first onCallEstablish, and it is passed to the service as startDateTime.
     */
    private long startTime;
    private String TAG = "EnterVideoActivity";
    private AlertDialog myDialog;
    private String remoteId;
    /**
     * Volatile because checkVideo's background thread reads it; onDestroy sets it to stop that
     * polling loop.
     */
    private volatile boolean destroyed;
    /**
     * JSON description of the call carried between this activity and the floating-window service;
     * it is rebuilt in onCreate and read again when the float button is tapped.
     */
    protected String jsonInitData;
    /**
     * Created lazily on the first touch and dismissed and cleared in onDestroy.
     */
    private VideoCallDialog videoCallDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_entervideo);
        // Registered before the room is entered so peer hang-up and camera events are not missed;
        // it is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        checkPermission();


        myDialog = new AlertDialog(this).builder();
        avRootView = (AVRootView) findViewById(R.id.av_root_view);
        // The root view is handed to the room manager before enterVideo creates or joins the room,
        // so the call's video views render into it.
        ILiveRoomManager.getInstance().initAvRootView(avRootView);

        // Gravity value passed straight to the root view's layout.
        avRootView.setGravity(2);
        callId = getIntent().getIntExtra("CALLID", 0);//房间号
        hostId = getIntent().getStringExtra("hostid");
        remoteId = getIntent().getStringExtra("REMOTEID");//远程ID
        LTool.e(TAG, "callId:" + callId);
        LTool.e(TAG, "ssd:" + TIMManager.getInstance().getLoginUser());
        // enterVideo runs before the extra is re-read below, so on the floating-window path it has
        // already refreshed callId and remoteId from the JSON, and those refreshed values are what
        // gets written back.
        enterVideo();
        jsonInitData = getIntent().getStringExtra("jsonInitData");
        JSONObject jsonObject;
        // With no extra a fresh object is used; otherwise the parsed extra keeps its own fields
        // and the keys below overwrite any of the same name.
        if(jsonInitData == null){
            jsonObject = new JSONObject();
        }else{
            jsonObject = JSONObject.parseObject(jsonInitData);
        }
        jsonObject.put("callId", callId);
        jsonObject.put("isCallPart", false);
        jsonObject.put("remoteId", remoteId);//接收方用户id
        jsonObject.put("callTips", "fscd");
        jsonObject.put("callType", 2);
            // "hostId" is set to the logged-in user's id, not to the "hostid" extra kept in the
            // field.
            jsonObject.put("hostId", ILiveLoginManager.getInstance().getMyUserId());
        // This string is what the float button later parses and enriches with startDateTime,
        // callId and roomId before handing it to the service.
        jsonInitData = jsonObject.toJSONString();
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    private void enterVideo() {
        // Marks this device busy for the whole call; endCall and a received hang-up event clear it
        // again.
        XKVideoServLib.getInstance().setBusy(true);
        boolean fromFloatWindow = getIntent().getBooleanExtra("FROM_WINDOW", false);
        // FROM_WINDOW marks a call handed back by the floating-window service: the room is not
        // entered again, only the call manager's views are re-bound to avRootView.
        if (fromFloatWindow) {
            jsonInitData = getIntent().getStringExtra("jsonInitData");
            JSONObject jsonObject = JSONObject.parseObject(jsonInitData);
            callId = jsonObject.getIntValue("callId");

            remoteId = jsonObject.getString("remoteId");

            long startDateTime = jsonObject.getLongValue("startDateTime");
            // Only a positive startDateTime replaces startTime, so the call timer continues from
            // the original start; with 0, startTime stays 0 and onCallEstablish later stamps the
            // current time.
            if (startDateTime > 0) {
                startTime = startDateTime;
            }
            jsonObject.put("isCallEstablish", true);
            jsonInitData = jsonObject.toJSONString();
            ILVCallManager.getInstance().initAvView(avRootView);
            // onCallEstablish is run on a new main-thread handler after 1000 ms rather than at
            // once; it only configures the video views present in avRootView at that moment.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onCallEstablish(callId);
                }
            }, 1000);

        } else {
            // Room option for the local user as a "user" role in an AVChatRoom group with room id
            // callId; this activity receives its member events.
            ILVCallOption option = new ILVCallOption(ILiveLoginManager.getInstance().getMyUserId())//自己的id
                    .callTips("视频通话")
                    .setCallType(2);
            option.controlRole("user");
            option.setRoomId(callId);//房间号
            option.groupType("AVChatRoom");
            option.setMemberListener(this);
            // Creating the room is tried first; on success the peer-video polling and the
            // recording start.
            ILiveRoomManager.getInstance().createRoom(callId, option, new ILiveCallBack() {
                @Override
                public void onSuccess(Object data) {
                    checkVideo();
                    startRecord();
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                    LTool.e(TAG, "errCode:" + errCode + "errMsg:" + errMsg);
                    // The progress dialog cannot be cancelled, so it stays up through the 3000 ms
                    // wait until the join callback dismisses it.
                    final ProgressDialog dialog = ProgressDialog.show(EnterVideoActivity.this, "提示",
                            "正在进入诊间，请稍候。。。", false, false);
                    // 创建房间失败时，稍后改为加入已有房间
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The join reuses the same option and, on success, does the same two
                            // steps as a successful create; any join failure ends the activity
                            // after a toast.
                            ILiveRoomManager.getInstance().joinRoom(callId, option, new ILiveCallBack() {
                                @Override
                                public void onSuccess(Object data) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    checkVideo();
                                    startRecord();
                                }

                                @Override
                                public void onError(String module, int errCode, String errMsg) {
                                    LTool.e(TAG, "errCode:" + errCode + "errMsg:" + errMsg);
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    // The code shows the other-device-login message only for error
                                    // 6014; every other code gets the generic retry message with
                                    // the code appended.
                                    if (errCode == 6014) {
                                        Toast.makeText(EnterVideoActivity.this, "您的账号已在其他设备登录，请退出重登" +errCode, Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(EnterVideoActivity.this, "进入房间失败，请重试" +errCode, Toast.LENGTH_SHORT).show();
                                    }
                                    finish();
                                }
                            });
                        }
                    }, 3000);

                }
            });
        }
        // Added in both branches so onCallEnd and onException arrive whether the call was resumed
        // or newly entered.
        ILVCallManager.getInstance().addCallListener(this);

    }

    // 反复请求对方视频数据，直到对方画面出现
    private void checkVideo() {
        // Waits 2 seconds, then once per second, while the activity is not destroyed, checks
        // whether the peer's view exists; while the lookup returns -1 it drops and re-requests the
        // peer's video data, and it stops as soon as the view is found.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                    while (!destroyed) {
                        if (avRootView.findUserViewIndex(remoteId, 1) == -1) {
                            LTool.e("ssssss", "onMicEvent");
                            ILiveSDK.getInstance().getContextEngine().removeUserVideoData(remoteId, 1);
                            ILiveSDK.getInstance().getContextEngine().requestUserVideoData(remoteId, 1);
                            Thread.sleep(1000);
                        } else {
                            break;
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }


    private void endcallDialog() {
        // The isShowing guard keeps repeated back presses or hang-up taps from stacking dialogs;
        // only the positive button ends the call, while the negative one just closes the dialog.
        if (!myDialog.isShowing()) {
            myDialog.setGone().setTitle("提示").setMsg("确定要离开诊间吗？").setNegativeButton("取消", null).setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, EnterVideoActivity.class);
                    endCall();
                }
            }).show();
        }

    }

    //开始录制
    private void startRecord() {
        ILiveRecordOption record=new ILiveRecordOption();
        // fileName concatenates the int and the string, so callId 1234 with hostId "abc" gives
        // "1234abc"; Integer.parseInt throws NumberFormatException if Constants.classId is not
        // numeric.
        record.fileName(callId+hostId).classId(Integer.parseInt(Constants.classId));
        // Both outcomes are ignored, so recording failures leave the call unaffected.
        ILiveRoomManager.getInstance().startRecordVideo(record, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onError(String module, int errCode, String errMsg) {

            }
        });
    }

    //结束录制
    private void stopRecord() {
        // Called from onDestroy only when the call did not move to the floating window; the
        // returned file list is not used.
        ILiveRoomManager.getInstance().stopRecordVideo(new ILiveCallBack<List<String>>() {
            @Override
            public void onSuccess(List<String> sList) {

            }

            @Override
            public void onError(String module, int errCode, String errMsg) {

            }
        });

    }

    @Override
    protected void onDestroy() {
        // TimeCountEvent is posted before unregistering, for subscribers outside this activity.
        EventBus.getDefault().post(new TimeCountEvent());
        EventBus.getDefault().unregister(this);
        ILVCallManager.getInstance().removeCallListener(this);
        // Setting this stops checkVideo's loop at its next check.
        destroyed = true;
        // When the call moved to the floating window, the call manager and the recording are left
        // running so the service can keep the call. Otherwise they are torn down here.
        if (!showInFloatWindow) {
            stopRecord();
            ILVCallManager.getInstance().onDestory();

        }
        // Dismissing here keeps the dialog window from outliving the activity.
        if(videoCallDialog != null){
            videoCallDialog.dismiss();
            videoCallDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
        super.onResume();
        // Resume always runs, while the matching pause in onPause is skipped for a call handed to
        // the floating window.
        ILiveRoomManager.getInstance().onResume();
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
        // When the call lives on in the floating window, the room is not paused, so media keeps
        // flowing for the service.
        if (!showInFloatWindow) {
            ILiveRoomManager.getInstance().onPause();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never closes the screen directly; it asks for confirmation and the key is consumed
        // by returning true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            endcallDialog();

        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;

    }

    /**
     * Clears busy, resets the call status and quits the room before notifying the peer, then
     * finishes; onDestroy then stops the recording because showInFloatWindow is still false.
     */
    private void endCall() {
        XKVideoServLib.getInstance().setBusy(false);
        ILVCallManager.getInstance().ResetStaus(callId);
        ILiveRoomManager.getInstance().quitRoom();
        //向对方发送通话结束消息
        JSONObject jsonObject = new JSONObject();
        // 2060 is the same userAction that onEventMainThread treats as a hang-up, so the peer's
        // screen closes on receiving this message.
        jsonObject.put("userAction", 2060);
        jsonObject.put("AVRoomID", callId);
        jsonObject.put("CallType", 2);
        jsonObject.put("CallDate", System.currentTimeMillis());
        jsonObject.put("Sender", ILiveLoginManager.getInstance().getMyUserId());
        jsonObject.put("CallUUID", "safdsdf");
        JSONArray jsonArray = new JSONArray();
        jsonArray.add(remoteId);
        // Targets holds only remoteId, matching the single C2C recipient below; no result callback
        // is passed.
        jsonObject.put("Targets", jsonArray);
        LTool.e("ssssss",jsonObject.toJSONString());
        ILiveCustomMessage notice = new ILiveCustomMessage(jsonObject.toJSONString().getBytes(), "CallNotification");
        notice.setExts("CallNotification".getBytes());
        ILiveRoomManager.getInstance().sendC2CMessage(remoteId, notice, null);
        finish();

    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch anywhere on the screen reaches this method: the dialog is built once, then
        // shown if hidden, and the event is always passed on to super.
        if (videoCallDialog == null) {
            videoCallDialog = new VideoCallDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, EnterVideoActivity.class);
                    if (v.getId() == R.id.qav_bottombar_hangup) {
                        endcallDialog();
                    } else if (v.getId() == R.id.qav_bottombar_switch) {
                        isCameraOn = !isCameraOn;
                        switchCamera(isCameraOn);
                    } else if (v.getId() == R.id.qav_bottombar_camera) {
                        Button btn = videoCallDialog.getCameraBtn();
                        // The button's current text is the state: the close-camera text means the
                        // camera is on now, so this branch turns it off.
                        if (btn.getText().toString().equals(getString(R.string.interhos_live_close_camera_tip))) {
                            btn.setText(R.string.interhos_live_open_camera_tip);
                            isVideoModel=false;
                            videoCallDialog.getSwitchBtn().setVisibility(View.GONE);
                            Drawable drawableTop = ContextCompat.getDrawable(EnterVideoActivity.this, R.mipmap.ico_qav_video_1);
                            // 这一步必须要做,否则不会显示.
                            drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
                            btn.setCompoundDrawables(null, drawableTop, null, null);
                            // 仅关闭本机摄像头
                            ILiveRoomManager.getInstance().enableCamera(ILVCallManager.getInstance().getCurCameraId(), false);
                            ILiveRoomManager.getInstance().getRoomView().clearUserView();
                            JSONObject jsonObject = new JSONObject();
                            // 3000 is the value that onEventMainThread maps to
                            // switchVideoModel(false), so the peer mirrors the camera-off state.
                            jsonObject.put("userAction", 3000);
                            byte[] buf = jsonObject.toJSONString().getBytes();
                            ILiveCustomMessage notice = new ILiveCustomMessage(buf, "CallNotification-TSL");
                            ILiveRoomManager.getInstance().sendC2CMessage(remoteId, notice, null);//告诉对方关闭了视频
                        } else {
                            btn.setText(getString(R.string.interhos_live_close_camera_tip));
                            isVideoModel=true;
                            videoCallDialog.getSwitchBtn().setVisibility(View.VISIBLE);
                            Drawable drawableTop = ContextCompat.getDrawable(EnterVideoActivity.this, R.mipmap.ico_qav_video_2);
                            // 这一步必须要做,否则不会显示.
                            drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
                            btn.setCompoundDrawables(null, drawableTop, null, null);
                            ILiveRoomManager.getInstance().enableCamera(ILVCallManager.getInstance().getCurCameraId(), true);

                            // Re-running onCallEstablish reapplies mirroring, dragging and
                            // tap-to-swap to the views after the camera comes back; startTime is
                            // kept because it is already set.
                            onCallEstablish(callId);
                            JSONObject jsonObject = new JSONObject();
                            // 3001 is the value the receiving side maps to switchVideoModel(true).
                            jsonObject.put("userAction", 3001);
                            byte[] buf = jsonObject.toJSONString().getBytes();
                            ILiveCustomMessage notice = new ILiveCustomMessage(buf, "CallNotification-TSL");
                            ILiveRoomManager.getInstance().sendC2CMessage(remoteId, notice, null);//告诉对方打开视频功能
                        }

                    } else if (v.getId() == R.id.btn_f) {
                        // Without the floating-window permission this tap does nothing.
                        if (TSLFloatWindowUtil.checkFloatWindowPermission(EnterVideoActivity.this)) {
                            //监测是否已经开启悬浮窗权限
                            Intent intent = new Intent(EnterVideoActivity.this, TSLCallService.class);
                            JSONObject jsonObject =
                                    JSON.parseObject(jsonInitData);
                            // These keys are what enterVideo reads back (startDateTime, callId,
                            // remoteId) when the activity is relaunched with FROM_WINDOW, so the
                            // timer and room survive the round trip.
                            jsonObject.put("startDateTime", startTime);
                            jsonObject.put("callId", callId);
                            jsonObject.put("roomId", callId);
                            intent.putExtra("jsonInitData", jsonObject.toJSONString());
                            intent.putExtra("isenter", true);
                            intent.putExtra("CMD", TSLCallService.CMD_FLOAT_WINDOW);
                            startService(intent);
                            // Set before finish so onPause and onDestroy skip their teardown for
                            // this hand-off.
                            showInFloatWindow = true;
                            finish();
                        }
                    }

                }
            }, handler);
        }
        // Each time the dialog appears, a 10-second auto-hide is queued and the camera button is
        // synced to isVideoModel.
        if (!videoCallDialog.isShowing()) {
            videoCallDialog.show();
            Message message = new Message();
            message.what = 10;
            handler.sendMessageDelayed(message, 10000);
            switchVideoModel(isVideoModel);
        }

        return super.dispatchTouchEvent(ev);
    }



    public void switchCamera(boolean isCameraOn) {
        if (isCameraOn) {
            ILVCallManager.getInstance().switchCamera(0);
        } else {
            ILVCallManager.getInstance().switchCamera(1);
        }
    }

    @Override
    public void onCallEstablish(int callId) {
        if (startTime < 0) {
            avRootView.swapVideoView(0, 1);
        }
        // Indexes 1 to 9 are the secondary views; tapping one swaps it with index 0, and the index
        // is copied to a final local for the listener.
        for (int i = 1; i < 10; i++) {
            AVVideoView videoView = avRootView.getViewByIndex(i);
            if (videoView == null) {
                continue;
            }
            // Only the local user's own view is mirrored.
            if (ILiveLoginManager.getInstance().getMyUserId().equals(videoView.getIdentifier())) {
                videoView.setMirror(true); // 是否镜像
            }

            videoView.setDragable(true); //可拖拽
            final int index = i;
            videoView.setGestureListener(new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    //点击切换视频
                    avRootView.swapVideoView(0, index);
                    return false;
                }


            });
        }


        // Only the first establish stamps the start time; later calls keep it, so a restored
        // startDateTime survives.
        if (startTime <= 0) {
            startTime = System.currentTimeMillis();
        }
    }

    // 检测系统版本，申请权限
    void checkPermission() {
        String[] permissions = {
                Manifest.permission.CAMERA, // 摄像头
                Manifest.permission.WRITE_EXTERNAL_STORAGE, // 写文件
                Manifest.permission.CALL_PHONE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.RECORD_AUDIO,//麦克风
        };
        List<String> missingPermissions = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission: permissions) {
                if (checkSelfPermission(permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    missingPermissions.add(permission);
                }
            }
            if (missingPermissions.size() != 0) {
                requestPermissions(missingPermissions
                                .toArray(new String[missingPermissions.size()]),
                        REQUEST_PHONE_PERMISSIONS);
            }
        }

    }

    private final int REQUEST_PHONE_PERMISSIONS = 0;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

            case REQUEST_PHONE_PERMISSIONS:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
                break;
            default:
                break;
        }
    }


    @Subscribe
    public void onEventMainThread(SwitchVideoModelEvent event) {
      // 134 and 2060 end the call locally without sending anything back, since the peer has
      // already hung up.
      if(event.getUserAction() == 134||event.getUserAction() == 2060 ){
          Toast.makeText(getApplicationContext(), "已挂断", Toast.LENGTH_SHORT).show();
          // leave the room and the busy state as the patient's own hang-up does
          XKVideoServLib.getInstance().setBusy(false);
          ILVCallManager.getInstance().ResetStaus(callId);
          ILiveRoomManager.getInstance().quitRoom();
          finish();
      }
      // Checked separately from the hang-up case, so 3000 and 3001 mirror the peer's camera state
      // into this screen.
      if(event.getUserAction() == 3000){
          //关闭视频
          switchVideoModel(false);

      }else if(event.getUserAction() == 3001){
          //打开视频
          switchVideoModel(true);

      }
    }

    public void switchVideoModel(boolean isOpen) {
        // The camera follows the requested state; turning it off also clears every user view, and
        // turning it on rebuilds view behaviour through onCallEstablish.
        isVideoModel=isOpen;
        if (isOpen) {
            ILiveRoomManager.getInstance().enableCamera(ILVCallManager.getInstance().getCurCameraId(), isOpen);
            onCallEstablish(callId);
        } else {
            //打开听筒
            ILiveRoomManager.getInstance().enableCamera(ILVCallManager.getInstance().getCurCameraId(), isOpen);
            ILiveRoomManager.getInstance().getRoomView().clearUserView();
        }

        // The dialog buttons are only updated while it is visible; otherwise dispatchTouchEvent
        // calls this method again the next time it shows the dialog.
        if (videoCallDialog != null && videoCallDialog.isShowing()) {
            Button btn = videoCallDialog.getCameraBtn();
            if (isOpen) {
                Drawable drawableTop = ContextCompat.getDrawable(this, R.mipmap.ico_qav_video_2);
                // 这一步必须要做,否则不会显示.
                drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
                btn.setCompoundDrawables(null, drawableTop, null, null);
                btn.setText(R.string.interhos_live_close_camera_tip);
                videoCallDialog.getSwitchBtn().setVisibility(View.VISIBLE);
            } else {
                Drawable drawableTop = ContextCompat.getDrawable(this, R.mipmap.ico_qav_video_1);
                drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
                btn.setCompoundDrawables(null, drawableTop, null, null);
                btn.setText(R.string.interhos_live_open_camera_tip);
                videoCallDialog.getSwitchBtn().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCameraEvent(String id, boolean isVideoAvailable) {
    }

    @Override
    public void onMicEvent(String id, boolean isAudioAvailable) {
        // When a remote member's audio becomes available but no view is found for that id, video
        // is re-requested for remoteId rather than for the reporting id.
        if (isAudioAvailable && !id.equals(ILiveLoginManager.getInstance().getMyUserId())) {
            if (avRootView.findUserViewIndex(id, 1) == -1) {
                ILiveSDK.getInstance().getContextEngine().removeUserVideoData(remoteId, 1);
                ILiveSDK.getInstance().getContextEngine().requestUserVideoData(remoteId, 1);
            }
        }

    }


    @Override
    public void onCallEnd(int callId, int endResult, String endInfo) {
        LTool.d("ssssss", "onCallEnd:" + endResult + "errMsg:" + endInfo);
        // Ends only for this activity's own call id; call-end reports for other calls are ignored.
        if (this.callId == callId) {
            finish();
        }

    }

    @Override
    public void onException(int exceptionId, int errCode, String errMsg) {
        // Exceptions are only logged; the call continues.
        LTool.d("ssssss", "onException:" + errCode + "errMsg:" + errMsg);
    }


    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(getClass().getSimpleName());
        super.onStart();
        ActivityInfo.endStartTrace(getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }
}
