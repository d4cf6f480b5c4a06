/*
 * Consultation data parsed from the launch JSON and passed between screens as a Parcelable. The
 * JSON constructor fills defaults for missing keys. The Parcel constructor reads the fields in
 * exactly the order writeToParcel writes them.
 */
package com.lanrelor.tencent.im.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The doctor side of a consultation, from the "doctorMsg" object of the launch data.
 */
public class DoctorExtModel implements Parcelable {
    public String doctorName;
    public String doctorDesc;
    /** 0: the consultation is closed. */
    public int status;
    public String missionaryUrl;
    public String requestUrl;
    public String requestParams;
    public List<String> memberIds = new ArrayList<>();

    public DoctorExtModel(JSONObject launchJson) {
        JSONObject msg = launchJson.optJSONObject("doctorMsg");
        if (msg == null) {
            // A missing "doctorMsg" object is parsed as an empty one, so every field gets its
            // default.
            msg = new JSONObject();
        }
        doctorName = msg.optString("doctorName");
        doctorDesc = msg.optString("doctorDesc");
        // Defaults to 1, so a missing status does not read as closed.
        status = msg.optInt("status", 1);
        // Null rather than an empty string when absent, so callers can test for a missing url.
        missionaryUrl = msg.optString("missionaryUrl", null);
        requestUrl = msg.optString("requestUrl");
        // Defaults to the text of an empty JSON object, so it can be parsed without a null check.
        requestParams = msg.optString("requestParams", "{}");
        JSONArray ids = msg.optJSONArray("memberIds");
        // The null check in the loop condition skips a missing array and leaves memberIds empty.
        for (int i = 0; ids != null && i < ids.length(); i++) {
            memberIds.add(ids.optString(i));
        }
    }

    protected DoctorExtModel(Parcel in) {
        doctorName = in.readString();
        doctorDesc = in.readString();
        status = in.readInt();
        missionaryUrl = in.readString();
        requestUrl = in.readString();
        requestParams = in.readString();
        // Fills the list created by the field initializer, which runs before this constructor
        // body.
        in.readStringList(memberIds);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(doctorName);
        dest.writeString(doctorDesc);
        dest.writeInt(status);
        dest.writeString(missionaryUrl);
        dest.writeString(requestUrl);
        dest.writeString(requestParams);
        dest.writeStringList(memberIds);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DoctorExtModel> CREATOR = new Creator<DoctorExtModel>() {
        @Override
        public DoctorExtModel createFromParcel(Parcel in) {
            return new DoctorExtModel(in);
        }

        @Override
        public DoctorExtModel[] newArray(int size) {
            return new DoctorExtModel[size];
        }
    };
}
