/*
 * Loads hospitals over HTTP, either all of them or those of one city, and reports the raw body to
 * an Android Handler. Each fetch method starts a new thread that runs the matching blocking
 * request method and posts one Message. The Message carries arg1 0 with the body string in obj, or
 * arg1 -1 with obj left unset when anything throws. Both request methods build a fresh
 * OkHttpClient per call and read the whole body as a string.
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
public class GetHospitalService {
    public static void fetchHospitalsInBackground(final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                try {
                    msg.obj = requestHospitals(handler);
                    msg.arg1 = 0;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    msg.arg1 = -1;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    public static void fetchHospitalsByCityInBackground(final Handler handler, final String id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                try {
                    msg.obj = requestHospitalsByCity(handler, id);
                    msg.arg1 = 0;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    // Any exception ends here, including the IllegalArgumentException OkHttp
                    // raises for a URL it cannot parse, so the caller sees only -1 with no detail.
                    msg.arg1 = -1;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    public static String requestHospitals(Handler handler) throws Exception {
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(UserConfig.projectsUrl)
                .header("Accept", "*/*")
                .build();
        // execute() also returns normally for HTTP error statuses, so a non-2xx reply is still
        // delivered as arg1 0 with its body.
        Response response = OkHttpInstrumentation.newCall3(okHttpClient, request).execute();
        return response.body().string();
    }

    public static String requestHospitalsByCity(Handler handler, String id) throws Exception {
        OkHttpClient okHttpClient = new OkHttpClient();
        // The id is appended as-is without URL encoding. This assumes projectsUrl already
        // carries a query string, since the parameter starts with "&".
        Request request = new Request.Builder()
                .url(UserConfig.projectsUrl + "&cityId=" + id)
                .header("Accept", "*/*")
                .build();
        Response response = OkHttpInstrumentation.newCall3(okHttpClient, request).execute();
        return response.body().string();
    }
}
