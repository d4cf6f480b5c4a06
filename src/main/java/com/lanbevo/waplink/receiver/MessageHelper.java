/*
 * Turns an incoming push text message into either a system notification or a silent update.
 * showNotification logs the message and builds an intent that launches the app.
 * handleCustomMessage then parses the JSON custom content, acts on its type and may retarget that
 * intent at WapLinkMainActivity with a new URL. A notification is posted only when the handler
 * returns false and Global reports no connection; type 2 stores live-session request data in
 * CurLiveInfo, and types 3, 4 and 6 do nothing beyond suppressing the notification.
 */
package com.lanbevo.waplink.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.lanbevo.waplink.R;
import com.lanbevo.waplink.activity.WapLinkMainActivity;
import com.lanbevo.waplink.utils.InterHosLogUtils;
import com.lanbevo.waplink.utils.LTool;
import com.tencent.android.tpush.XGPushTextMessage;
import com.tencent.qcloud.sdk.ManagerConstant;
import com.tencent.qcloud.suixinbo.model.CurLiveInfo;
import com.lanrelor.tencent.im.model.Global;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageHelper {
    /**
     * Codes read from the payload's "type" field; a value with no case of its own is handled like
     * TYPE_DEFAULT.
     */
    private static final int TYPE_IGNORED_3 = 3;
    private static final int TYPE_IGNORED_4 = 4;
    private static final int TYPE_OPEN_URL_WITH_TYPE = 5;
    private static final int TYPE_SILENT = 6;
    public static final int TYPE_NEW_URL = 33;
    private static final int TYPE_DEFAULT = 1;

    public static void showNotification(Context context, XGPushTextMessage message) {
        String title = message.getTitle();
        String content = message.getContent();
        // A new Global is created for each message, and its isConnected result is the only input
        // besides the handler's result that decides whether a notification appears.
        Global global = new Global();
        LTool.info("MessageHelper", "push: " + title + " " + content + " ");
        boolean connected = global.isConnected();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        InterHosLogUtils.logDefault("----" + connected);

        Intent toLaunch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // SINGLE_TOP with CLEAR_TOP makes a tap reuse the existing instance and clear activities
        // above it instead of stacking a new one.
        toLaunch.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // toLaunch opens the app unless handleCustomMessage, which always runs first, points it at
        // a page. A notification follows only when it returns false and global reports not
        // connected.
        if (!handleCustomMessage(context, toLaunch, message) && !connected) {
            // Request code 0 with FLAG_UPDATE_CURRENT makes each new pending intent replace the
            // extras of the previous one.
            PendingIntent pendingToLaunch = PendingIntent.getActivity(context, 0, toLaunch, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingToLaunch);
            builder.setContentTitle(context.getString(R.string.app_name))
                    .setContentText(title)
                    .setTicker(title)
                    .setWhen(System.currentTimeMillis())
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setSmallIcon(R.drawable.ic_launcher);
            Notification notification = builder.build();
            // AUTO_CANCEL removes the notification once tapped; the fixed id 0 makes each new one
            // replace the last instead of stacking.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(0, notification);
        }
    }

    public static final int TYPE_CURLIVE_INFO = 2;

    /**
     * Returns true, meaning no notification, only for types 2, 3, 4 and 6. The intent is pointed at
     * the web shell only when IS_PATIENT is set and the payload has target_url.
     */
    public static boolean handleCustomMessage(Context context, Intent intent, XGPushTextMessage message) {
        // Starts true; only the default, type 5 and type 33 cases set it false.
        boolean result = true;
        JSONObject custom = null;
        int type = TYPE_DEFAULT;//默认notification类型
        String customContent = message.getCustomContent();
        if (customContent != null && !customContent.isEmpty()) {
            try {
                custom = new JSONObject(customContent);
                // The type is read as a string and parsed, so "5" and 5 both give 5. A missing key
                // or a type that is not a number gives 1. If parsing the payload fails, custom
                // stays null and the type stays 1.
                type = custom.has("type") ? Integer.valueOf(custom.optString("type")) : TYPE_DEFAULT;


            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // The type is logged after parsing, so a failed or missing payload logs 1.
        InterHosLogUtils.logPush(type + "");
        switch (type) {
            case TYPE_DEFAULT:
            default:
                //type为1、没有type字段或其他未处理的type时
                if (ManagerConstant.IS_PATIENT && custom != null)
                    try {
                        // If IS_PATIENT is false or the payload did not parse, the intent stays
                        // the plain app launch; the "type" extra carries the parsed value, so an
                        // unknown type 7 with target_url sends 7.
                        if (custom.has("target_url")) {
                            intent.setClass(context, WapLinkMainActivity.class);
                            intent.setAction(WapLinkMainActivity.ACTION_NEW_URL);

                            intent.putExtra("type", type);
                            intent.putExtra("new_url", custom.optString("target_url"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                result = false;
                break;
            case TYPE_CURLIVE_INFO:
                if (ManagerConstant.IS_PATIENT) {
                    try {
                        // Requires both url and api_url; phone and token are read with optString,
                        // so missing keys give empty strings, and the url value itself is not
                        // read.
                        if (custom.has("url") && custom.has("api_url")) {
                            CurLiveInfo.setXgRequestUrl(custom.optString("api_url"));
                            CurLiveInfo.setXgRequestPhone(custom.optString("phone"));
                            LTool.info("--", "getIntent: XgRequestPhone" + custom.optString("phone"));
                            CurLiveInfo.setXgToken(custom.optString("token"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Type 2 keeps result true, so it never shows a notification.
                break;
            // Types 3 and 4 keep result true and change nothing, so they neither notify nor
            // retarget.
            case TYPE_IGNORED_3:
                break;
            case TYPE_IGNORED_4:
                break;
            case TYPE_OPEN_URL_WITH_TYPE:
                //send start a new activity
                if (ManagerConstant.IS_PATIENT) {
                    try {
                        if (custom.has("target_url")) {
                            intent.setClass(context, WapLinkMainActivity.class);
                            intent.setAction(WapLinkMainActivity.ACTION_NEW_URL);
                            // Type 5 sends 2 as the "type" extra rather than its own code.
                            intent.putExtra("type", 2);
                            intent.putExtra("new_url", custom.optString("target_url"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // False even without target_url, so a disconnected device is then notified with
                // the plain launch intent.
                result = false;
                break;
            case TYPE_SILENT:
                //type==6，不在通知栏显示
                result = true;
                break;
            case TYPE_NEW_URL:
                //type==33，跳到webview页面
                if (ManagerConstant.IS_PATIENT) {
                    try {
                        if (custom.has("target_url")) {

                            intent.setClass(context, WapLinkMainActivity.class);
                            intent.setAction(WapLinkMainActivity.ACTION_NEW_URL);
                            // Type 33 adds only the URL extra, with no "type" extra.
                            intent.putExtra("new_url", custom.optString("target_url"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                result = false;
                break;
        }
        return result;
    }
}
