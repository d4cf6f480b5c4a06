/*
 * Holds a patient's visit id and name, given either directly or from JSON. The JSON constructor
 * delegates to the direct one, and a missing key there becomes an empty string.
 */
package com.lanrelor.monkey.rubikapp.model;

import org.json.JSONObject;

/** One patient of the "patientVisitList" answer, a filter of the visit records. */
public class ListItemHomeVisitingRecordPatient {
    public String patient_visit_id;
    public String patient_name;

    public ListItemHomeVisitingRecordPatient(String patient_visit_id, String patient_name) {
        this.patient_visit_id = patient_visit_id;
        this.patient_name = patient_name;
    }

    public ListItemHomeVisitingRecordPatient(JSONObject json) {
        this(json.optString("patient_visit_id"), json.optString("patient_name"));
    }
}
