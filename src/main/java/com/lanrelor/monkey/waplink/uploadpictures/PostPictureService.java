/*
 * Uploads one picture file as a multipart form POST and returns the server's reply as text.
 * uploadPicture does this on the calling thread. uploadInBackground runs it on a new thread and
 * reports to a Handler with one Message: obj holds the reply body and arg1 is 0 on success, while
 * an exception leaves obj unset and sets arg1 to -1.
 */
package com.lanrelor.monkey.waplink.uploadpictures;

import android.os.Handler;
import android.os.Message;

import com.bonree.agent.android.instrumentation.Instrumented;
import com.bonree.agent.android.instrumentation.OkHttpInstrumentation;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@Instrumented
public class PostPictureService {

    public static void uploadInBackground(final Handler handler, final File file, final String fileName) {
        // The thread is started and then dropped. The result reaches the caller only through the
        // Handler, which handles it on its own Looper thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                try {
                    msg.obj = uploadPicture(handler, file, fileName);
                    msg.arg1 = 0;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    msg.arg1 = -1;
                    handler.sendMessage(msg);
                }
            }
        });
        thread.start();
    }

    /**
     * Blocks until the whole reply body has been read. The file is sent as the form part named
     * "file", with fileName as its file name.
     */
    public static String uploadPicture(Handler handler, File file, String fileName) throws Exception {

        MediaType mediaType = MediaType.parse("multipart/form-data");
        RequestBody body = RequestBody.create(mediaType, file);

        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName, body)
                .build();

        Request request = new Request.Builder()
                .url(System.getProperty("rubik.upload.host", "https://api.upload-service.example") + "/ptm/common/api/pic/upload")
                .post(requestBody)
                .build();

        OkHttpClient client = new OkHttpClient();
        // Each upload creates a new client and sends the call through the monitoring agent's
        // OkHttp wrapper. OkHttp does not throw on an HTTP error status, so an error page is
        // returned as text like any other reply.
        Response response = OkHttpInstrumentation.newCall3(client, request).execute();
        return response.body().string();
    }
}
