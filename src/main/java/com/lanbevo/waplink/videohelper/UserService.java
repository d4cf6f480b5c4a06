/*
 * Posts login details as a form to a given URL and reports, asynchronously, either the sign string
 * from the reply or an error message through GetLoginSignListener. The listener runs on OkHttp's
 * background callback thread, not on the caller's thread, so any UI work has to be moved to the
 * main thread by the listener.
 */
package com.lanbevo.waplink.videohelper;

import com.bonree.agent.android.instrumentation.Instrumented;
import com.bonree.agent.android.instrumentation.OkHttpInstrumentation;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanbevo.waplink.utils.LTool;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@Instrumented
public class UserService {

    private static final String TAG = UserService.class.getName();

    /**
     * 提交登录信息获得登录标示
     */
    public static void getLoginSign(final String url, String token, String deviceToken, final String userId, final GetLoginSignListener listener) {

        // A fresh client is built on every call, so no connection pool or settings are shared
        // between requests.
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("token", token);
        builder.add("deviceToken", deviceToken);
        builder.add("userId", userId);
        // clientType is always sent as "2".
        builder.add("clientType", "2");

        FormBody body = builder.build();
        Request request = new Request.Builder()
                .url(url)
                .header("Content-Type", "application/json")
                .post(body)
                .build();

        Call call = OkHttpInstrumentation.newCall3(client, request);

        // enqueue returns at once; exactly one of the two callbacks below runs later on a
        // background thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LTool.verbose(TAG, "getLoginSign onFailure = " +
                        e);
                listener.onFailure(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                try {
                    // A reply with ret_code "0" succeeds with the sign in ret_data; any other code
                    // carries its message in ret_info. A missing field or a non-JSON body throws
                    // and is reported through onFailure with the exception's message, which may be
                    // null.
                    String result = response.body().string();
                    Gson gson = new Gson();
                    JsonObject jsonObject = gson.fromJson(result, JsonObject.class);
                    if ("0".equals(jsonObject.get("ret_code").getAsString())) {
                        listener.onSuccess(jsonObject.get("ret_data").getAsString());
                    } else {
                        listener.onFailure(jsonObject.get("ret_info").getAsString());
                    }
                } catch (Exception e) {
                    LTool.verbose("ssssss", e.getMessage());
                    listener.onFailure(e.getMessage());
                }
            }
        });
    }


    public interface GetLoginSignListener {
        void onFailure(String msg);

        void onSuccess(String xksign);
    }

    public interface UserSummitListener {
        void onSubmit();

        void onSubmit(String type, String content);
    }


}
