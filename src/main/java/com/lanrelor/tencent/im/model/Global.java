/*
 * Two process-wide flags set through static methods; volatile makes a write on one thread visible
 * to readers on others. isConnected is an instance method that reads the same static flags.
 */
package com.lanrelor.tencent.im.model;

/**
 * Whether the user is already in front of the messages: the chat screen runs, or the shown web
 * page asks for no alerts (action=noalert). A push then makes no notification.
 */
public class Global {
    private static volatile boolean chatRunning;
    private static volatile boolean noAlert;

    public static void setChatRunning(boolean running) {
        chatRunning = running;
    }

    public static void setNoAlert(boolean value) {
        noAlert = value;
    }

    public boolean isConnected() {
        return chatRunning || noAlert;
    }
}
