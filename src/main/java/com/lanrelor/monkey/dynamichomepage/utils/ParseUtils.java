/*
 * Fills a list from a JSON array by reflection, so one loop serves every model that has a public
 * JSONObject constructor.
 */
package com.lanrelor.monkey.dynamichomepage.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class ParseUtils {

    /** Adds one cls, built by its JSONObject constructor, per object of array (none if it is null). */
    @SuppressWarnings("unchecked")
    public static void parseList(ArrayList list, JSONArray array, Class<?> cls) {
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            // Elements that are not objects are skipped and add nothing to the list.
            if (object == null) {
                continue;
            }
            try {
                list.add(cls.getConstructor(JSONObject.class).newInstance(object));
            } catch (Exception e) {
                // Also thrown when the constructor itself fails; items already added stay in the
                // list.
                throw new IllegalArgumentException(cls + " has no usable (JSONObject) constructor", e);
            }
        }
    }
}
