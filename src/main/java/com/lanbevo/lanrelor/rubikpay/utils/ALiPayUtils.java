/*
 * Runs Alipay's blocking payV2 on a new thread, then posts the integer status to the main looper,
 * where the callback runs.
 */
package com.lanbevo.lanrelor.rubikpay.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Pays a signed Alipay order off the main thread and reports Alipay's resultStatus (9000 paid)
 * on the main thread.
 */
public class ALiPayUtils {

    public static void pay(final Activity activity, final String orderInfo, final PayFinishCallBack callBack) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the user leaves Alipay's screen, which is why it runs off the
                // main thread.
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                int status;
                try {
                    // A missing or non-numeric resultStatus throws NumberFormatException, since
                    // parseInt also throws it for null, and is reported as 4000.
                    status = Integer.parseInt(result.get("resultStatus"));
                } catch (NumberFormatException e) {
                    status = 4000;
                }
                final int finalStatus = status;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onPayFinish(finalStatus);
                    }
                });
            }
        }).start();
    }
}
