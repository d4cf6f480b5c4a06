/*
 * Holds the logged-in user's data in one eagerly created instance. writeToCache saves the id,
 * nickname, signature, app id and app type to a private preferences file, and getCache loads them
 * back, replacing the values in memory. The room number, other party, status, join flag and record
 * class live in memory only and are lost when the process ends.
 */
package com.tencent.qcloud.suixinbo.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 当前登录用户的信息；id、昵称、签名和应用号保存在 SharedPreferences 中，重启后可重新登录
 */
public class MySelfInfo {
    /**
     * writeToCache and getCache must keep using this file name and the same keys, or a restart
     * loads defaults.
     */
    private static final String PREFS = "suixinbo_myself";
    private static final MySelfInfo instance = new MySelfInfo();
    private String id;
    private String nickName;
    private String userSig;
    private int appId;
    private int appType;
    private int myRoomNum;
    private String otherId;
    private String otherName;
    private int idStatus;
    private boolean joinRoomWay;
    private int recordClassId;

    public static MySelfInfo getInstance() {
        return instance;
    }

    public void writeToCache(Context context) {
        // apply writes in the background, but the values are in memory at once for a later
        // getCache in this process.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("id", id)
                .putString("nickName", nickName)
                .putString("userSig", userSig)
                .putInt("appId", appId)
                .putInt("appType", appType)
                .apply();
    }

    public void getCache(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Keys that were never written give null strings and 0 ints, so calling getCache before
        // any writeToCache clears these fields.
        id = sp.getString("id", null);
        nickName = sp.getString("nickName", null);
        userSig = sp.getString("userSig", null);
        appId = sp.getInt("appId", 0);
        appType = sp.getInt("appType", 0);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public int getMyRoomNum() {
        return myRoomNum;
    }

    public void setMyRoomNum(int myRoomNum) {
        this.myRoomNum = myRoomNum;
    }

    public void setOtherId(String otherId) {
        this.otherId = otherId;
    }

    public void setOtherName(String otherName) {
        this.otherName = otherName;
    }

    public void setIdStatus(int idStatus) {
        this.idStatus = idStatus;
    }

    public boolean isJoinRoomWay() {
        return joinRoomWay;
    }

    public void setJoinRoomWay(boolean joinRoomWay) {
        this.joinRoomWay = joinRoomWay;
    }

    public void setRecordClassId(int recordClassId) {
        this.recordClassId = recordClassId;
    }
}
