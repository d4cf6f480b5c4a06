/*
 * Process-wide Observable that, once init() registers it, receives every incoming IM message and
 * notifies observers with each group tips element it finds.
 */
package com.lanrelor.tencent.im.event;

import com.tencent.TIMElemType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;

import java.util.List;
import java.util.Observable;

/**
 * Hands the group events (members joining, leaving...) of incoming messages to its observers.
 */
public class GroupEvent extends Observable implements TIMMessageListener {
    private static final GroupEvent instance = new GroupEvent();
    /**
     * Guarded by the synchronized init, so the listener is added to the SDK at most once however
     * often init is called.
     */
    private boolean listening;

    public static GroupEvent getInstance() {
        return instance;
    }

    public synchronized void init() {
        if (!listening) {
            listening = true;
            TIMManager.getInstance().addMessageListener(this);
        }
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        for (TIMMessage msg : msgs) {
            for (int i = 0; i < msg.getElementCount(); i++) {
                if (msg.getElement(i).getType() == TIMElemType.GroupTips) {
                    // Observable notifies only after setChanged, so it is set for every element; a
                    // message with two tips elements notifies twice.
                    setChanged();
                    notifyObservers(msg.getElement(i));
                }
            }
        }
        return false;
    }
}
