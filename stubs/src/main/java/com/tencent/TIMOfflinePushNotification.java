// Stand-in for the Tencent IM SDK (not served): an offline push as the system hands it in (the
// stand-in sends no offline pushes).
package com.tencent;

public class TIMOfflinePushNotification {
    private final TIMMessage message;
    private final String title;

    public TIMOfflinePushNotification(TIMMessage message, String title) {
        this.message = message;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        TIMElem elem = message.getElement(0);
        return elem instanceof TIMTextElem ? ((TIMTextElem) elem).getText() : "";
    }

    public TIMConversationType getConversationType() {
        return message.getConversation().getType();
    }

    public String getConversationId() {
        return message.getConversation().getPeer();
    }

    public String getSenderIdentifier() {
        return message.getSender();
    }

    public String getSenderNickName() {
        return message.getSenderProfile().getNickName();
    }

    public String getGroupName() {
        return message.getConversation().getType() == TIMConversationType.Group
                ? message.getConversation().getPeer() : "";
    }

    public byte[] getExt() {
        TIMElem elem = message.getElement(0);
        byte[] ext = elem instanceof TIMCustomElem ? ((TIMCustomElem) elem).getExt() : null;
        return ext == null ? new byte[0] : ext;
    }
}
