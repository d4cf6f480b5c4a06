/*
 * Posts local notifications that reopen the app. Each call makes sure the channel exists on
 * Android 8 and later, then builds a launch intent for the app's own package carrying ext and
 * posts it under the given id. Passing a sound selects the separate call channel, and the sound is
 * also set on the builder for older systems.
 */
package com.tencent.qcloud.suixinbo.yunshang.utils;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

/**
 * 本地通知：点击后打开应用，并把扩展 json 放在启动 Intent 的 "ext" 中
 */
public class TSLNotificationUtil {
    private static final String CHANNEL = "im_notification";

    /**
     * Reports whether the user allows this app's notifications at all.
     */
    public static boolean isNotificationOpened(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static void showLocalNotification(Application app, String title, String content, String ext, int id) {
        showLocalNotification(app, title, content, ext, id, null);
    }

    public static void showLocalNotification(Application app, String title, String content, String ext, int id, Uri sound) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8 the sound belongs to the channel, so calls get a channel of their own.
        String channel = sound != null ? CHANNEL + "_call" : CHANNEL;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This runs on every call, but the channel ids are fixed, so it registers the same two
            // channels again rather than adding new ones.
            NotificationChannel ch = new NotificationChannel(channel, "IM", NotificationManager.IMPORTANCE_HIGH);
            if (sound != null) {
                ch.setSound(sound, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).build());
            }
            manager.createNotificationChannel(ch);
        }
        // If the package has no launch activity, an empty Intent is used instead, so the ext extra
        // can still be attached.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            intent = new Intent();
        }
        intent.putExtra("ext", ext);
        // id is also the request code. Notifications with different ids keep separate
        // PendingIntents, and UPDATE_CURRENT replaces the ext of an earlier one with the same id.
        PendingIntent pending = PendingIntent.getActivity(app, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(app, channel)
                .setSmallIcon(app.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pending)
                .setAutoCancel(true);
        if (sound != null) {
            builder.setSound(sound);
        }
        // Posting with an id that is already shown replaces that notification; setAutoCancel
        // removes it once it is tapped.
        manager.notify(id, builder.build());
    }
}
