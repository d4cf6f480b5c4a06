/*
 * Base class of the chat list's messages. Subclasses set the IM message, and the list sets the
 * previous message for time headers. History entries attach server data, which then takes over the
 * sender, the own-side test and the shown time.
 */
package com.lanrelor.tencent.im.model;

import android.text.TextUtils;

import com.tencent.TIMManager;
import com.tencent.TIMMessage;

/**
 * A chat message as the list shows it, around the IM message it sends or was received as.
 */
public abstract class Message {
    protected TIMMessage message;
    private TIMMessage previousMessage;
    private CustomerMessageModel customerData;

    public TIMMessage getMessage() {
        return message;
    }

    public void setPreviousMessage(TIMMessage previous) {
        previousMessage = previous;
    }

    /** The time is shown over the first message and after a gap of more than five minutes. */
    public boolean hasTime() {
        // IM timestamps are in seconds, so 300 is five minutes: 1000 after 600 shows a time (a gap
        // of 400), but 1000 after 800 does not.
        return previousMessage == null || message.timestamp() - previousMessage.timestamp() > 300;
    }

    public CustomerMessageModel getCustomerData() {
        return customerData;
    }

    public void setCustomerData(CustomerMessageModel customerData) {
        this.customerData = customerData;
    }

    /** A server history line is the user's own when it is from the signed-in IM user. */
    public boolean isSelf() {
        return customerData != null ? TextUtils.equals(customerData.fromUser, TIMManager.getInstance().getLoginUser()) : message.isSelf();
    }

    public String getSender() {
        return customerData != null ? customerData.fromUser : message.getSender();
    }

    /** What the list shows for the message. */
    public abstract String getSummary();
}
