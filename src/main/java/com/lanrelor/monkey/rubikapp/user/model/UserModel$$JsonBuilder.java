/*
 * Copies ten string fields from a JSONObject into an existing UserModel, one key at a time: each
 * key is looked up through the given finder, and only a non-null result is converted with
 * Utils.asString and assigned.
 */
package com.lanrelor.monkey.rubikapp.user.model;

import com.pelvofen.json.JsonInject;
import com.pelvofen.json.internal.Utils;

import org.json.JSONObject;

public class UserModel$$JsonBuilder {

    public static void inject(JsonInject.Finder finder, UserModel target, JSONObject source) {
        java.lang.Object value = null;
        // A missing key gives null here and leaves the target field as it was, so on a freshly
        // built UserModel an absent key stays null rather than becoming an empty string.
        value = finder.get(source, "user_id");
        if (value != null)
            target.user_id = Utils.asString(value);
        value = finder.get(source, "open_id");
        if (value != null)
            target.open_id = Utils.asString(value);
        value = finder.get(source, "name");
        if (value != null)
            target.name = Utils.asString(value);
        value = finder.get(source, "login_name");
        if (value != null)
            target.login_name = Utils.asString(value);
        value = finder.get(source, "sex");
        if (value != null)
            target.sex = Utils.asString(value);
        value = finder.get(source, "id_card");
        if (value != null)
            target.id_card = Utils.asString(value);
        // The JSON key is spelled "treate_card", the same as the field, so renaming either side
        // alone breaks the mapping.
        value = finder.get(source, "treate_card");
        if (value != null)
            target.treate_card = Utils.asString(value);
        value = finder.get(source, "address");
        if (value != null)
            target.address = Utils.asString(value);
        value = finder.get(source, "create_time");
        if (value != null)
            target.create_time = Utils.asString(value);
        value = finder.get(source, "default_patient_name");
        if (value != null)
            target.default_patient_name = Utils.asString(value);
    }
}
