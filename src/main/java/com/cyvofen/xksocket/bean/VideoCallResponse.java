/*
 * Answer to a video call: caller, callee, room and callStatus, all strings. Only callee and status
 * can be read back here.
 */
package com.cyvofen.xksocket.bean;

public class VideoCallResponse extends BaseBean {
    private String callerId;
    /** 被叫的应答码：0 接受，3001 拒绝，3002 不支持此厂商，3004 占线 */
    private String calleeId;
    private String roomId;
    private String callStatus;

    public void setCallerId(String callerId) {
        this.callerId = callerId;
    }

    public String getCalleeId() {
        return calleeId;
    }

    public void setCalleeId(String calleeId) {
        this.calleeId = calleeId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getCallStatus() {
        return callStatus;
    }

    /**
     * callStatus is a free string; nothing here checks its value.
     */
    public void setCallStatus(String callStatus) {
        this.callStatus = callStatus;
    }
}
