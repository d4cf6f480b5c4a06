/*
 * Callback contract used by PrivacyCheckTask and PrivacyPostTask on the main thread.
 */
package com.lanrelor.zjprivacy.interfaces;

/**
 * Result of a privacy-service request: the reply's body, or a failure (no answer).
 */
public interface HttpCallBack {
    void onSuccess(String result);

    void onFailure();
}
