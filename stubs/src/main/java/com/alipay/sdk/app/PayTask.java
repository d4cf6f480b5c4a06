// Stand-in for the Alipay SDK's PayTask (not served; billing). There is no Alipay here: every
// payment answers unpaid ("4000", failed) and no page is taken over as an Alipay H5 payment.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /**
     * The activity is ignored in this stub, while the SDK's PayTask uses it to open its payment
     * screens.
     */
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "");
        return result;
    }

    public boolean payInterceptorWithUrl(String url, boolean showLoading, H5PayCallback callback) {
        return false;
    }
}
