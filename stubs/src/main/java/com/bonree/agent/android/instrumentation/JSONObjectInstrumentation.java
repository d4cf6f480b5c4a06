// Stand-in for the Bonree APM agent's JSON wrapper (not served): hands the call on unmeasured.
package com.bonree.agent.android.instrumentation;

import org.json.JSONObject;

public class JSONObjectInstrumentation {
    public static String toString(JSONObject json) {
        return json.toString();
    }
}
