package com.lanrelor.tencent.im.model;

import com.tencent.TIMManager;

/**
 * Process-wide state of the IM module.
 */
public class Global {
    private static boolean chatRunning;
    private static boolean noAlert;

    public static boolean isChatRunning() {
        return chatRunning;
    }

    public static void setChatRunning(boolean running) {
        chatRunning = running;
    }

    public static boolean isNoAlert() {
        return noAlert;
    }

    public static void setNoAlert(boolean no) {
        noAlert = no;
    }

    /** True while a user is logged in to IM. */
    public boolean isConnected() {
        return TIMManager.getInstance().getLoginUser() != null;
    }
}
