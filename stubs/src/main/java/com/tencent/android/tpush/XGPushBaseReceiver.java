// Stand-in for the XG push SDK's message receiver base (not served; no push service). The push
// service's broadcast (action PUSH_MESSAGE, extras title, content, custom_content) becomes a text
// message handed to the app's receiver.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            onTextMessage(context, new XGPushTextMessage(intent.getStringExtra("title"),
                    intent.getStringExtra("content"), intent.getStringExtra("custom_content")));
        }
    }

    /**
     * Unlike here, XG's receiver also declares abstract registration, tag and notification
     * callbacks.
     */
    public abstract void onTextMessage(Context context, XGPushTextMessage message);
}
