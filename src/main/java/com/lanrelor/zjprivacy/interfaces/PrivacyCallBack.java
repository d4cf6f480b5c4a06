/*
 * Contract through which the privacy-policy flow reports its outcomes to the host app; all four
 * methods must be implemented.
 */
package com.lanrelor.zjprivacy.interfaces;

import org.json.JSONObject;

/**
 * Answers of the privacy-policy dialog: agreed (with the policy's data) or refused. onSuccess and
 * onError are the app's hooks for opening a policy link and for errors.
 */
public interface PrivacyCallBack {
    void onJsonResult(JSONObject data);

    void onFailure();

    void onSuccess(String url);

    void onError(String message);
}
