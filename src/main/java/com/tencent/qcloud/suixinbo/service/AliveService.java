/*
 * Background service that sets up the live SDK through QavsdkControlManager on each start command
 * and asks the system to bring it back after it is killed. When its task is removed, it broadcasts
 * the ALIVE action, limited to this package. AliveBroadcastReceiver answers any broadcast it
 * receives by starting this service again. On memory trimming it broadcasts ACTION_TRIM_MEMORY.
 * Bound clients get a LocalBinder, which returns this running instance.
 */
package com.tencent.qcloud.suixinbo.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.tencent.qcloud.suixinbo.QavsdkControlManager;
import com.tencent.qcloud.suixinbo.utils.LTool;

/**
 * 后台启动服务
 */
public class AliveService extends Service{
    private final static String ACTION_ALIVE = "ALIVE";

    public final static String ACTION_NEW_CALL = "NEW_CALL";
    private final static String ACTION_TRIM_MEMORY = "ACTION_TRIM_MEMORY";

    private final static String TAG  = "AliveService";
    public AliveService() {
        super();
    }

    public void onCreate(){
        LTool.i(TAG,"<<<<<< service create");
    }

    public int onStartCommand(Intent intent, int flags, int startId){

        LTool.i(TAG,"<<<<<< service start");
        // QavsdkControlManager.newInstance is called on each start command, not only on the first,
        // so repeated starts run the SDK setup again.
        super.onStartCommand(intent, flags, startId);

        //初始化直播sdk
        initILiveSdk();

        IntentFilter intentFilter_alive = new IntentFilter();
        intentFilter_alive.addAction(ACTION_ALIVE);
        // START_STICKY asks the system to recreate the service after it kills it. A recreated
        // start can carry a null intent, and this method never reads it.
        return START_STICKY;
    }


    /**
     * 初始化直播sdk
     */
    private void initILiveSdk() {

        //初始化
        QavsdkControlManager.newInstance(this);
    }

    @Nullable
    public IBinder onBind(Intent intent){
        LTool.i(TAG,"<<<<<< service bind");
        // A new binder is made for each bind, but every binder's getService returns this same
        // service instance.
        return new LocalBinder();
    }
    public void onRebind(Intent intent){
        LTool.i(TAG,"<<<<<< service rebind");
        super.onRebind(intent);
    }
    public boolean onUnbind(Intent intent){
        LTool.i(TAG,"<<<<<< service unbind");
        return super.onUnbind(intent);
    }

    /**
     * 内存清理回调
     * @param level
     */
    public void onTrimMemory(int level){
        super.onTrimMemory(level);
        Intent intentBroadcast = new Intent().setAction(ACTION_TRIM_MEMORY);
        // Unlike the ALIVE broadcast, this one sets no package, so receivers outside this app can
        // also get it.
        sendBroadcast(intentBroadcast);

    }

    public void onTaskRemoved(Intent rootIntent){
        LTool.i(TAG,"<<<<<< service stop from task");
        super.onTaskRemoved(rootIntent);

        //从task移除时，启动广播
        Intent intentBroadcast = new Intent().setAction(ACTION_ALIVE).setPackage(getPackageName());
        // setPackage limits delivery to receivers in this app.
        sendBroadcast(intentBroadcast);

    }
    public void onDestroy(){
        LTool.i(TAG,"<<<<<< service destroy");
        super.onDestroy();
    }
    /**
     * Gives in-process clients that bind a direct reference to the running AliveService.
     */
    public class LocalBinder extends Binder {
        public AliveService getService(){
            return AliveService.this;
        }
    }


}
