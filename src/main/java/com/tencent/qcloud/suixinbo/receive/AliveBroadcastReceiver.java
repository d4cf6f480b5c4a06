/*
 * Receiver that asks for AliveService to be started each time it gets any broadcast it is
 * registered for, logging the intent action first.
 */
package com.tencent.qcloud.suixinbo.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.qcloud.suixinbo.service.AliveService;
import com.tencent.qcloud.suixinbo.utils.LTool;

/**
* 保活广播接收者
 * 收到广播后启动后台的服务
*/

public class AliveBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG ="AliveBroadcastReceiver" ;

    public AliveBroadcastReceiver() {
        super();
        LTool.i(TAG, "<<<<<< broadcast create ");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LTool.i(TAG,"<<<<<< broadcast intent action : "+ intent.getAction());
        // Every delivery sends a new start request, and AliveService runs its SDK setup in
        // onStartCommand on every start, even when the service is already running.
        context.startService(new Intent(context.getApplicationContext(), AliveService.class));

    }
}
