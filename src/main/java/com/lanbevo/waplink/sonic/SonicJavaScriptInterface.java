/*
 * Is exposed to page JavaScript and reports the shell's timing and whether a Sonic session client
 * is present, both read from the intent and client given at construction.
 */
package com.lanbevo.waplink.sonic;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page's "sonic" object: the shell's timing, so the page can measure its own load.
 */
public class SonicJavaScriptInterface {
    private final SonicSessionClientImpl sessionClient;
    private final Intent intent;

    public SonicJavaScriptInterface(SonicSessionClientImpl sessionClient, Intent intent) {
        this.sessionClient = sessionClient;
        this.intent = intent;
    }

    /** {"loadUrlTime": ms, "sonic": whether a session serves the page} */
    @JavascriptInterface
    public String getPerformance() {
        JSONObject json = new JSONObject();
        try {
            // -1 means the launching intent carried no loadUrlTime extra.
            json.put("loadUrlTime", intent.getLongExtra("loadUrlTime", -1));
            json.put("sonic", sessionClient != null);
        } catch (JSONException e) {
            // put throws only for a null key or a non-finite number, and neither can occur here,
            // so the JSON always holds both fields.
            e.printStackTrace();
        }
        return json.toString();
    }
}
