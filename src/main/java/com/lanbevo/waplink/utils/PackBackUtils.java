/*
 * Wraps a payment's end status in a JSON object and calls the page's pay callback through the
 * bridge this object was built with.
 */
package com.lanbevo.waplink.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands a payment's end status to the page's pay callback (WebJSUtils.payCallbackName).
 */
public class PackBackUtils {
    private final WebJSUtils webJSUtils;

    public PackBackUtils(WebJSUtils webJSUtils) {
        this.webJSUtils = webJSUtils;
    }

    public void onPayResult(int status) {
        JSONObject json = new JSONObject();
        try {
            // R is the string "200", not a number; status stays the int passed in, giving e.g.
            // {"R":"200","status":1}.
            json.put("R", "200");
            json.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        webJSUtils.callJsFunction(WebJSUtils.payCallbackName, json);
    }
}
