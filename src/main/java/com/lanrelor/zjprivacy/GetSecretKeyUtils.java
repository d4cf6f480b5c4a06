/*
 * Fetches the encryption key by running one request against keyUrl and forwarding its success body
 * or failure, unchanged, to the caller's callback; nothing is parsed or stored here.
 */
package com.lanrelor.zjprivacy;

import android.content.Context;

import com.lanrelor.zjprivacy.http.PrivacyCheckTask;
import com.lanrelor.zjprivacy.interfaces.HttpCallBack;

/**
 * 获取待加密用的密钥
 *
 */
public class GetSecretKeyUtils {

    public static void fetchSecretKey(Context context, String keyUrl, final HttpCallBack callBack){
        new PrivacyCheckTask(context, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                callBack.onSuccess(result);
            }

            @Override
            public void onFailure() {
                callBack.onFailure();
            }
        }).execute(keyUrl);
    }
}
