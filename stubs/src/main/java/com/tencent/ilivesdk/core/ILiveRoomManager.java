// Stand-in for the Tencent iLive SDK (not served): the AV room. Creating, joining and quitting a
// room answer at once (a logged-in user is needed); the room keeps its rendered users (the own
// user's while the camera is on) and shows them in the root view bound to it; recording keeps
// only the file name; custom messages go through the IM layer (the TIMManager stand-in); no
// stream or cloud service behind it.
package com.tencent.ilivesdk.core;

import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.data.msg.ILiveCustomMessage;
import com.tencent.ilivesdk.view.AVRootView;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ILiveRoomManager {
    private static final ILiveRoomManager instance = new ILiveRoomManager();
    private AVRootView rootView;
    private boolean enterRoom;
    private int roomId;
    private ILiveRecordOption record;
    private final Set<String> users = new LinkedHashSet<>();

    public static ILiveRoomManager getInstance() {
        return instance;
    }

    public void initAvRootView(AVRootView view) {
        rootView = view;
        for (String user : users) {
            view.renderUser(user);
        }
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
        users.clear();
        if (rootView != null) {
            rootView.clearUserView();
        }
    }

    public void enableCamera(int cameraId, boolean enable) {
        if (enable) {
            renderUser(ILiveLoginManager.getInstance().getMyUserId());
        } else {
            users.remove(ILiveLoginManager.getInstance().getMyUserId());
        }
    }

    /** Shows the user's view in the room; the room keeps it for a root view bound again. */
    public void renderUser(String identifier) {
        if (enterRoom && rootView != null) {
            users.add(identifier);
            rootView.renderUser(identifier);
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

    /** Sent through the IM layer as a custom element; it reaches the listeners of user {@code to}. */
    public void sendC2CMessage(String to, ILiveCustomMessage message, final ILiveCallBack callBack) {
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(message.getData());
        elem.setDesc(message.getDesc());
        elem.setExt(message.getExts());
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, to).sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                if (callBack != null) {
                    callBack.onError("IMSDK", code, desc);
                }
            }

            @Override
            public void onSuccess(TIMMessage sent) {
                if (callBack != null) {
                    callBack.onSuccess(sent);
                }
            }
        });
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
