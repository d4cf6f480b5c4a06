/*
 * Runs one POST request on an AsyncTask. onPreExecute checks for a callback and signals the start,
 * doInBackground sends the params through Apache HttpClient, and onPostExecute parses the reply on
 * the main thread before calling onTaskFinish. The callback must be set through setRequestCallBack
 * before execute, or onPreExecute throws. doHttpUrlRequest is a separate HttpURLConnection path
 * that sends the params nested under requestData and only logs a 200 reply.
 */
package com.tencent.qcloud.suixinbo.task;

import android.os.AsyncTask;

import com.bonree.agent.android.instrumentation.HttpInstrumentation;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.bonree.agent.android.instrumentation.JSONObjectInstrumentation;
import com.tencent.qcloud.sdk.ManagerConstant;
import com.tencent.qcloud.suixinbo.utils.LTool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Posts the JSON params as one form field, requestData, and passes the parsed JSON reply to
 * TaskCallBack on the main thread, or null when the request or its reply fails.
 */
@Instrumented
public class RequestDataTask extends AsyncTask<Void, Void, String> {

    private static final String TAG = "RequestDataTask";

    /**
     * Must be non-null before execute. onPreExecute throws when it is null, and onPostExecute
     * calls it without any check, so clearing it while the task runs fails there.
     */
    private TaskCallBack taskCallBack;

    private JSONObject params;

    private String url;

    /**
     * 初始化网络任务数据
     *
     * @param url       服务器url
     * @param jsonParam 请求参数
     */
    public RequestDataTask(String url, JSONObject jsonParam) {
        super();
        this.url = url;
        this.params = jsonParam;
    }

    /**
     * 任务执行前调用
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (taskCallBack == null) {
            throw new NullPointerException("taskCallBack is null");
        }
        taskCallBack.onTaskBegin();
    }

    /**
     * 后台加载数据
     *
     * @param voids void类型
     * @return 返回Json字符串
     */
    @Override
    protected String doInBackground(Void... voids) {

        HttpClient httpClient = new DefaultHttpClient();
        // url must be a valid URI. The HttpPost constructor throws IllegalArgumentException
        // otherwise, and that happens before the try block.
        HttpPost httpPost = new HttpPost(url);
        String httpUrl = httpPost.getURI().toString();
        LTool.e(TAG, httpUrl);
        // Stays empty if an IOException occurs, and onPostExecute then hands null to the finish
        // callback.
        String result = "";

        try {
            // 传递http头消息
            httpPost.addHeader("Accept",
                    "application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,"
                            + "image/png,*/*;q=0.5");
            httpPost.addHeader("Content-type", "application/x-www-form-urlencoded;charset=utf-8");
            // 实例化HTTPPOST参数
            UrlEncodedFormEntity entity = getRequestEntity(params);
            httpPost.setEntity(entity);
            HttpResponse httpResponse = HttpInstrumentation.execute(httpClient, httpPost);
            int rsCode = httpResponse.getStatusLine().getStatusCode();
            if (rsCode != HttpStatus.SC_OK) {
                // 关闭连接
                httpPost.abort();
            }
            // 获取服务器响应信息
            HttpEntity responseEntity = httpResponse.getEntity();
            // EntityUtils decodes the body with the charset the entity declares, and uses
            // ISO-8859-1 when it declares none.
            result = EntityUtils.toString(responseEntity);
            // Releases the entity's stream once the whole body has been read into result.
            responseEntity.consumeContent();
        } catch (IOException e) {
            if (null != httpPost) {
                httpPost.abort();
            }
            LTool.d(TAG, "catch exception: " + e.getMessage());
        }

        // Output also depends on LTool.isDebug, so the reply is logged only when both flags are
        // on.
        if (ManagerConstant.DEBUG) {
            LTool.v(TAG, result);
        }

        return result;
    }


    /**
     * 采用原生httpUrlConnection方式提交参数
     */
    private void doHttpUrlRequest() {

        try {
            JSONObject param = new JSONObject();
            // Here the params are nested as a JSON object under the requestData key and sent as
            // raw JSON text. doInBackground instead sends them as a URL-encoded form field with
            // that name.
            param.put("requestData", params);
            String data = JSONObjectInstrumentation.toString(param);
            URL requestUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) HttpInstrumentation.openConnection(requestUrl.openConnection());
            //网络请求方式
            conn.setRequestMethod("POST");
            //读取超时时间
            conn.setReadTimeout(5000);
            //连接超时时间
            conn.setConnectTimeout(5000);

            conn.setRequestProperty("Connection", "kneep-alive");
            conn.setRequestProperty("Accept",
                    "application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,"
                            + "image/png,*/*;q=0.5");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
            // The length is counted with the same platform-charset getBytes() used for the write
            // below, so the header matches the bytes sent even for multibyte text.
            conn.setRequestProperty("Content-Length", String.valueOf(data.getBytes().length));
            conn.setDoOutput(true);
            conn.setDoInput(true);

            //执行提交功能
            OutputStream outputStream = conn.getOutputStream();
            outputStream.write(data.getBytes());
            outputStream.flush();

            // A non-200 reply is never read, and exceptions are only printed. Nothing from this
            // path reaches taskCallBack.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                //如果返回200
                InputStream inputStream = conn.getInputStream();
                int len = -1;
                ByteArrayOutputStream outputStreamBack = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                // Copies the reply in 1024-byte chunks until read returns -1 at end of stream. len
                // holds the byte count of each chunk.
                while ((len = inputStream.read(buf)) != -1) {
                    outputStreamBack.write(buf, 0, len);
                }
                inputStream.close();
                outputStreamBack.close();
                // The collected bytes are decoded with the platform default charset and only
                // logged.
                LTool.v(TAG, new String(outputStreamBack.toByteArray()));
            }
        } catch (Exception e) {
            e.printStackTrace();


        }

    }

    /**
     * 后台任务执行完回调
     *
     * @param result 上面方法返回的Json结果
     */
    @Override
    protected void onPostExecute(String result) {

        super.onPostExecute(result);
        JSONObject rootNode = null;
        try {
            // An empty or non-JSON result throws here, so rootNode stays null and onTaskFinish gets
            // null.
            rootNode = new JSONObject(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 任务结束回调
        taskCallBack.onTaskFinish(rootNode);
    }

    /**
     * Call this before execute(). The callback held when onPreExecute and onPostExecute run is the
     * one that gets onTaskBegin and onTaskFinish.
     */
    public void setRequestCallBack(TaskCallBack taskCallBack) {
        this.taskCallBack = taskCallBack;
    }

    /**
     * 请求接口,获取返回结果的回调接口
     */
    public interface TaskCallBack {
        // 请求开始的回调接口
        void onTaskBegin();

        // 请求结束的回调接口，请求失败时 rsJson 为 null
        void onTaskFinish(JSONObject rsJson);
    }

    /**
     * 返回请求实体
     *
     * @param params 请求参数
     * @return 返回实体
     */
    private UrlEncodedFormEntity getRequestEntity(JSONObject params) throws UnsupportedEncodingException {
        // Turns the params into JSON text, which becomes the value of the single requestData form
        // field.
        String request = JSONObjectInstrumentation.toString(params);

        if (ManagerConstant.DEBUG) {
            LTool.v(TAG, "request:" + request);
        }

        List<BasicNameValuePair> formParams = new ArrayList<>();
        formParams.add(new BasicNameValuePair("requestData", request));
        // Encodes the field as UTF-8. For example, params {"a":1} go out as the body
        // requestData=%7B%22a%22%3A1%7D.
        return new UrlEncodedFormEntity(formParams, "UTF-8");
    }


}
