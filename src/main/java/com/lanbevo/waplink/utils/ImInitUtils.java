/*
 * Starts the live/IM SDK session for a user. init stores the class id, initializes the SDK, picks
 * REST or SDK channel mode, reads the conf.txt asset and then logs in asynchronously. When login
 * succeeds it registers a status listener that shows a toast on forced logout or on an expired
 * signature; on expiry, and after a failed login, it opens the configured login activity.
 * startActivityIfNotRunning and isActivityTop stop that screen from being launched on top of
 * itself.
 */
package com.lanbevo.waplink.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanbevo.waplink.config.AppWapLinkConfig;
import com.tencent.TIMManager;
import com.tencent.TIMUserStatusListener;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.adapter.CommonConstants;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.qcloud.suixinbo.utils.Constants;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImInitUtils {
    /**
     * 初始化腾讯iLiveSDK
     */
    public static void init(final Context context, String id, String sig, int appId, int accountType, int imChannel, String classId){
        Constants.classId = classId;
        ILiveSDK.getInstance().initSdk(context, appId, accountType);

        // imChannel 0 selects the REST API channel. Any other value, for example 1 or -1, selects
        // the IM SDK channel.
        if (imChannel == 0){
            ILiveSDK.getInstance().setChannelMode(CommonConstants.E_ChannelMode.E_ChannelIMRestAPI);
        }else {
            ILiveSDK.getInstance().setChannelMode(CommonConstants.E_ChannelMode.E_ChannelIMSDK);
        }

        LTool.error("ssssss", "init");

        //读取conf.txt配置
        try {
            // Expects the asset to look like {"data":{"conf":[...]}}. An empty asset, malformed
            // JSON or a missing key throws JSONException, which is only printed, so login still
            // goes ahead. An empty array makes the index conf.length()-1 equal -1, and the
            // JSONException that follows is caught the same way.
            JSONArray conf = new JSONObject(readAssetFile("conf.txt",context.getApplicationContext())).getJSONObject("data").getJSONArray("conf");
            conf.get(conf.length()-1).toString();
        }catch (JSONException e) {
            e.printStackTrace();
        }

        // Login completes asynchronously, and the user status listener is registered only inside
        // the success callback.
        ILiveLoginManager.getInstance().iLiveLogin(id, sig, "ed640", new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                LTool.verbose("ssssss","ILiveLoginManager onSuccess");
                TIMManager.getInstance().setUserStatusListener(new TIMUserStatusListener() {
                    @Override
                    public void onForceOffline() {
                        Toast.makeText(context.getApplicationContext(), "您的账号已在其他设备登录，请退出重登", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onUserSigExpired() {

                        Toast.makeText(context.getApplicationContext(), "登录过期", Toast.LENGTH_SHORT).show();
                        // Starting from the application context needs FLAG_ACTIVITY_NEW_TASK,
                        // which startActivityIfNotRunning adds.
                        startActivityIfNotRunning(context.getApplicationContext(),AppWapLinkConfig.getInstance().getLoginActivityName());
                        LTool.verbose("ssssss","ILiveLoginManager onUserSigExpired");
                    }
                });
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                LTool.error("ssssss","errCode" + errCode + "errMsg:"+errMsg);
                startActivityIfNotRunning(context.getApplicationContext(),AppWapLinkConfig.getInstance().getLoginActivityName());
            }
        });
    }

    public static void logout(){
        ILiveLoginManager.getInstance().iLiveLogout(new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onError(String module, int errCode, String errMsg) {

            }
        });
    }

    /**
     * Does nothing when the name is null or empty, or when isActivityTop reports it already on
     * top. Otherwise it launches the activity by class name in a new task, which a context that is
     * not an Activity requires.
     */
    public static void startActivityIfNotRunning(Context context, String activityName) {
        if (activityName != null && !"".equals(activityName) && !isActivityTop(context, activityName)) {
            Intent intent = new Intent();
            intent.setClassName(context, activityName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Looks only at the top activity of the most recent task and returns false for a null context,
     * an empty name or no task info. The check is a substring test on activityName: "com.a.Login"
     * matches a top class "com.a.Login", but not a top class "com.a.Login2".
     */
    public static boolean isActivityTop(Context pContext, String activityName) {
        if (pContext == null || TextUtils.isEmpty(activityName)) {
            return false;
        }

        ActivityManager am = (ActivityManager) pContext.getSystemService(Context.ACTIVITY_SERVICE);
        //获取1个任务
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);

        if (list != null && list.size() > 0) {
            if (activityName.contains(list.get(0).topActivity.getClassName())){
                return true;
            }
        }

        return false;
    }

    /**
     * 读文件内容
     */
    public static String readAssetFile(String file, Context context) {
        String res = "";
        // The file parameter is reused to hold each line. Lines are joined with no separator, so
        // "{" and "}" on two lines become "{}". Any error, including a missing asset, returns ""
        // instead of partial text.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources().getAssets().open(file)))) {
            while ((file = reader.readLine()) != null) {
                res += file;
            }
        } catch (Exception e) {
            e.printStackTrace();
            res = "";
        }
        return res;
    }
}
