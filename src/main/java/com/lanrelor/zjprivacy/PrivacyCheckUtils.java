/*
 * Checks whether the user must accept a new privacy agreement and reports the choice. checkPrivacy
 * stores the callback and app version in static fields, then requests the agreement with type=1
 * and the last accepted version. It hands any returned "data" object to showPrivacyDialog.
 * Agreeing saves the popup version with the current app version and returns the JSON through
 * onJsonResult; declining calls onFailure and saves nothing. postPrivacy separately sends an
 * accepted policy code.
 */
package com.lanrelor.zjprivacy;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.lanrelor.zjprivacy.http.PrivacyCheckTask;
import com.lanrelor.zjprivacy.http.PrivacyPostTask;
import com.lanrelor.zjprivacy.interfaces.HttpCallBack;
import com.lanrelor.zjprivacy.interfaces.PrivacyCallBack;
import com.lanrelor.zjprivacy.utils.DialogHelper;
import com.lanrelor.zjprivacy.utils.SharePreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 隐私协议更新升级检查
 *
 */
public class PrivacyCheckUtils {

    public static final String privacyVersionKey = "privacy_version";
    public static final String privacyAppVersionKey = "privacy_app_version";
    public static String appVersion;
    /**
     * One callback is shared by every dialog, and each checkPrivacy call replaces it, so a dialog
     * opened by an earlier call reports to the latest caller.
     */
    public static PrivacyCallBack callback;
    public static boolean dialogShowing = false;
    public static boolean checkEnabled = false;

    /**
     *
     * @param url 隐私协议查询地址
     * @param appId 应用id
     * @param appVersion 应用版本号
     * @param checkEnabled 是否进行检查
     * @param callBack 点击确定返回json数据，点击不同意返回失败
     */
    public static void checkPrivacy(final Context context, final String url, final String appId, final String appVersion, final boolean checkEnabled, final PrivacyCallBack callBack){
        PrivacyCheckUtils.checkEnabled = checkEnabled;
        PrivacyCheckUtils.callback = callBack;
        PrivacyCheckUtils.appVersion = appVersion;
        String version = SharePreferenceUtils.getString(context, privacyVersionKey);
        String privacyAppVersion = SharePreferenceUtils.getString(context, privacyAppVersionKey);
        // A saved version only counts if it was stored under the current app version. For example,
        // a version saved under "1.0" is dropped after moving to "1.1", and an empty version is
        // sent.
        if (TextUtils.isEmpty(version) || !TextUtils.equals(privacyAppVersion, PrivacyCheckUtils.appVersion)){
            version = "";
        }
        new PrivacyCheckTask(context, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                // An empty body ends the check without a dialog, and unparsable JSON only prints
                // its stack trace.
                if (!TextUtils.isEmpty(result)){
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.optJSONObject("data") != null) {
                            showPrivacyDialog(context, jsonObject.optJSONObject("data"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure() {

            }
        }).execute(url + String.format("?appid=%s&version=%s&type=1", appId, version));
    }

    public static void showPrivacyDialog(final Context context, final JSONObject jsonObject){
        // The flag stops dialogs from stacking, and either button clears it.
        if (!dialogShowing) {
            dialogShowing = true;
            DialogHelper.showDialogWithButtons(context, jsonObject.optString("popupName"),
                    jsonObject.optString("content"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialogShowing = false;
                            dialog.dismiss();
                            // Declining persists nothing, so the next check sends the previously
                            // saved version again.
                            callback.onFailure();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialogShowing = false;
                            dialog.dismiss();
                            // The version is saved before the callback runs, so the next request
                            // sends it together with the app version it was accepted under.
                            SharePreferenceUtils.putString(context, privacyVersionKey, jsonObject.optString("version"));
                            SharePreferenceUtils.putString(context, privacyAppVersionKey, appVersion);
                            callback.onJsonResult(jsonObject);
                        }
                    }, "不同意", "同意");
        }
    }

    /**
     * 上报用户同意隐私协议信息给后台
     * @param url 上报地址
     * @param policyCode 隐私协议code
     * @param appId 应用id
     */
    public static void postPrivacy(Context context, String url, String policyCode, String appId){
        // url, policy code and app id are passed as the task's three arguments, with a null
        // callback; this method returns nothing to its caller.
        new PrivacyPostTask(context, null).execute(url, policyCode, appId);
    }
}
