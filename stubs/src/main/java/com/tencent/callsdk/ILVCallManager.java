// Stand-in for the Tencent call SDK (not served): keeps the call listeners, the camera in use and
// the call's view; no call service or camera device behind it.
package com.tencent.callsdk;

import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.view.AVRootView;

import java.util.ArrayList;
import java.util.List;

public class ILVCallManager {
    private static final ILVCallManager instance = new ILVCallManager();
    private final List<ILVCallListener> listeners = new ArrayList<>();
    private int cameraId;

    public static ILVCallManager getInstance() {
        return instance;
    }

    public void initAvView(AVRootView view) {
        ILiveRoomManager.getInstance().initAvRootView(view);
    }

    public void addCallListener(ILVCallListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeCallListener(ILVCallListener listener) {
        listeners.remove(listener);
    }

    public int getCurCameraId() {
        return cameraId;
    }

    public void switchCamera(int cameraId) {
        this.cameraId = cameraId;
    }

    /** Ends the call: every listener hears of it. */
    public void ResetStaus(int callId) {
        for (ILVCallListener listener : new ArrayList<>(listeners)) {
            listener.onCallEnd(callId, 0, "reset");
        }
    }

    public void onDestory() {
        listeners.clear();
        cameraId = 0;
    }
}
