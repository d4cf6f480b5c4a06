/*
 * Carries the web shell's launch settings between screens as a Parcelable. The Parcel constructor
 * must read fields in exactly the order writeToParcel writes them. The two arrays go through
 * writeStringArray and createStringArray, which keep a null array as null.
 */
package com.lanbevo.waplink.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the web shell opens: the page, its home and go-home/warn/finish markers, share data and
 * the video call settings.
 */
public class WaplinkEnterModel implements Parcelable {
    public String url;
    public String homeUrl;
    public String actionUrl;
    /** "text_url" */
    public String shareData;
    public String[] warnUrls;
    public String[] goHomeUrls;
    public String finishUrl;
    public String videoToken;
    public String videoUrl;
    public String videoTitle;
    public String videoConfig;

    public WaplinkEnterModel() {
    }

    protected WaplinkEnterModel(Parcel in) {
        // A new field must be added at the same position here and in writeToParcel, or every later
        // field is read shifted.
        url = in.readString();
        homeUrl = in.readString();
        actionUrl = in.readString();
        shareData = in.readString();
        warnUrls = in.createStringArray();
        goHomeUrls = in.createStringArray();
        finishUrl = in.readString();
        videoToken = in.readString();
        videoUrl = in.readString();
        videoTitle = in.readString();
        videoConfig = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(homeUrl);
        dest.writeString(actionUrl);
        dest.writeString(shareData);
        dest.writeStringArray(warnUrls);
        dest.writeStringArray(goHomeUrls);
        dest.writeString(finishUrl);
        dest.writeString(videoToken);
        dest.writeString(videoUrl);
        dest.writeString(videoTitle);
        dest.writeString(videoConfig);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to flag.
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild the model from an Intent or Bundle.
     */
    public static final Creator<WaplinkEnterModel> CREATOR = new Creator<WaplinkEnterModel>() {
        @Override
        public WaplinkEnterModel createFromParcel(Parcel in) {
            return new WaplinkEnterModel(in);
        }

        @Override
        public WaplinkEnterModel[] newArray(int size) {
            return new WaplinkEnterModel[size];
        }
    };
}
