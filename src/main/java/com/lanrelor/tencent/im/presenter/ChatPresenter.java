/*
 * Connects one SDK conversation to a ChatView. start registers with the shared MessageEvent
 * observable and loads the newest page. stop must be called to unregister, since the observable
 * keeps a reference to the presenter. Incoming events arrive in update, which passes on only
 * messages of this conversation, or a null, to the screen. Send and history results come back
 * through SDK callbacks to the same view.
 */
package com.lanrelor.tencent.im.presenter;

import com.lanrelor.tencent.im.event.MessageEvent;
import com.lanrelor.tencent.im.utils.LTool;
import com.lanrelor.tencent.im.viewpresent.ChatView;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Joins one conversation to the chat screen: new messages, sending, history pages, read mark.
 */
public class ChatPresenter implements Observer {
    private static final String TAG = "ChatPresenter";
    /**
     * Number of messages asked for per history page.
     */
    private static final int PAGE = 20;
    private final ChatView view;
    private final TIMConversation conversation;

    public ChatPresenter(ChatView view, String identify, TIMConversationType type) {
        this.view = view;
        // The conversation is fixed here from type and peer id, and update compares incoming
        // messages against those two values.
        conversation = TIMManager.getInstance().getConversation(type, identify);
    }

    public void start() {
        MessageEvent.getInstance().addObserver(this);
        // A null last message asks for the newest page.
        loadHistory(null);
    }

    public void stop() {
        MessageEvent.getInstance().deleteObserver(this);
    }

    public void sendMessage(final TIMMessage message) {
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                view.onSendFail(code, desc);
            }

            @Override
            public void onSuccess(TIMMessage msg) {
                view.onSendSuccess(msg);
                // lets the screen refresh and finish the send (doctor data, voice file)
                MessageEvent.getInstance().dispatchMessage(null);
            }
        });
    }

    public void markRead() {
        conversation.setReadMessage();
    }

    /** The page of messages before {@code last} (the newest when null), newest first. */
    public void loadHistory(TIMMessage last) {
        conversation.getMessage(PAGE, last, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                // A failed page is only logged and the view is not told, so the screen stays as it
                // was.
                LTool.d(TAG, "history failed: " + code + " " + desc);
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                view.showHistoryMessages(messages);
            }
        });
    }

    @Override
    public void update(Observable observable, Object data) {
        // A null event, such as the one sendMessage dispatches after a successful send, passes the
        // check and reaches showNewMessage as null.
        TIMMessage msg = (TIMMessage) data;
        // Type and peer must both match, so a message with the same peer id in a different
        // conversation type is dropped.
        if (msg == null || (msg.getConversation().getType() == conversation.getType()
                && msg.getConversation().getPeer().equals(conversation.getPeer()))) {
            view.showNewMessage(msg);
        }
    }
}
