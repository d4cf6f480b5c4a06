/*
 * Looks up the children's-privacy popup for an app and shows it once per saved version.
 * checkPolicy reads two values from preferences: the last acknowledged popup version and the app
 * version it was saved under. It requests the popup with type=2 and passes any returned "data"
 * object to showPopup. The dialog's button writes both values back, so the next request carries
 * that version. The static dialogShowing flag keeps a second dialog from opening while one is
 * visible.
 */
package com.lanrelor.zjprivacy;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.lanrelor.zjprivacy.http.PrivacyCheckTask;
import com.lanrelor.zjprivacy.interfaces.HttpCallBack;
import com.lanrelor.zjprivacy.utils.DialogHelper;
import com.lanrelor.zjprivacy.utils.SharePreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChildPrivacyCheckUtils {

    public static final String childPrivacyVersionKey = "child_privacy_version";
    public static final String childPrivacyAppVersionKey = "child_privacy_app_version";
    public static String appVersion;
    public static boolean dialogShowing = false;
    public static boolean checkEnabled = false;

    /**
     *
     * @param url 隐私协议查询地址
     * @param appId 应用id
     * @param appVersion 应用版本号
     * @param checkEnabled 是否进行检查
     */
    public static void checkPolicy(final Context context, final String url, final String appId, final String appVersion, boolean checkEnabled){
        ChildPrivacyCheckUtils.checkEnabled = checkEnabled;
        ChildPrivacyCheckUtils.appVersion = appVersion;
        // The saved popup version only counts while it was saved under the current app version.
        // After an upgrade, for example saved "1.0" against current "1.1", an empty version is
        // sent instead.
        String version = SharePreferenceUtils.getString(context, childPrivacyVersionKey);
        String savedAppVersion = SharePreferenceUtils.getString(context, childPrivacyAppVersionKey);
        if (TextUtils.isEmpty(version) || !TextUtils.equals(savedAppVersion, ChildPrivacyCheckUtils.appVersion)){
            version = "";
        }
        new PrivacyCheckTask(context, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A reply without a "data" object shows nothing, and a body that is not JSON
                    // only has its stack trace printed.
                    if (jsonObject.optJSONObject("data") != null) {
                        showPopup(context, jsonObject.optJSONObject("data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {

            }
        }).execute(url + String.format("?appid=%s&version=%s&type=2", appId, version));
    }

    public static void showPopup(final Context context,final JSONObject object){
        if (!dialogShowing) {
            // The flag is set before the dialog opens and cleared only by its button, so calls
            // made while the dialog is visible are dropped.
            dialogShowing = true;
            DialogHelper.showChildDialog(context, object.optString("popupName"), object.optString("content"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialogShowing = false;
                    // The acknowledged popup version and the app version are saved together, which
                    // makes the next checkPolicy send this version rather than an empty one.
                    SharePreferenceUtils.putString(context, childPrivacyVersionKey, object.optString("version"));
                    SharePreferenceUtils.putString(context, childPrivacyAppVersionKey, appVersion);
                    dialog.dismiss();
                }
            });
        }
    }
}
