/*
 * Lazily created singleton that registers itself with TIMManager as a message listener and
 * republishes each incoming message to java.util.Observable observers, one notification per
 * message. dispatchMessage lets other code push a message through the same path. setChanged must
 * come before each notifyObservers, because Observable notifies only while its changed flag is set
 * and clears that flag afterwards.
 */
package com.lanrelor.tencent.im.event;

import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;

import java.util.List;
import java.util.Observable;

/**
 * 消息监听
 */
public class MessageEvent extends Observable implements TIMMessageListener {

    public static String peerId = "";
    public static String peerName = "";

    private volatile static MessageEvent instance = null;

    private MessageEvent() {
        //设置消息监听
        TIMManager.getInstance().addMessageListener(this);
    }

    /**
     * Double-checked locking on the volatile field ensures that two threads racing here build and
     * register only one listener.
     */
    public static MessageEvent getInstance() {
        if (instance == null) {
            synchronized (MessageEvent.class) {
                if (instance == null) {
                    instance = new MessageEvent();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        for (TIMMessage msg : msgs) {
            setChanged();
            notifyObservers(msg);
        }
        return false;
    }

    /**
     * 消息分发
     */
    public void dispatchMessage(TIMMessage msg) {
        setChanged();
        notifyObservers(msg);
    }

    /**
     * The instance stops listening to the SDK and is dropped. The next getInstance builds a new
     * instance, whose constructor registers it again.
     */
    public void clearInstance() {
        TIMManager.getInstance().removeMessageListener(this);
        instance = null;
    }
}
