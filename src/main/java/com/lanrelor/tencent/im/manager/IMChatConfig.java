/*
 * Process-wide singleton. getChatListener can return null, so callers must check it before calling
 * back.
 */
package com.lanrelor.tencent.im.manager;

import android.content.Context;

/**
 * Settings of the chat screen: a listener of its lifecycle (none is set in this app) and the
 * history URL.
 */
public class IMChatConfig {
    private static final IMChatConfig instance = new IMChatConfig();
    private ChatListener chatListener;

    public interface ChatListener {
        void onEnterChat(Context context, int chatId);

        void onExitChat(Context context, int chatId);

        /** Every 20 s while the chat is open, on a timer thread. */
        void onHeartBeat(Context context, int chatId);
    }

    public static IMChatConfig getInstance() {
        return instance;
    }

    public ChatListener getChatListener() {
        return chatListener;
    }

    /** The server's chat history endpoint (RequestHistoryTask); the system property "rubik.history.url" points a run at another one. */
    public String getHistoryUrl() {
        // The property is read on every call, so setting it takes effect for later requests
        // without a restart.
        return System.getProperty("rubik.history.url", "https://hospital.example/im/history");
    }
}
