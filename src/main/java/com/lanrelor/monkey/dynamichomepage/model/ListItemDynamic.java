/*
 * Reads one home entry from JSON; optString turns each missing key into an empty string, which
 * loadIcon shows as the default icon.
 */
package com.lanrelor.monkey.dynamichomepage.model;

import org.json.JSONObject;

/** One entry of a home block: its name and icon, and where a tap leads (route type and code). */
public class ListItemDynamic {
    public String name;
    public String icon;
    /** Route type "01".."04" of RouteUtils. */
    public String type;
    /** Module code or URL of the route. */
    public String code;

    public ListItemDynamic(JSONObject json) {
        name = json.optString("name");
        icon = json.optString("icon");
        type = json.optString("type");
        code = json.optString("code");
    }
}
