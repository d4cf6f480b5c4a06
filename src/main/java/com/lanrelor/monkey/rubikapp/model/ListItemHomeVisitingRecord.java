/*
 * Reads one visit from its JSON object. Text fields default to empty strings, while the status
 * colour and the labels array stay null when absent.
 */
package com.lanrelor.monkey.rubikapp.model;

import org.json.JSONArray;
import org.json.JSONObject;

/** One visit of the "visitingRecordList" answer. */
public class ListItemHomeVisitingRecord {
    public String patient_name;
    public String dept_name;
    public String medical_date;
    public String order_status_name;
    /** "#rrggbb" */
    public String order_status_name_color;
    public String clinic_type_name;
    public JSONArray labels;
    public String detail_url;

    public ListItemHomeVisitingRecord(JSONObject json) {
        patient_name = json.optString("patient_name");
        dept_name = json.optString("dept_name");
        medical_date = json.optString("medical_date");
        order_status_name = json.optString("order_status_name");
        // The explicit null fallback lets a caller tell a missing colour from an empty one before
        // parsing it.
        order_status_name_color = json.optString("order_status_name_color", null);
        clinic_type_name = json.optString("clinic_type_name");
        // Also null when "labels" exists but is not an array.
        labels = json.optJSONArray("labels");
        detail_url = json.optString("detail_url");
    }
}
