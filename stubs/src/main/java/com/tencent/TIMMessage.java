// Stand-in for the Tencent IM SDK (not served): a message, built by the app and stored by the
// in-process stand-in of the IM service when sent.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elems = new ArrayList<>();
    TIMMessageStatus status = TIMMessageStatus.Sending;
    String sender;
    TIMConversationType type;
    String peer;
    long timestamp;

    public int addElement(TIMElem elem) {
        elems.add(elem);
        return 0;
    }

    public long getElementCount() {
        return elems.size();
    }

    public TIMElem getElement(int i) {
        return i < elems.size() ? elems.get(i) : null;
    }

    public TIMMessageStatus status() {
        return status;
    }

    /** Seconds since the epoch at which the message was sent. */
    public long timestamp() {
        return timestamp;
    }

    public String getSender() {
        return sender;
    }

    public boolean isSelf() {
        return sender != null && sender.equals(TIMManager.getInstance().getLoginUser());
    }

    public TIMUserProfile getSenderProfile() {
        return sender == null ? null : TIMManager.getInstance().profile(sender);
    }

    /** The conversation as the logged-in user sees it: a C2C message to him is under its sender. */
    public TIMConversation getConversation() {
        if (type == null) {
            return null;
        }
        if (type == TIMConversationType.C2C && peer.equals(TIMManager.getInstance().getLoginUser())) {
            return new TIMConversation(type, sender);
        }
        return new TIMConversation(type, peer);
    }
}
