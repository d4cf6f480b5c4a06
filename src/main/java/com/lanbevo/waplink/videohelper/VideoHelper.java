/*
 * Connects this app to the XKVideoServLib video service and lets the user answer incoming video
 * calls. start initialises the library, reads the stored device token, fetches a login sign from
 * the server and logs in with it. It also registers the call and call-start listeners. Library and
 * network callbacks arrive on other threads, so they only post messages to handler, which shows
 * toasts and the accept/reject dialog or notifies OnConfirmListener. start must run before any
 * message is handled, because handler uses the context and confirmListener set there.
 */
package com.lanbevo.waplink.videohelper;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanbevo.waplink.utils.LTool;
import com.cyvofen.xksocket.XKVideoServLib;
import com.cyvofen.xksocket.bean.VideoCallRequest;
import com.cyvofen.xksocket.bean.VideoInfoBean;

public class VideoHelper {
    /**
     * Message codes for handler; msg.obj carries a VideoCallRequest, a toast text or a bill id, in
     * that order.
     */
    public static final int MSG_VIDEO_CALL = 0;
    public static final int MSG_TOAST = 1;
    public static final int MSG_VIDEO_START = 2;


    private AlertDialog dialog;
    private Context context;
    private OnConfirmListener confirmListener;

    //回调结果通过Handler切换到主线程处理
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_VIDEO_CALL:
                    showVideoCallDialog((VideoCallRequest) msg.obj);
                    break;
                case MSG_TOAST:
                    Toast.makeText(context,  (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case MSG_VIDEO_START:
                    // Posted only when confirmListener was non-null as the call started.
                    confirmListener.onConfirm((String) msg.obj);
                    break;
            }
        }
    };

    public void start(final Context context, String userAppKey,String url,String token,String userId,OnConfirmListener listener) {
        //初始化视频服务
        XKVideoServLib.getInstance().initDefault(context, userAppKey);
        this.context = context;
        this.confirmListener = listener;

        //获取设备唯一标识
        final String deviceToken = XKVideoServLib.getInstance().getStoredValue(context, userAppKey);
        // Without a stored device token the method stops here, so no login is attempted and no
        // call listeners are registered.
        if (TextUtils.isEmpty(deviceToken)){
            Toast.makeText(context, "请重新连接socket", Toast.LENGTH_SHORT).show();
            return;
        }

        UserService.getLoginSign(url, token, deviceToken, userId, new UserService.GetLoginSignListener() {
            @Override
            public void onFailure(String msg) {                //网络请求异常，或者业务返回错误
                handler.sendMessage(Message.obtain(handler,MSG_TOAST, msg));
            }

            @Override
            public void onSuccess(String xksign) {//网络请求成功，注册成功结果回调
                LTool.verbose("waplinkMain", "成功");
                // This runs directly on the network callback thread, not through handler.
                XKVideoServLib.getInstance().login(context, xksign);
            }
        });

        //设置视频呼叫监听
        XKVideoServLib.getInstance().setVideoCallListener(new XKVideoServLib.VideoCallListener() {
            @Override
            public void onVideoCall(final VideoCallRequest request) {
                //交给主线程弹出是否接受的对话框
                handler.sendMessage(Message.obtain(handler, MSG_VIDEO_CALL, request));

            }
        });

        //设置视频呼叫开始监听
        XKVideoServLib.getInstance().setVideoStartListener(new XKVideoServLib.VideoStartListener() {
            @Override
            public void onVideoStart(final VideoInfoBean videoInfoBean) {
                LTool.verbose("ssssss", videoInfoBean.toString());

               if(confirmListener!=null){
                    handler.sendMessage(Message.obtain(handler, MSG_VIDEO_START, videoInfoBean.getBillId().toString()));
                }
            }
        });
    }

    /**
     * One dialog is built and then reused for every call. A request that arrives while the dialog
     * is showing is dropped with neither accept nor reject. Otherwise the buttons are set again
     * each time, so they act on the latest request.
     */
    private void showVideoCallDialog(final VideoCallRequest bean) {
        if (null != bean) {
            if (null == dialog) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("视频邀请");
                builder.setMessage("是否接受视频邀请");
                dialog = builder.create();
            }
            if (!dialog.isShowing()) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        //接受视频呼叫
                        XKVideoServLib.getInstance().acceptCall(bean.getRoomId(), bean.getCallerId(), "接受视频");
                        if(confirmListener!=null){
                            // Passes the call type through onConfirm, the same callback that
                            // MSG_VIDEO_START feeds with a bill id.
                            confirmListener.onConfirm(bean.getCallType());
                        }
                    }
                });
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        //拒绝视频呼叫
                        XKVideoServLib.getInstance().rejectCall(bean.getRoomId(), bean.getCallerId(), "拒绝视频");
                    }
                });
                dialog.show();
            }
        }
    }

    public interface OnConfirmListener {
        void onConfirm(String billId);
    }


}
