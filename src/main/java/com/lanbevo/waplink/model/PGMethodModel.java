/*
 * Splits a bridge call's JSON into method, plugin, callback and params fields for dispatch.
 */
package com.lanbevo.waplink.model;

import org.json.JSONObject;

/**
 * One bridge call from a page: the JSON after "rubik-x:". params is never null.
 */
public class PGMethodModel {
    public String method;
    public JSONObject params;
    public String plugin;
    public String callback;

    public PGMethodModel(JSONObject object) {
        // optString returns "" rather than null for a missing key, so the three string fields are
        // never null.
        method = object.optString("method");
        params = object.optJSONObject("params");
        if (params == null) {
            params = new JSONObject();
        }
        plugin = object.optString("plugin");
        callback = object.optString("callback");
    }
}
