/*
 * Maps an IM message to its model class by the type of its first element, and a server history
 * entry to a text message that carries the entry.
 */
package com.lanrelor.tencent.im.utils;

import com.lanrelor.tencent.im.model.CustomerMessageModel;
import com.lanrelor.tencent.im.model.FileMessage;
import com.lanrelor.tencent.im.model.ImageMessage;
import com.lanrelor.tencent.im.model.Message;
import com.lanrelor.tencent.im.model.TextMessage;
import com.lanrelor.tencent.im.model.VoiceMessage;
import com.tencent.TIMMessage;

/**
 * Turns IM messages and server history entries into list messages; null for kinds the list does
 * not show.
 */
public class MessageFactory {

    public static Message getMessage(TIMMessage message) {
        // A message with no elements has nothing to classify and yields null.
        if (message.getElementCount() == 0) {
            return null;
        }
        // Only element 0 decides the kind; later elements of other types do not change it.
        switch (message.getElement(0).getType()) {
            case Text:
                return new TextMessage(message);
            case Image:
                return new ImageMessage(message);
            case Sound:
                return new VoiceMessage(message);
            case File:
                return new FileMessage(message);
            // Any other element type yields null, so callers must skip null results.
            default:
                return null;
        }
    }

    public static Message getCustomerMessage(CustomerMessageModel model) {
        // An entry with empty or missing content is dropped.
        if (model.content == null || model.content.isEmpty()) {
            return null;
        }
        Message message = new TextMessage(model.content);
        // Keeps the server's sender and send time attached to the message.
        message.setCustomerData(model);
        return message;
    }
}
