// Stand-in for the Bonree APM agent's OkHttp wrapper (not served): hands the call on unmeasured.
package com.bonree.agent.android.instrumentation;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttpInstrumentation {
    public static Call newCall3(OkHttpClient client, Request request) {
        return client.newCall(request);
    }
}
