/*
 * Wraps one socket.io client connection, shared through a singleton and a static socket field.
 * connect creates that socket once. The request methods (register, login, sendVideoCall,
 * queryOnlineStatus) bind a handler for the server's reply event and then emit their bean's
 * toString() text; the listen methods only bind handlers for events the server pushes. Every
 * payload is read as a JSON string in args[0] and parsed with Gson. While socket is null every
 * method does nothing, so connect must come first, and disconnect resets the socket so the next
 * connect starts with no handlers.
 */
package com.cyvofen.xksocket;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.cyvofen.xksocket.bean.BaseBean;
import com.cyvofen.xksocket.bean.DeviceBean;
import com.cyvofen.xksocket.bean.OnlineStatusRequest;
import com.cyvofen.xksocket.bean.OnlineStatusResponse;
import com.cyvofen.xksocket.bean.RegisterBean;
import com.cyvofen.xksocket.bean.VideoCallRequest;
import com.cyvofen.xksocket.bean.VideoCallResponse;
import com.cyvofen.xksocket.bean.VideoInfoBean;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.io.Serializable;

class XKSocket implements Serializable {

    private static final String TAG = XKSocket.class.getName();
    /**
     * Static, so every handler below works on one connection; null means never connected or
     * disconnected.
     */
    private static Socket socket;
    private XKSocket() {}
    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and class loading makes that
     * happen only once.
     */
    public static XKSocket getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        static final XKSocket INSTANCE=new XKSocket();
    }
    /**
     * Keeps the singleton unique across serialization by returning the shared instance instead of
     * the newly read object.
     */
    private Object readResolve() {
        return getInstance();
    }

    /**
     * Does nothing when a socket already exists, so a different url is ignored until disconnect.
     * Only a successful connect reaches listener, always with true; errors are only logged.
     * IO.socket builds the socket at once, so handlers bound right after this call, as init does,
     * attach even before the connection is up.
     */
    public void connect(String url,OnConnectListener listener) {
        Log.d(TAG, "socket = " + socket);
        if (socket == null) {
            try {
                socket = IO.socket(url);
                socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
                    @Override
                    public void call(Object... objects) {
                        Log.d(TAG, "EVENT_CONNECT");
                        if (listener != null) {
                            listener.onConnect(true);
                        }
                    }});
                socket.on(Socket.EVENT_ERROR, new Emitter.Listener() {
                    @Override
                    public void call(Object... objects) {
                        Log.d(TAG, "EVENT_ERROR args" + objects);
                    }});
                socket.on(Socket.EVENT_CONNECT_ERROR, new Emitter.Listener() {
                    @Override
                    public void call(Object... objects) {
                        Log.d(TAG, "EVENT_CONNECT_ERROR args" + objects[0]);
                    }});
                socket.connect();
            } catch (Exception e) {
                // If IO.socket cannot parse the url, socket stays null and every later call is a
                // no-op.
                Log.e(TAG, "connect error " + e);
            }
        }
    }

    /**
     * False both when no socket exists and when one exists but is not connected yet.
     */
    public boolean isConnected() {
        boolean connected =false;
        if (socket != null) {
            connected = socket.connected();
        }
        return connected;
    }

    public void disconnect() {
        if (socket != null) {
            Log.d(TAG, "disconnect");
            socket.disconnect();
            // Dropping the reference also drops every handler bound to the old socket, so the next
            // connect and listen calls must bind new ones.
            socket = null;
        }
    }

    public void register(final Context context,final DeviceBean deviceBean) {
        if (socket != null) {
            socket.off("registerReturn"); // 应答交给本次调用的监听
            // Right after off() this check always passes, so each call installs a fresh handler
            // that captures its own context and deviceBean.
            if (!socket.hasListeners("registerReturn")) {
                socket.on("registerReturn", new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        String result = (String) args[0];
                        Log.d(TAG, "registerReturn result = " + result);
                        Gson gson = new Gson();
                        RegisterBean registerBean = gson.fromJson(result, RegisterBean.class);
                        if (registerBean != null) {
                            // The registration id is saved under the device id, the key
                            // XKVideoServLib uses to read it back for login and calls.
                            ShareUtil.putString(context, deviceBean.getDeviceId(), registerBean.getRegistrationId());
                        }
                }});
            }
            // The reply handler is bound before the emit, so the reply always has a handler
            // waiting for it.
            socket.emit("registerEvent", deviceBean.toString());
        }
    }

    public void login(final DeviceBean deviceBean, final OnLoginListener listener) {
        if (socket != null) {
            // There is no off() here, so the handler from the first login call on this socket
            // stays, and listeners passed on later calls are not installed.
            if (!socket.hasListeners("deviceLoginReturn")) {
                socket.on("deviceLoginReturn", new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        String result = (String) args[0];
                        Log.d(TAG, "deviceLoginReturn result = " + result);
                        Gson gson = new Gson();
                        BaseBean reply = gson.fromJson(result, BaseBean.class);
                        if (listener != null) {
                            listener.onLogin(reply);
                        }
                    }
                });
            }
            Log.d(TAG, "deviceLoginEvent request = " + deviceBean.toString());
            socket.emit("deviceLoginEvent", deviceBean.toString());
        }
    }

    public void sendVideoCall(VideoCallRequest videoCallRequest,final VideoCallReturnListener listener) {
        if (socket != null) {
            socket.off("videoCallReturn"); // 应答交给本次调用的监听
            if (!socket.hasListeners("videoCallReturn")) {
                socket.on("videoCallReturn", new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        String result = (String) args[0];
                        Log.d(TAG, "videoCallReturn result = " + result);
                        Gson gson = new Gson();
                        // The parsed response goes to this call's listener; a null listener just
                        // drops it.
                        VideoCallResponse videoCallResponse = gson.fromJson(result, VideoCallResponse.class);
                        if (listener != null){
                            listener.onVideoCallReturn(videoCallResponse);
                        }}});
            }
           // Outgoing calls use videoCallNotification, the same event name listenVideoCall handles
           // for incoming calls.
           socket.emit("videoCallNotification", videoCallRequest.toString());
        }
    }

    public void listenVideoCall(final OnVideoCallListener listener) {
        if (socket != null) {
            // Bound once per socket: a listener passed while a handler already exists is ignored
            // until disconnect makes a new socket.
            if (!socket.hasListeners("videoCallNotification")) {
                socket.on("videoCallNotification", new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        String result = (String) args[0];
                        Log.d(TAG, "videoCallNotification result = " + result);
                        Gson gson = new Gson();
                        VideoCallRequest videoCallRequest = gson.fromJson(result, VideoCallRequest.class);
                        /*---------- 基于 brand(厂商) 过滤 -----------*/
                        String  brand= videoCallRequest.getSessionId();
                        // The value checked against Constant.CARRIERS is the request's session id.
                        Log.d(TAG, "videoCallNotification brand = " + brand);
                        // The reply copies caller id and room id from the request, while calleeId
                        // carries a result code, not a device id.
                        VideoCallResponse response = new VideoCallResponse();
                        response.setCallerId(videoCallRequest.getCallerId());
                        response.setRoomId(videoCallRequest.getRoomId());
                        // Busy is checked first, so a busy device answers 3004 even when the
                        // session id is not supported. For example, if the device is not busy and
                        // the session id is "tencent", the call reaches listener; a session id of
                        // "other" gets a 3002 reply, and the app never sees that call.
                        if (XKVideoServLib.getInstance().isBusy()) {
                            response.setCalleeId("3004");
                            response.setCallStatus("\u5bf9\u65b9\u5360\u7ebf");
                            replyVideoCall(response);
                        } else if (Constant.CARRIERS.contains(brand)) {
                            if (listener != null) {
                                listener.onVideoCall(videoCallRequest);
                            }
                        } else {
                            response.setCalleeId("3002");
                            response.setCallStatus("\u4e0d\u652f\u6301\u6b64\u5382\u5546");
                            replyVideoCall(response);
                        }
                    }
                });
            }
        }
    }
    /**
     * Answers on videoCallReturn, the event name sendVideoCall's handler listens on.
     */
    public void replyVideoCall(VideoCallResponse response) {
        if (socket != null) {
            Log.d(TAG, "videoCallReturn response = " + response.toString());
            socket.emit("videoCallReturn", response.toString());
        }
    }

    /**
     * No reply handler is bound, so nothing confirms that the info was delivered.
     */
    public void sendVideoInfo(VideoInfoBean videoInfoBean) {
        if (socket != null) {
            socket.emit("videoInfoNotification", videoInfoBean.toString());
        }
    }

    public void listenVideoInfo(final OnVideoInfoListener listener) {
        if (socket != null) {
            if (!socket.hasListeners("videoInfoNotification")) {
                // Only the first listener per socket is installed, the same as in listenVideoCall.
                socket.on("videoInfoNotification", new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        String result = (String) args[0];
                        Log.d(TAG, "videoInfoNotification result = " + result);
                        Gson gson = new Gson();
                        VideoInfoBean videoInfoBean = gson.fromJson(result, VideoInfoBean.class);
                        if (listener != null) {
                            listener.onVideoInfo(videoInfoBean);
                        }
                    }
                });
            }
        }
    }

    public void queryOnlineStatus(OnlineStatusRequest request,final OnStatusReturnListener listener) {
        if (socket != null) {
            socket.off("onlineStatusReturn"); // 应答交给本次调用的监听
            if (!socket.hasListeners("onlineStatusReturn")) {
                socket.on("onlineStatusReturn", new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        String result = (String) args[0];
                        Log.d(TAG, "onlineStatusReturn result = " + result);
                        Gson gson = new Gson();
                        // A null listener just drops the parsed response.
                        OnlineStatusResponse response = gson.fromJson(result, OnlineStatusResponse.class);
                        if (listener != null) {
                            listener.onStatusReturn(response);
                        }}});
            }
            socket.emit("onlineStatusQuery", request.toString());
        }
    }

    /**
     * Called only from the EVENT_CONNECT handler, so the flag is always true.
     */
    public interface OnConnectListener {

        void onConnect(boolean isConnected);
    }

    public interface OnRegisterListener {
        void onRegister(RegisterBean bean);
    }

    public interface OnLoginListener {
        void onLogin(BaseBean reply);
    }

    public interface OnVideoCallListener {

        void onVideoCall(VideoCallRequest request);
    }

    public interface OnVideoInfoListener {

        void onVideoInfo(VideoInfoBean infoBean);
    }

    public interface VideoCallReturnListener {

        void onVideoCallReturn(VideoCallResponse response);
    }
    public interface OnStatusReturnListener {

        void onStatusReturn(OnlineStatusResponse response);
    }
}
