/*
 * Turns three sources into one set of public fields: a live IM message, an offline push
 * notification and an incoming call notification. Each constructor fills only the fields its
 * source offers. doNotify then packs the conversation id and type into a JSON click extension,
 * adding call data when callId is nonzero. It picks the call sound when ext equals
 * "CallNotification". Nothing is posted when notifications are turned off for the application.
 */
package com.tencent.qcloud.suixinbo.yunshang.utils;

import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.tencent.TIMConversationType;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;
import com.tencent.TIMOfflinePushNotification;
import com.tencent.callsdk.ILVIncomingNotification;
import com.tencent.qcloud.suixinbo.R;
import com.tencent.qcloud.suixinbo.utils.LTool;
import com.tencent.qcloud.suixinbo.utils.TIMModuleManager;

/**
 * 处理消息、推送通知
 */
public class TeslaImNotification {

    public String title;

    public String content;

    public TIMConversationType conversationType;

    public String conversationId;

    public String senderIdentifier;

    public String senderNickName;

    public String groupName;

    public String ext;

    public boolean isSelf;

    public boolean isCustomMessage;

    public int callId;

    public int callType;

    public String customParam;

    /**
     * 处理IM消息类型
     *
     * @param message
     * @param nickname
     */
    public TeslaImNotification(TIMMessage message, String nickname) {

        // Title priority is profile nickname over the passed nickname, with the sender id as a
        // last resort. For example, nickname "A" with a profile whose nickname is empty ends with
        // the sender id, because the profile overwrites "A" first.
        if (!TextUtils.isEmpty(nickname)) {

            title = nickname;
        }
        if (message.getSenderProfile() != null) {

            title = message.getSenderProfile().getNickName();
        }
        if (TextUtils.isEmpty(title)) {

            title = message.getSender();
        }

        content = TIMModuleManager.getInstance().getSummary(message);

        conversationType = message.getConversation().getType();

        conversationId = message.getConversation().getPeer();

        senderIdentifier = message.getSender();
        senderNickName = message.getSender();
        groupName = message.getSender();
        // Only the first element decides whether the message counts as custom.
        isSelf = message.isSelf();

        isCustomMessage = (message.getElement(0).getType() == TIMElemType.Custom);
    }

    public TeslaImNotification(TIMOfflinePushNotification notification) {

        title = notification.getTitle();
        content = notification.getContent();
        conversationType = notification.getConversationType();
        conversationId = notification.getConversationId();
        senderIdentifier = notification.getSenderIdentifier();
        senderNickName = notification.getSenderNickName();
        groupName = notification.getGroupName();
        // ext is set only when the push carries bytes, so an empty payload leaves it null. The
        // bytes are decoded with the platform default charset.
        if (notification.getExt().length > 0) {
            ext = new String(notification.getExt());
        }
        // A call push replaces title and content. The inviter shown is the nickname, or the sender
        // identifier when the nickname is empty.
        if (null != ext && ext.equals("CallNotification")) {
            title = "通话请求";
            content = (TextUtils.isEmpty(senderNickName) ? senderIdentifier : senderNickName) + "邀请您进行通话";
        }
        isSelf = false;
        isCustomMessage = false;
    }

    /**
     * Call notifications keep callId, callType and the caller's user info so doNotify can add them
     * to the click extension. Fixing ext to the call marker makes doNotify use the call sound.
     */
    public TeslaImNotification(int callId, int callType, ILVIncomingNotification notif) {
        title = "通话请求";
        content = notif.getNotifDesc();
        conversationType = TIMConversationType.C2C;
        conversationId = notif.getSponsorId();
        senderIdentifier = notif.getSender();
        ext = "CallNotification";
        isSelf = false;
        isCustomMessage = false;
        this.callId = callId;
        this.callType = callType;
        this.customParam = notif.getUserInfo();
    }


    /**
     * 发送带自定义json数据的本地通知
     */
    public void doNotify(Application application) {

        // When the application's notifications are off, only a warning is logged and no JSON is
        // built.
        if (!TSLNotificationUtil.isNotificationOpened(application)) {

            LTool.w("showLocalNotification", "通知栏关闭");
        } else {

            JSONObject extension = new JSONObject();

            extension.put("event", "IM_NOTIFICATION_CLICK");

            extension.put("identify", conversationId);

            extension.put("type", conversationType.name());

            // A callId of 0 is treated as no call. Message and push notifications leave callId at
            // its default 0, so their extension holds only event, identify and type.
            if (callId != 0) {

                extension.put("callId", callId);
                extension.put("callType", callType);
                extension.put("customParam", customParam);
            }

            if (null != ext && ext.equals("CallNotification")) {

                // Builds an android.resource URI that names the raw call sound by its resource id
                // within this package.
                Uri soundUri = Uri.parse("android.resource://" + application.getPackageName() + "/" + R.raw.call);
                TSLNotificationUtil.showLocalNotification(application, title, content, extension.toJSONString(), 0, soundUri);
            } else {

                TSLNotificationUtil.showLocalNotification(application, title, content, extension.toJSONString(), 0);
            }
        }
    }
}
