/*
 * Shows a screen's retry area and wires a tap on it to a callback. The constructor does all the
 * work, and the object itself is never kept.
 */
package com.lanbevo.lanrelor.httpclient.widget;

import android.app.Activity;
import android.view.View;

import com.lanrelor.monkey.rubikapp.R;

/**
 * The "load failed, tap to retry" area of a screen: the view R.id.llyt_empty of the activity's
 * layout. Shows it and makes a tap on it call onRetry; screens without that area get nothing.
 */
public class HttpExceptionView {

    public interface HttpExceptionInterface {
        void onRetry();
    }

    /**
     * Each call replaces the area's previous click listener, so only the latest retry callback
     * runs.
     */
    public HttpExceptionView(Activity activity, final HttpExceptionInterface retry) {
        View area = activity.findViewById(R.id.llyt_empty);
        if (area != null) {
            area.setVisibility(View.VISIBLE);
            area.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retry.onRetry();
                }
            });
        }
    }
}
