/*
 * Reads one home block from JSON; optString turns each missing key into an empty string.
 */
package com.lanrelor.monkey.dynamichomepage.model;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One block of the home page: its type ("slider", "S1".."S10") and its entries. An "S1" block is
 * one wide entry itself: name, icon, route type and code.
 */
public class DynamicFunctionModel {
    public String type;
    /**
     * Not read by the constructor: it stays null until a caller fills it, for example with
     * ParseUtils.parseList.
     */
    public ArrayList<ListItemDynamic> items;
    public String name;
    public String icon;
    public String route_type;
    public String code;

    public DynamicFunctionModel(JSONObject json) {
        type = json.optString("type");
        name = json.optString("name");
        icon = json.optString("icon");
        route_type = json.optString("route_type");
        code = json.optString("code");
    }
}
