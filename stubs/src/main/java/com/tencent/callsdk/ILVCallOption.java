// Stand-in for the Tencent call SDK (not served): the room options of a call.
package com.tencent.callsdk;

import com.tencent.ilivesdk.core.ILiveRoomOption;

public class ILVCallOption extends ILiveRoomOption {
    private String callTips;
    private int callType;
    private String controlRole;
    private int roomId;
    private String groupType;
    private ILVBCallMemberListener memberListener;

    public ILVCallOption(String hostId) {
        super(hostId);
    }

    public ILVCallOption callTips(String tips) {
        callTips = tips;
        return this;
    }

    public ILVCallOption setCallType(int type) {
        callType = type;
        return this;
    }

    public ILVCallOption controlRole(String role) {
        controlRole = role;
        return this;
    }

    public ILVCallOption setRoomId(int id) {
        roomId = id;
        return this;
    }

    public ILVCallOption groupType(String type) {
        groupType = type;
        return this;
    }

    public ILVCallOption setMemberListener(ILVBCallMemberListener listener) {
        memberListener = listener;
        return this;
    }
}
