/*
 * Configures the shared UpdataManager singleton for one update check. A static parser turns the
 * server's JSON into version, flag, message and download URL, and an exit listener finishes the
 * calling activity; the manager then fetches the info and decides what to show. Both listeners are
 * set on the shared instance just before requestUpdateInfo, so a later check replaces those of an
 * earlier one.
 */
package com.lanbevo.lanrelor.rubikupdate;

import android.app.Activity;

import com.pelvofen.updata.manager.UpdataManager;

import org.json.JSONObject;

/**
 * Asks the update server whether a newer version is out, through UpdataManager.
 */
public class UpdateUtils {

    /**
     * Reads the server's reply {"ret_code":"0","ret_data":{"version_num","update_flag",
     * "update_message","download_url"}}; any other reply leaves the manager with nothing to offer.
     */
    private static final UpdataManager.ParseInfoListener PARSER = new UpdataManager.ParseInfoListener() {
        @Override
        public void onParseInfo(UpdataManager manager, String infoStr) throws Exception {
            // A null body returns before any setter runs, so the manager keeps whatever values it
            // already had.
            if (infoStr == null) {
                return;
            }
            JSONObject reply = new JSONObject(infoStr);
            // A ret_code other than "0" and a missing ret_data both fall through to the empty
            // object below, so every field is then set to null.
            JSONObject data = "0".equals(reply.optString("ret_code")) ? reply.optJSONObject("ret_data") : null;
            if (data == null) {
                data = new JSONObject();
            }
            // optString with a null fallback yields null, not "", for an absent key.
            manager.setNewVersion(data.optString("version_num", null));
            manager.setUpdateFlag(data.optString("update_flag", null));
            manager.setUpdateMessage(data.optString("update_message", null));
            manager.setDownloadUrl(data.optString("download_url", null));
        }
    };

    /**
     * Starts the check from activity; "quit" on a forced update closes it. showIfLatest toasts
     * when the app is already the latest version.
     */
    public void checkUpdate(final Activity activity, Class<?> cls, boolean showIfLatest) {
        UpdataManager manager = UpdataManager.getInstance(activity);
        manager.setParseInfoListener(PARSER);
        manager.setExitListener(new UpdataManager.OnExitListener() {
            @Override
            public void onExit() {
                activity.finish();
            }
        });
        manager.requestUpdateInfo(showIfLatest);
    }
}
