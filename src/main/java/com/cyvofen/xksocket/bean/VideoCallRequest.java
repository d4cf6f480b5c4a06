/*
 * Video call invitation made of caller, callee, room, registration id, call type and a sessionId,
 * all strings. It travels as BaseBean's Gson JSON, so every field is sent, including those with
 * only setters.
 */
package com.cyvofen.xksocket.bean;

public class VideoCallRequest extends BaseBean {
    private String callerId;
    private String calleeId;
    private String roomId;
    private String registrationId;
    private String callType;
    /** 主叫厂商，由服务器填写 */
    private String sessionId;

    public String getCallerId() {
        return callerId;
    }

    public void setCallerId(String callerId) {
        this.callerId = callerId;
    }

    public String getCalleeId() {
        return calleeId;
    }

    public void setCalleeId(String calleeId) {
        this.calleeId = calleeId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public String getSessionId() {
        return sessionId;
    }
}
