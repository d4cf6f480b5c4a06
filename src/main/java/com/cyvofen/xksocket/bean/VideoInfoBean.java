/*
 * Video share message made of caller, video URL, video name and registration id, plus an extra
 * JSON object for anything else.
 */
package com.cyvofen.xksocket.bean;

import com.google.gson.JsonObject;

public class VideoInfoBean extends BaseBean {
    private String callerId;
    private String videoUrl;
    private String videoName;
    private String registrationId;
    private JsonObject extra;

    public void setCallerId(String callerId) {
        this.callerId = callerId;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    public JsonObject getExtra() {
        return extra;
    }

    /** The consultation bill of the call travels as the extra. */
    public JsonObject getBillId() {
        return extra;
    }

    public void setExtra(JsonObject extra) {
        this.extra = extra;
    }
}
