// Stand-in for the Tencent iLive SDK (not served): the AV room. Creating, joining and quitting a
// room answer at once (a logged-in user is needed); the camera shows the own user's view in the
// root view; recording keeps only the file name; no stream or cloud service behind it.
package com.tencent.ilivesdk.core;

import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.data.msg.ILiveCustomMessage;
import com.tencent.ilivesdk.view.AVRootView;

import java.util.Collections;
import java.util.List;

public class ILiveRoomManager {
    private static final ILiveRoomManager instance = new ILiveRoomManager();
    private AVRootView rootView;
    private boolean enterRoom;
    private int roomId;
    private ILiveRecordOption record;

    public static ILiveRoomManager getInstance() {
        return instance;
    }

    public void initAvRootView(AVRootView view) {
        rootView = view;
    }

    public AVRootView getRoomView() {
        return rootView;
    }

    public void createRoom(int roomId, ILiveRoomOption option, ILiveCallBack callBack) {
        enter(roomId, callBack);
    }

    public void joinRoom(int roomId, ILiveRoomOption option, ILiveCallBack callBack) {
        enter(roomId, callBack);
    }

    private void enter(int roomId, ILiveCallBack callBack) {
        if (!ILiveLoginManager.getInstance().isLogin()) {
            callBack.onError("ILiveRoom", 8006, "not logged in");
            return;
        }
        this.roomId = roomId;
        enterRoom = true;
        enableCamera(0, true);
        callBack.onSuccess(roomId);
    }

    public boolean isEnterRoom() {
        return enterRoom;
    }

    public int getRoomId() {
        return roomId;
    }

    public void quitRoom() {
        enterRoom = false;
        record = null;
        if (rootView != null) {
            rootView.clearUserView();
        }
    }

    public void enableCamera(int cameraId, boolean enable) {
        if (enable && enterRoom && rootView != null) {
            rootView.renderUser(ILiveLoginManager.getInstance().getMyUserId());
        }
    }

    public void startRecordVideo(ILiveRecordOption option, ILiveCallBack callBack) {
        if (!enterRoom) {
            callBack.onError("ILiveRoom", 8006, "not in a room");
            return;
        }
        record = option;
        callBack.onSuccess(null);
    }

    public void stopRecordVideo(ILiveCallBack<List<String>> callBack) {
        if (record == null) {
            callBack.onError("ILiveRoom", 8006, "not recording");
            return;
        }
        List<String> files = Collections.singletonList(record.fileName);
        record = null;
        callBack.onSuccess(files);
    }

    public void sendC2CMessage(String to, ILiveCustomMessage message, ILiveCallBack callBack) {
        // TODO hand on to the IM stand-in
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
