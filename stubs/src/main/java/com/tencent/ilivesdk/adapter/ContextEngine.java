// Stand-in for the Tencent iLive SDK (not served): the AV context engine. No stream is fetched; a
// requested user's video view is put into the room.
package com.tencent.ilivesdk.adapter;

import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.view.AVRootView;

public class ContextEngine {
    public void requestUserVideoData(String identifier, int type) {
        AVRootView root = ILiveRoomManager.getInstance().getRoomView();
        if (root != null && ILiveRoomManager.getInstance().isEnterRoom()) {
            root.post(() -> ILiveRoomManager.getInstance().renderUser(identifier));
        }
    }

    public void removeUserVideoData(String identifier, int type) {
    }
}
