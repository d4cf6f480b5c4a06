/*
 * Reads one function entry from JSON. Each missing key leaves its field as an empty string, so a
 * caller tests type and url for emptiness, not null.
 */
package com.lanrelor.monkey.rubikapp.user.model;

import org.json.JSONObject;

/** One entry of the user centre's function list ("Z013001"): a route type and its target. */
public class UserFunctionModel {
    public String name;
    public String pic;
    public String type;
    public String url;

    public UserFunctionModel(JSONObject json) {
        name = json.optString("name");
        pic = json.optString("pic");
        type = json.optString("type");
        url = json.optString("url");
    }
}
