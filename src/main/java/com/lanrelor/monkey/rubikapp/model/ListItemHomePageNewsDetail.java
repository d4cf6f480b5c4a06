/*
 * Reads one message from its JSON object with optString, so any missing key leaves that field as
 * an empty string instead of failing the parse.
 */
package com.lanrelor.monkey.rubikapp.model;

import org.json.JSONObject;

/** One message of the "remindlist" answer. */
public class ListItemHomePageNewsDetail {
    public String send_time;
    public String title;
    public String content;
    public String url_desc;
    public String url;

    public ListItemHomePageNewsDetail(JSONObject json) {
        send_time = json.optString("send_time");
        title = json.optString("title");
        content = json.optString("content");
        url_desc = json.optString("url_desc");
        url = json.optString("url");
    }
}
