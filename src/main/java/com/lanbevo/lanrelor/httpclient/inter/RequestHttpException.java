/*
 * Called on the main thread from the request's deliver step, with the request's own activity. It
 * takes priority over onLoadFailed.
 */
package com.lanbevo.lanrelor.httpclient.inter;

import android.app.Activity;

import com.lanbevo.lanrelor.httpclient.request.AbsAppHttpRequest;

/**
 * Handles a failed request (no answer, or an answer with an error code) instead of the activity's
 * retry view; the request can be sent again with request().
 */
public interface RequestHttpException {
    void onException(Activity context, AbsAppHttpRequest request);
}
