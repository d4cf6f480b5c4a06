/*
 * Receives XG pass-through text messages and hands each one, with its context, to MessageHelper to
 * show as a notification.
 */
package com.lanbevo.waplink.receiver;

import android.content.Context;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushTextMessage;

/**
 * XG push messages: the text and its custom content go to MessageHelper.
 */
public class XGMessageReceiver extends XGPushBaseReceiver {
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        MessageHelper.showNotification(context, message);
    }
}
