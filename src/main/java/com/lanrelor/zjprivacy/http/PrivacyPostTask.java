/*
 * Sends a form POST through PrivacyCheckTask.fetch off the main thread and passes the result to
 * the callback when one is set.
 */
package com.lanrelor.zjprivacy.http;

import android.content.Context;
import android.os.AsyncTask;

import com.lanrelor.zjprivacy.interfaces.HttpCallBack;

import java.net.URLEncoder;

/**
 * Records a consent: execute(url, policyCode, appId) POSTs the form fields appid and code. The
 * callback may be null.
 */
public class PrivacyPostTask extends AsyncTask<String, Void, String> {

    private final HttpCallBack callBack;

    public PrivacyPostTask(Context context, HttpCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            // Both values are URL-encoded, so an & or = inside them cannot split the form. The
            // appid field comes from params[2] and the code field from params[1].
            return PrivacyCheckTask.fetch(params[0], "appid=" + URLEncoder.encode(params[2], "UTF-8")
                    + "&code=" + URLEncoder.encode(params[1], "UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // With a null callback the result is dropped.
        if (callBack == null) {
            return;
        }
        if (result == null) {
            callBack.onFailure();
        } else {
            callBack.onSuccess(result);
        }
    }
}
