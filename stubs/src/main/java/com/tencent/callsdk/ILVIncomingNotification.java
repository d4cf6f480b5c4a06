// Stand-in for the Tencent call SDK (not served): the data of an incoming call.
package com.tencent.callsdk;

public class ILVIncomingNotification {
    private final String notifDesc;
    private final String sponsorId;
    private final String sender;
    private final String userInfo;

    public ILVIncomingNotification(String notifDesc, String sponsorId, String sender, String userInfo) {
        this.notifDesc = notifDesc;
        this.sponsorId = sponsorId;
        this.sender = sender;
        this.userInfo = userInfo;
    }

    public String getNotifDesc() {
        return notifDesc;
    }

    public String getSponsorId() {
        return sponsorId;
    }

    public String getSender() {
        return sender;
    }

    public String getUserInfo() {
        return userInfo;
    }
}
