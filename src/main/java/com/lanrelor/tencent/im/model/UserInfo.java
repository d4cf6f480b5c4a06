/*
 * Process-wide mutable holder of the IM user's identity, filled through setters and read through
 * getters. Fields stay null until set. There is no synchronization, so nothing orders writes
 * against reads on other threads.
 */
package com.lanrelor.tencent.im.model;

/**
 * The logged-in user of the IM module.
 */
public class UserInfo {
    private static final UserInfo instance = new UserInfo();

    private boolean patient;
    private String userId;
    private String userName;
    private String groupName;
    private String otherUserId;
    private String userSig;

    public static UserInfo getInstance() {
        return instance;
    }

    public void setPatient(boolean patient) {
        this.patient = patient;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setOtherUserId(String otherUserId) {
        this.otherUserId = otherUserId;
    }

    /**
     * Null until setUserSig has been called.
     */
    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }
}
