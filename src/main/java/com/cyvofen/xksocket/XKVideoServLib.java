/*
 * Public entry point for a device taking part in video calls, built on the XKSocket singleton.
 * init stores the context and device id, connects, and installs handlers for incoming calls and
 * video info. Once the connection is up, onConnect registers the device if no registration id is
 * stored yet, and otherwise logs it in. Calls and answers travel as VideoCallResponse objects
 * whose calleeId field carries a result code: 0 accepted, 3001 rejected, 3004 busy, 3002
 * unsupported. XKSocket reads the busy flag to answer incoming calls on its own, and release
 * clears state and drops the connection.
 */
package com.cyvofen.xksocket;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.cyvofen.xksocket.bean.DeviceBean;
import com.cyvofen.xksocket.bean.OnlineStatusRequest;
import com.cyvofen.xksocket.bean.OnlineStatusResponse;
import com.cyvofen.xksocket.bean.VideoCallRequest;
import com.cyvofen.xksocket.bean.VideoCallResponse;
import com.cyvofen.xksocket.bean.VideoInfoBean;

import java.util.ArrayList;
import java.util.List;

public class XKVideoServLib implements XKSocket.OnConnectListener {
    /**
     * Created lazily under the class lock; release does not reset it, so the same object is reused
     * afterwards.
     */
    private static XKVideoServLib instance = null;
    private static final  String TAG = XKVideoServLib.class.getSimpleName();

    private VideoCallListener videoCallListener;
    private VideoStartListener videoStartListener;
    private LoginListener loginListener;
    /**
     * Set by init and used for every lookup of stored registration ids, so init must run before
     * callVideo or sendVideoInfo.
     */
    private Context context;
    private boolean busy;
    private String deviceId;
    /**
     * Known only after login is called; onConnect logs in only when this is set.
     */
    private String deviceName;

    private XKVideoServLib(){
    }

    public static synchronized XKVideoServLib getInstance() {
        if (instance == null) {
            instance = new XKVideoServLib();
        }
        return instance;
    }



    /**
     * 设置登录监听
     * @param loginListener 登录监听器
     */
    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    /**
     * 设置被呼叫监听
     * @param videoCallListener 被呼叫监听器
     */
    public void setVideoCallListener(VideoCallListener videoCallListener) {
        this.videoCallListener = videoCallListener;
    }

    /**
     * 设置视频开始监听
     * @param  videoStartListener
     */
    public void setVideoStartListener(VideoStartListener videoStartListener) {
        this.videoStartListener = videoStartListener;
    }
    /**
     *
     * @return 为 true 时来电将回复对方占线
     */
    public boolean isBusy() {
        return this.busy;
    }

    /**
     *
     * @param busy 为 true 时来电将回复对方占线
     */
    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    /**连接设备
     * @param context   上下文
     * @param deviceId  设备ID
     * @param serverUrl 服务器URL
     */
    public void init (Context context, String deviceId, String serverUrl) {
        // Assigned before connect, since onConnect reads both once the connection comes up.
        this.deviceId = deviceId;
        this.context = context;
        //连接服务器
        XKSocket.getInstance().connect(serverUrl, this);
        //监听有人来电
        XKSocket.getInstance().listenVideoCall(new XKSocket.OnVideoCallListener() {
            @Override
            public void onVideoCall(VideoCallRequest videoCallRequest) {
                if (  videoCallListener != null) {
                    videoCallListener.onVideoCall(videoCallRequest);
                }
            }
        });
        //监听来点是否接通
        XKSocket.getInstance().listenVideoInfo(new XKSocket.OnVideoInfoListener() {
            @Override
            public void onVideoInfo(VideoInfoBean videoInfoBean) {
                // Video info with a null extra is dropped here and never reaches
                // videoStartListener.
                if (videoInfoBean !=null && videoInfoBean.getExtra() != null && videoStartListener != null) {
                    videoStartListener.onVideoStart(videoInfoBean);
                }
            }
        });
    }

    /**连接默认地址
     * @param context
     * @param deviceId
     */
    public void initDefault (Context context, String deviceId) {
        // Takes its address from Constant.serverUrl(), so the xk.server system property applies
        // here too.
        init(context, deviceId, Constant.serverUrl());
    }

    /**登录设备
     * @param context
     * @param deviceName
     * @return true：设备已连接；false：设备未连接
     */
    public boolean login(Context context,String deviceName) {
        // deviceName is kept even when not connected, so the next onConnect logs in with it.
        this.deviceName = deviceName;
        // Null if the register reply has not been stored yet; the bean is then sent without a
        // registration id.
        String registrationId = ShareUtil.getString(context,deviceId);
        DeviceBean deviceBean =new DeviceBean();
        deviceBean.setDeviceId(deviceId);
        deviceBean.setClientType(DeviceBean.ClientType.ANDROID.getCode());
        deviceBean.setRegistrationId(registrationId);
        deviceBean.setDeviceName(this.deviceName);
        boolean connected = false;
        // Returns false and sends nothing when there is no socket or it is not connected yet; the
        // server's login reply is not passed to any listener.
        if (XKSocket.getInstance().isConnected()) {
            XKSocket.getInstance().login(deviceBean, null);
            //登录结果不关心
            connected = true;
        }
        return connected;
    }

    /**根据key获取本地储存的值
     * @param key
     * @return  key对应的值
     */
    public String getStoredValue(Context context,String key) {
        return ShareUtil.getString(context, key);
    }

    /**呼叫
     * @param callerId                       主叫设备ID
     * @param calleeId                     被叫设备ID
     * @param roomId                        房间号
     * @param callType                     呼叫类型
     * @param videoCallResponseListener
     */
    public void callVideo(String callerId,String calleeId,String roomId,String callType,
                          final VideoCallResponseListener videoCallResponseListener) {
        VideoCallRequest request = new VideoCallRequest();
        // Attaches the caller's own stored registration id; the lookup uses the context from init.
        String registrationId = getStoredValue(context, callerId);
        request.setCallerId(callerId);
        request.setCalleeId(calleeId);
        request.setRoomId(roomId);
        request.setRegistrationId(registrationId);
        request.setCallType(callType);
        XKSocket.getInstance().sendVideoCall(request, new XKSocket.VideoCallReturnListener() {
            @Override
            public void onVideoCallReturn(VideoCallResponse  videoCallResponse) {
                // The reply code is read from calleeId, the field the answering side fills with 0,
                // 3001, 3002 or 3004.
                String replyCode = videoCallResponse.getCalleeId();
                String callStatus = videoCallResponse.getCallStatus();
                if ("0".equals(replyCode)) {
                    request.getSessionId();
                    videoCallResponseListener.onAccept(callStatus);
                } else if ("3001".equals(replyCode) || "3004".equals(replyCode)) {
                    videoCallResponseListener.onReject(callStatus);
                } else if ("3002".equals(replyCode)) {
                    videoCallResponseListener.onUnsupported(callStatus);
                }

            }
        });
    }

    /**发送视频信息
     * @param callerId         主叫设备ID
     * @param videoUrl         视频url
     * @param videoName       视频名字
     * @param extra            扩展信息
     */
    public void sendVideoInfo(String callerId,String videoUrl,String videoName,JsonObject extra) {
        VideoInfoBean videoInfoBean = new VideoInfoBean();
        videoInfoBean.setCallerId(callerId);
        videoInfoBean.setVideoUrl(videoUrl);
        videoInfoBean.setVideoName(videoName);
        // Same storage lookup as callVideo, so this also relies on the context set by init.
        String registrationId = getStoredValue(context, callerId);
        videoInfoBean.setRegistrationId(registrationId);
        videoInfoBean.setExtra(extra);
        XKSocket.getInstance().sendVideoInfo(videoInfoBean);

    }

    /**发送接受视频信息
     * @param roomId       房间号
     * @param callerId     主叫设备ID
     * @param callStatus   接受状态描述
     */
    public void acceptCall(String roomId,String callerId,String callStatus ) {
        VideoCallResponse videoCallResponse = new VideoCallResponse();
        // 0 is the code the caller's callVideo maps to onAccept; an empty or null callStatus is
        // replaced by a fixed default text.
        videoCallResponse.setCalleeId("0");
        if (TextUtils.isEmpty(callStatus)) {
            videoCallResponse.setCallStatus("\u63a5\u53d7\u89c6\u9891");
        }else {
            videoCallResponse.setCallStatus(callStatus);
        }
        videoCallResponse.setRoomId(roomId);
        videoCallResponse.setCallerId(callerId);
        XKSocket.getInstance().replyVideoCall(videoCallResponse);
    }

    /** 发送拒绝视频信息
     * @param roomId         房间号
     * @param callerId      主叫设备id
     * @param callStatus    拒绝描述
     */
    public void rejectCall(String roomId,String callerId, String callStatus) {
        VideoCallResponse videoCallResponse = new VideoCallResponse();
        // 3001 makes the caller's callVideo report onReject.
        videoCallResponse.setCalleeId("3001");
        if (TextUtils.isEmpty(callStatus)) {
            videoCallResponse.setCallStatus("\u62d2\u7edd\u89c6\u9891");
        }else {
            videoCallResponse.setCallStatus(callStatus);
        }
        videoCallResponse.setRoomId(roomId);
        videoCallResponse.setCallerId(callerId);
        XKSocket.getInstance().replyVideoCall(videoCallResponse);
    }


    /**
     * 释放资源
     */
    public void release() {
        // context and deviceName are not cleared, so after a later init, onConnect can log in
        // again with the old name.
        this.loginListener = null;
        this.videoCallListener = null;
        this.videoStartListener = null;
        this.deviceId = null;
        this.busy = false;
        // Disconnect nulls XKSocket's socket and its handlers, so init must run again before other
        // calls.
        XKSocket.getInstance().disconnect();
    }

    /**
     * 连接状态监听
     * @param isConnected  true:已连接。 false:未连接
     */
    @Override
    public void onConnect(boolean isConnected) {
        // isConnected is not read; XKSocket calls this only after a successful connect.
        Log.i(TAG, "XKVideoServLib initial successfully!");
        String registrationId= ShareUtil.getString(context,deviceId);
        DeviceBean deviceBean =new DeviceBean();
        deviceBean.setDeviceId(deviceId);
        deviceBean.setClientType(DeviceBean.ClientType.ANDROID.getCode());
        // No stored id means the device must register first, and the register reply stores the id.
        // With an id but no deviceName, nothing is sent until login. For example, a first launch
        // only registers, and a later login(context, name) then sends the login itself if
        // connected.
        if (TextUtils.isEmpty(registrationId)) {
            XKSocket.getInstance().register(context, deviceBean);
        } else if (!TextUtils.isEmpty(deviceName)) {
            deviceBean.setRegistrationId(registrationId);
            deviceBean.setDeviceName(deviceName);
            XKSocket.getInstance().login(deviceBean, null
            );
        }
    }

    /**
     *查询设备在线状态
     * @param clientName    客户名称
     * @param deviceBeans   设备列表
     * @param onlineStatusListener   在线状态监听器
     */
    public void queryOnlineStatus(String clientName, List<DeviceBean> deviceBeans, final OnlineStatusListener onlineStatusListener) {
        OnlineStatusRequest onlineStatusRequest = new OnlineStatusRequest();
        onlineStatusRequest.setClientName(clientName);
        onlineStatusRequest.setDevices(deviceBeans);
        XKSocket.getInstance().queryOnlineStatus(onlineStatusRequest, new XKSocket.OnStatusReturnListener() {
            @Override
            public void onStatusReturn(OnlineStatusResponse onlineStatusResponse) {
                List<DeviceBean> deviceBeans = new ArrayList<>();
                // Only code "0" parses status, a string holding a JSON array of DeviceBean; any
                // other code passes an empty list to the listener.
                if ("0".equals(onlineStatusResponse.getCode())) {
                    Gson gson = new Gson();
                    TypeToken<List<DeviceBean>> typeToken = new TypeToken<List<DeviceBean>>(){};
                    deviceBeans = gson.fromJson(onlineStatusResponse.getStatus(), typeToken.getType());
                }
                onlineStatusListener.onStatus(deviceBeans);
            }
        });

    }


    /** 登录结果监听
     *
     */
    public interface LoginListener{
        void  onLoginResult(boolean success,String code);
    }

    /** 查询设备在线结果监听器
     *
     */
    public  interface  OnlineStatusListener{
        void  onStatus(List<DeviceBean> deviceBeans);
    }

    /** 被呼叫监听
     *
     */
    public interface VideoCallListener {
        /**
         * Receives only incoming calls that passed XKSocket's busy and session id checks.
         */
        void onVideoCall(VideoCallRequest request);
    }

    /** 呼叫结果监听器（主叫）
     *
     */
    public interface VideoCallResponseListener{

        /**
         * 接听
         */
        void onAccept(String callStatus);

        /**
         * 拒绝（对方占线时也回调此方法）
         */
        void onReject(String callStatus);

        /**
         * 不支持
         */
        void onUnsupported(String callStatus);
    }

    /** 视频开始监听
     *
     */
    public interface VideoStartListener{
        /**
         * Called from init's video info handler, and only for beans with a non-null extra.
         */
        void onVideoStart(VideoInfoBean videoInfoBean);
    }
}
