// Stand-in for the Tencent call SDK (not served): the call members' camera and mic events.
package com.tencent.callsdk;

public interface ILVBCallMemberListener {
    void onCameraEvent(String id, boolean isVideoAvailable);

    void onMicEvent(String id, boolean isAudioAvailable);
}
