package com.lanrelor.monkey.rubikapp.city.utils;

import android.os.Handler;
import android.os.Message;

import com.bonree.agent.android.instrumentation.Instrumented;
import com.bonree.agent.android.instrumentation.OkHttpInstrumentation;
import com.lanrelor.monkey.rubikapp.a.UserConfig;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@Instrumented
public class GetHospitalCitysService {
    /**
     * Performs the request on a new thread and reports back through the handler. On success arg1
     * is 0 and obj holds the response body. On any exception arg1 is -1 and obj stays null.
     */
    public static void fetchCitysInBackground(final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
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
        List<String> citys = new ArrayList<String>();
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(UserConfig.getBaseHost() + "/ptm/common/api/cities")
                .header("Accept", "*/*")
                .build();
        // The client was just created and is never null, so the instanceof test always holds and
        // the call always goes through OkHttpInstrumentation.
        Response response = (!(okHttpClient instanceof OkHttpClient) ? okHttpClient.newCall(request) : OkHttpInstrumentation.newCall3((OkHttpClient) okHttpClient, request)).execute();
        // Returns the body whatever the HTTP status, so an error page still counts as success for
        // the caller.
        String cityList = response.body().string();
        return cityList;
    }
}
