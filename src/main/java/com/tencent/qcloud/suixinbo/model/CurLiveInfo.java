/*
 * Keeps the current room's data in static fields, so the whole process sees one room at a time and
 * each setter overwrites the previous value.
 */
package com.tencent.qcloud.suixinbo.model;

/**
 * 当前直播间信息
 */
public class CurLiveInfo {
    /**
     * All fields are static and are never cleared here, so values from a previous room stay until
     * they are set again.
     */
    private static String title;
    private static String hostID;
    private static String hostName;
    private static String hostAvator;
    /**
     * roomNum stays 0 until setRoomNum runs.
     */
    private static int roomNum;
    private static String xgRequestUrl;
    private static String xgToken;
    private static String xgRequestPhone;

    public static String getTitle() {
        return title;
    }

    public static void setTitle(String title) {
        CurLiveInfo.title = title;
    }

    public static String getHostID() {
        return hostID;
    }

    public static void setHostID(String hostID) {
        CurLiveInfo.hostID = hostID;
    }

    public static void setHostName(String hostName) {
        CurLiveInfo.hostName = hostName;
    }

    public static void setHostAvator(String hostAvator) {
        CurLiveInfo.hostAvator = hostAvator;
    }

    public static int getRoomNum() {
        return roomNum;
    }

    public static void setRoomNum(int roomNum) {
        CurLiveInfo.roomNum = roomNum;
    }

    /** The room's chat group id is its number. */
    public static String getChatRoomId() {
        // Formats the room number in decimal; for example, 1024 gives "1024", and an unset room
        // gives "0".
        return String.valueOf(roomNum);
    }

    public static void setXgRequestUrl(String xgRequestUrl) {
        CurLiveInfo.xgRequestUrl = xgRequestUrl;
    }

    public static void setXgToken(String xgToken) {
        CurLiveInfo.xgToken = xgToken;
    }

    public static void setXgRequestPhone(String xgRequestPhone) {
        CurLiveInfo.xgRequestPhone = xgRequestPhone;
    }
}
