/*
 * Fetches the city list over HTTP and hands the raw response body to an Android Handler.
 * fetchCitysInBackground runs requestCitys on a new thread, because the OkHttp call blocks and
 * Android rejects network access on the main thread. It then posts one Message whose arg1 is 0
 * with the body in obj, or -1 when any exception was thrown.
 */
package com.lanrelor.monkey.rubikapp.city.utils;

import android.os.Handler;
import android.os.Message;

import com.bonree.agent.android.instrumentation.Instrumented;
import com.bonree.agent.android.instrumentation.OkHttpInstrumentation;
import com.lanrelor.monkey.rubikapp.a.UserConfig;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@Instrumented
public class GetHospitalCitysService {
    public static void fetchCitysInBackground(final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // On failure this code never assigns obj, so the receiver must check arg1 before
                // reading obj.
                Message msg = Message.obtain();
                try {
                    msg.obj = requestCitys(handler);
                    msg.arg1 = 0;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    msg.arg1 = -1;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    public static String requestCitys(Handler handler) throws Exception {
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(UserConfig.getBaseHost() + "/ptm/common/api/cities")
                .header("Accept", "*/*")
                .build();
        Response response = OkHttpInstrumentation.newCall3(okHttpClient, request).execute();
        return response.body().string();
    }
}
