/*
 * Reads one category from its JSON object. A missing text key becomes an empty string rather than
 * failing the parse.
 */
package com.lanrelor.monkey.rubikapp.model;

import org.json.JSONObject;

/** One message category of the "remindcategory" answer. */
public class ListItemHomePageNews {
    public String name;
    /** The category sent back as "type" to "remindlist". */
    public String type;
    public String icon;
    public String latest_time;
    public String latest_content;
    /**
     * 0 when "unread_num" is absent or cannot be read as a number.
     */
    public int unread_num;

    public ListItemHomePageNews(JSONObject json) {
        name = json.optString("name");
        type = json.optString("type");
        icon = json.optString("icon");
        latest_time = json.optString("latest_time");
        latest_content = json.optString("latest_content");
        unread_num = json.optInt("unread_num");
    }
}
