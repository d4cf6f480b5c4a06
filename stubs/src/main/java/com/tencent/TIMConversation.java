// Stand-in for the Tencent IM SDK (not served): a conversation with a user (C2C) or a group,
// whose messages the in-process stand-in stores.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /** Stores the message, reports it sent and hands it to the listeners of the other members. */
    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> cb) {
        final TIMManager im = TIMManager.getInstance();
        final String user = im.getLoginUser();
        final TIMGroupDetailInfo group = type == TIMConversationType.Group ? im.groups.get(peer) : null;
        if (user == null) {
            msg.status = TIMMessageStatus.SendFail;
            TIMManager.post(cb, 6014, "not logged in", null);
            return;
        }
        if (type == TIMConversationType.Group && (group == null || !group.hasMember(user))) {
            msg.status = TIMMessageStatus.SendFail;
            TIMManager.post(cb, 10007, "not a member of group " + peer, null);
            return;
        }
        msg.sender = user;
        msg.type = type;
        msg.peer = peer;
        msg.timestamp = System.currentTimeMillis() / 1000;
        msg.status = TIMMessageStatus.SendSucc;
        im.store(key(user)).add(msg);
        TIMManager.post(cb, 0, null, msg);
        im.deliver(msg, group);
    }

    /** The stored messages before {@code last} (all when null), newest first, at most count. */
    public void getMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> cb) {
        TIMManager im = TIMManager.getInstance();
        if (im.getLoginUser() == null) {
            TIMManager.post(cb, 6014, "not logged in", null);
            return;
        }
        List<TIMMessage> all = im.store(key(im.getLoginUser()));
        int end = last == null ? all.size() : all.indexOf(last);
        List<TIMMessage> page = new ArrayList<>();
        for (int i = end - 1; i >= 0 && page.size() < count; i--) {
            page.add(all.get(i));
        }
        TIMManager.post(cb, 0, null, page);
    }

    /** Records that the logged-in user has read the conversation up to its newest message. */
    public void setReadMessage() {
        TIMManager im = TIMManager.getInstance();
        if (im.getLoginUser() != null) {
            im.readMarks.put(im.getLoginUser() + "/" + key(im.getLoginUser()), im.store(key(im.getLoginUser())).size());
        }
    }

    private String key(String user) {
        if (type != TIMConversationType.C2C) {
            return type + ":" + peer;
        }
        return user.compareTo(peer) < 0 ? "C2C:" + user + "|" + peer : "C2C:" + peer + "|" + user;
    }
}
