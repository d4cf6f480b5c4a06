/*
 * Posts a JSON object to a url as one URL-encoded form field and returns the parsed JSON reply
 * through a callback on the main thread. The network call and the parsing run in doInBackground.
 * Any IO or JSON failure becomes a null result, which onPostExecute turns into onFail. The static
 * post helper is shared with the history task and throws on any status other than HTTP 200.
 */
package com.lanrelor.tencent.im.task;

import android.os.AsyncTask;

import com.lanrelor.tencent.im.utils.LTool;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * POSTs a JSON as the form field "requestData" and hands the JSON reply to the callback.
 */
public class RequestDataTask extends AsyncTask<Void, Void, JSONObject> {
    private final String url;
    private final JSONObject data;
    /**
     * Must be set before the task finishes, since onPostExecute calls it without checking.
     */
    private TaskCallBack callBack;

    public interface TaskCallBack {
        void onFail();

        void onSuccess(JSONObject json);
    }

    public RequestDataTask(String url, JSONObject data) {
        this.url = url;
        this.data = data;
    }

    public void setCallBack(TaskCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected JSONObject doInBackground(Void... voids) {
        try {
            // The JSON text is percent-encoded as UTF-8 so the body stays a single field; for
            // example {"a":1} becomes requestData=%7B%22a%22%3A1%7D.
            return new JSONObject(post(url, "requestData=" + URLEncoder.encode(data.toString(), "UTF-8")));
        } catch (IOException | JSONException e) {
            LTool.d("RequestDataTask", url + " failed: " + e);
            // Null is the only failure signal that onPostExecute reads.
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONObject json) {
        if (json == null) {
            callBack.onFail();
        } else {
            callBack.onSuccess(json);
        }
    }

    /**
     * Package-private so RequestHistoryTask can reuse it. It blocks, so it must run off the main
     * thread, where Android refuses network access.
     */
    static String post(String url, String form) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Ten seconds each for connecting and for reading, and a timeout surfaces as an
            // IOException.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
            // Any status other than 200, including other 2xx codes, fails the request.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies the body in 4096-byte chunks until read reports the end.
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            // The finally block releases the connection on both the success path and the exception
            // path.
            conn.disconnect();
        }
    }
}
