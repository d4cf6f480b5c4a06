// Stand-in for the Tencent iLive SDK (not served): the options a room is created or joined with.
package com.tencent.ilivesdk.core;

public class ILiveRoomOption {
    protected String hostId;

    public ILiveRoomOption(String hostId) {
        this.hostId = hostId;
    }
}
