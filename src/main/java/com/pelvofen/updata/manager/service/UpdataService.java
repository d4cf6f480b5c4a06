/*
 * Downloads an APK in the background, keeps one progress notification for it, and then hands the
 * finished file to the package installer. A client binds with an intent that carries the URL, the
 * version and an optional name and icon. onBind fills the shared Updataconfig and returns a
 * MyBinder, and calling setProgressListener through that binder starts the download.
 * DownloadThread reports to the handler, which updates the RemoteViews notification, passes
 * percentages to the listener, and on completion or error changes what tapping the notification
 * does. The fields notification, remoteViews, builder and apkFile are set by showNotification and
 * getApkFile and read later by the handler, so the download must start before any message arrives.
 */
package com.pelvofen.updata.manager.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.pelvofen.tools.R;
import com.pelvofen.updata.manager.UpdataConstants;
import com.pelvofen.updata.manager.UpdataHttpClient;
import com.pelvofen.updata.manager.Updataconfig;

import java.io.File;
import java.util.List;

/**
 * 更新服务，负责实现后台升级的所有事务
 */
public class UpdataService extends Service {

    private static final String TAG = "UpdataService";
    /*更新进度条消息*/
    private static final int MSG_PROGRESS = 1;
    /*更新异常消息*/
    private static final int MSG_DOWNLOAD_ERROR = 2;
    /*更新完毕消息*/
    private static final int MSG_DOWNLOAD_COMPLETE = 3;
    //顶部通知管理器
    private NotificationManager notificationManager = null;
    //顶部通知实例
    private Notification notification = null;
    //意图
    private Intent intent = null;
    //通知点击时触发的意图
    private PendingIntent pendingIntent = null;
    /**
     * Layout for the custom notification body. It is created in showNotification and changed in
     * place by each handler message before the notification is posted again.
     */
    private RemoteViews remoteViews;
    //apk下载地址
    private String downloadUrl;
    //版本号
    private String version;
    //应用程序配置
    private Updataconfig config;
    //通知ID
    private int notificationId;
    //是否已经配置了
    private boolean configChanged = false;
    //apk文件
    private File apkFile;
    //进度监听器
    private ProgressListener progressListener;
    //是否正在更新
    private boolean downloading;
    //上一次更新进度
    private int lastProgress;

    private Notification.Builder builder;
    /**
     * Created once on API 26 and above with id "1", and the builder must be given that same id.
     */
    private NotificationChannel channel;
    @Override
    public void onCreate() {
        super.onCreate();
        // Seeds the notification id from the clock, truncated to int, so each service instance
        // posts and updates its own notification slot.
        notificationId = (int) System.currentTimeMillis();
        config = Updataconfig.getInstance(UpdataService.this);
        if (UpdataConstants.DEBUG) Log.i(TAG, "updata service start");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Stays null when a download is already running or the intent is missing, so such a bind
        // gets no binder and cannot reach startDownload.
        MyBinder myBinder = null;
        if (UpdataConstants.DEBUG) Log.i(TAG, "updata onStartCommand start");
        if (!downloading) {
            if (null != intent) {
                downloadUrl = intent.getStringExtra("url");
                version = intent.getStringExtra("version");
                String intentAppName = intent.getStringExtra("name");
                // An empty or missing name, or an icon of -1, leaves config untouched. Only when
                // neither was given does loadAppInfo fill the name and icon from the package
                // itself.
                if (!TextUtils.isEmpty(intentAppName)) {
                    config.setAppName(intentAppName);
                    configChanged = true;
                }
                int intentAppIco = intent.getIntExtra("ico", -1);
                if (-1 != intentAppIco) {
                    config.setAppIcon(intentAppIco);
                    configChanged = true;
                }
                if (!configChanged) {
                    try {
                        config.loadAppInfo(this);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    configChanged = false;
                }
                myBinder = new MyBinder();
            }
        }
        return myBinder;
    }

    /**
     * 启动下载
     */
    public void startDownload() {
        // Set before the thread starts, so a second setProgressListener call, which checks this
        // flag, does not start another download.
        downloading = true;
        showNotification();
        // getApkFile also stores apkFile, which the completion branch needs later for the install
        // URI.
        DownloadThread downloadThread = new DownloadThread(handler, getApkFile(), downloadUrl);
        downloadThread.start();
    }


    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
        // The download starts once the listener is set, so no progress or completion is lost.
        if (!downloading) startDownload();
    }

    /**
     * 显示Notification
     */
    private void showNotification() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        intent = new Intent();
        // 下载进行中，点击是无效的。。
        pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

        // On API 26 and above a channel must exist before posting. Channel "1" is created once per
        // service and must match the id passed to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (channel == null) {
                channel = new NotificationChannel("1", "Channel1", NotificationManager.IMPORTANCE_HIGH);
                channel.enableLights(true); //开启指示灯
                channel.setLightColor(Color.GREEN); //指示灯颜色
                channel.setShowBadge(true); //显示桌面角标
                notificationManager.createNotificationChannel(channel);
            }
            builder = new Notification.Builder(getApplicationContext(),"1");
        } else {
            builder = new Notification.Builder(this);

        }
        builder.setTicker("应用下载中...");
        builder.setSmallIcon(config.getAppIcon());
        builder.setContentIntent(pendingIntent);


        // Starts the bar at 1 of 100 and the text at "1%", so the notification shows activity
        // before the first progress message arrives.
        remoteViews = new RemoteViews(getPackageName(), R.layout.layout_notification_item);
        remoteViews.setTextViewText(R.id.notification_progress_layout_tv_title, getString(R.string.app_downloading, config.getAppName()));
        remoteViews.setProgressBar(R.id.notification_progress_layout_number_progress_bar, 100, 1, false);
        remoteViews.setTextViewText(R.id.notification_progress_layout_tv_progress, "1%");

        builder.setContent(remoteViews);
        notification = builder.build();
        // The ongoing flag keeps the notification from being swiped away during the download.
        // Alert-once stops the repeated notify calls from the handler from alerting again.
        notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_ONLY_ALERT_ONCE;
        notificationManager.notify(notificationId, notification);
    }

    public class MyBinder extends Binder {
        public UpdataService getService() {
            return UpdataService.this;
        }
    }

    /**
     * Created without a Looper argument, so it binds to the thread that constructs the service.
     * Every notification and listener update below therefore runs there rather than on
     * DownloadThread.
     */
    @SuppressLint("HandlerLeak")
    public final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS:
                    // Progress messages carry bytes done in arg2 and the total in arg1. For done
                    // 512 and total 2048 the percentage is 512*100/2048 = 25.
                    int done = msg.arg2;
                    int total = msg.arg1;
                    int progress = done * 100 / total;
                    // Only a change in whole percent reaches the listener and the notification, so
                    // many small chunks cost at most one notify per percent.
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        if (progressListener != null) progressListener.onProgress(lastProgress);
                        remoteViews.setProgressBar(R.id.notification_progress_layout_number_progress_bar, 100, progress, false);
                        remoteViews.setTextViewText(R.id.notification_progress_layout_tv_progress, done * 100 / total + "%");
                        notificationManager.notify(notificationId, notification);
                    }
                    break;
                case MSG_DOWNLOAD_ERROR://下载失败
                    //点击下载异常Notification，引导用户到浏览器下载。
                    Uri uri = Uri.parse(downloadUrl);
                    // A failed download turns the notification into a link that opens downloadUrl
                    // in any app that handles ACTION_VIEW. The service then stops itself.
                    Intent downloadIntent = new Intent(Intent.ACTION_VIEW, uri);
                    downloadIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    pendingIntent = PendingIntent.getActivity(UpdataService.this, 0, downloadIntent, 0);
                    remoteViews.setImageViewResource(R.id.notification_progress_layout_iv, config.getAppIcon());
                    remoteViews.setViewVisibility(R.id.notification_progress_layout_progress, View.GONE);
                    remoteViews.setViewVisibility(R.id.notification_progress_layout_tv_content, View.VISIBLE);
                    remoteViews.setTextViewText(R.id.notification_progress_layout_tv_title, config.getAppName());
                    remoteViews.setTextViewText(R.id.notification_progress_layout_tv_content, getString(R.string.app_download_error));
                    builder.setContent(remoteViews);
                    // The new tap target is written straight onto the posted notification object,
                    // because that object, not the builder, is what notify posts again.
                    notification.contentIntent = pendingIntent;
                    notificationManager.notify(notificationId, notification);
                    stopSelf();
                    break;
                case MSG_DOWNLOAD_COMPLETE://下载完毕
                    // Cleared so that a later onBind call passes its downloading check and returns
                    // a binder again.
                    downloading = false;
                    if (progressListener != null) progressListener.onFinish();
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    install.setAction(Intent.ACTION_VIEW);
                    // From API 24 a file URI may not be handed to another app, so the APK is
                    // exposed through a FileProvider. Its authority is the package name plus
                    // ".tools.provider", which must match the provider declared in the manifest.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
                        //参数1 上下文, 参数2 在AndroidManifest中的authorities,参数3  共享的文件
                        Uri contentUri = FileProvider.getUriForFile(UpdataService.this, getPackageName()+".tools.provider", apkFile);
                        install.setDataAndType(contentUri, "application/vnd.android.package-archive");
                        // Grants access to the content URI to every activity that can handle the
                        // install intent, since which installer will open it is not known in
                        // advance.
                        grantUriPermissions(UpdataService.this, contentUri, install);
                    } else {
                        install.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                    }
                    // Tapping the finished notification repeats the install, while the
                    // startActivity call below launches the installer right away.
                    pendingIntent = PendingIntent.getActivity(UpdataService.this, 0, install, 0);
                    notification.contentIntent = pendingIntent;
                    notification.defaults = Notification.DEFAULT_SOUND;
                    remoteViews.setImageViewResource(R.id.notification_progress_layout_iv, config.getAppIcon());
                    remoteViews.setViewVisibility(R.id.notification_progress_layout_tv_content, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.notification_progress_layout_progress, View.GONE);
                    remoteViews.setTextViewText(R.id.notification_progress_layout_tv_title, config.getAppName());
                    remoteViews.setTextViewText(R.id.notification_progress_layout_tv_content, getString(R.string.app_download_complete));
                    builder.setContent(remoteViews);
                    notificationManager.notify(notificationId, notification);

                    startActivity(install);
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending messages so that none runs against the notification state after the
        // service is destroyed.
        handler.removeMessages(MSG_DOWNLOAD_COMPLETE);
        handler.removeMessages(MSG_DOWNLOAD_ERROR);
        handler.removeMessages(MSG_PROGRESS);
    }

    /**
     * @说明 下载线程
     */
    final class DownloadThread extends Thread {

        /**
         * The same service handler that startDownload passes in, handed on to
         * UpdataHttpClient.download.
         */
        private Handler handler;
        private File file;
        private String url;

        public DownloadThread(Handler handler, File file, String url) {
            super();
            this.handler = handler;
            this.file = file;
            this.url = url;
        }

        @Override
        public void run() {
            super.run();
            try {
                // Any exception here, including one thrown by the download call, is turned into
                // MSG_DOWNLOAD_ERROR on the service handler. This is the only failure path the
                // service sees.
                UpdataHttpClient.download(url,file, handler);
            } catch (Exception e) {
                e.printStackTrace();
                UpdataService.this.handler.sendEmptyMessage(MSG_DOWNLOAD_ERROR);
            }
        }
    }

    /**
     * @return 安装包存储的目录
     */
    private File getDownloadDir() {
        // 检查是否插入SD卡
        File dir = null;
        // With external storage mounted, the APK goes to the storage root, or to config's store
        // directory beneath it when one is set. Otherwise it goes to the download cache directory,
        // which is created if missing.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dir = config.getStoreDir() == null ? Environment.getExternalStorageDirectory()
                    : new File(Environment.getExternalStorageDirectory(), config.getStoreDir());
        }else {
            dir = Environment.getDownloadCacheDirectory();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * @return 安装包
     */
    private File getApkFile() {
        // The name is the app name followed directly by the version, so "Demo" and "1.2" give
        // Demo1.2.apk.
        apkFile = new File(getDownloadDir(), config.getAppName() + version + ".apk");
        return apkFile;
    }

    /**
     * 授权
     *
     * @param context 上下文
     * @param uri  URI parse 过的uri
     * @param intent  intent
     */
    private static void grantUriPermissions(Context context, Uri uri, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        // MATCH_DEFAULT_ONLY limits the grant to activities that this implicit intent could
        // actually start.
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resolveInfos) {
            String packageName = resolveInfo.activityInfo.packageName;
            context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }

    /**
     * 下载进度监听器
     */
    public interface ProgressListener {
        /**
         * @param progress 进度
         */
        public void onProgress(int progress);

        /**
         * 完成
         */
        public void onFinish();
    }
}
