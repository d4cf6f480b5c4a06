/*
 * Runs one GET off the main thread and reports the result on it. doInBackground calls the shared
 * static fetch, and onPostExecute sends a null result to onFailure and any body to onSuccess.
 * PrivacyPostTask uses fetch for its POST as well.
 */
package com.lanrelor.zjprivacy.http;

import android.content.Context;
import android.os.AsyncTask;

import com.lanrelor.zjprivacy.interfaces.HttpCallBack;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs a privacy-service URL and hands the body to the callback on the main thread; no answer or
 * a status other than 200 is a failure.
 */
public class PrivacyCheckTask extends AsyncTask<String, Void, String> {

    private final HttpCallBack callBack;

    public PrivacyCheckTask(Context context, HttpCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected String doInBackground(String... params) {
        return fetch(params[0], null);
    }

    @Override
    protected void onPostExecute(String result) {
        if (result == null) {
            callBack.onFailure();
        } else {
            callBack.onSuccess(result);
        }
    }

    /** GETs the url, or POSTs the form body when there is one; null on failure. */
    public static String fetch(String url, String form) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Setting doOutput makes HttpURLConnection send a POST; without a form the request
            // stays a GET.
            if (form != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                OutputStream out = conn.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            // Any other status, other 2xx codes included, gives null, the same as a thrown error.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads in 4 KB chunks until read returns -1, then decodes the whole body as UTF-8.
            for (int n; (n = in.read(buf)) != -1; ) {
                bytes.write(buf, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            // Timeouts, bad URLs and I/O errors all end here as null.
            return null;
        }
    }
}
