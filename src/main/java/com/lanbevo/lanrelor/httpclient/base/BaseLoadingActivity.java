/*
 * Ties AbsAppHttpRequest to a screen. The request calls onLoading around each call, then
 * onLoadSuccess or onLoadFailed on the main thread, and onLoadFailed shows the retry area, whose
 * tap resends that same request. The loading indicator exists only after setLoadingContentView has
 * been used instead of setContentView.
 */
package com.lanbevo.lanrelor.httpclient.base;

import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.lanbevo.lanrelor.httpclient.request.AbsAppHttpRequest;
import com.lanbevo.lanrelor.httpclient.widget.HttpExceptionView;
import com.lanrelor.monkey.rubikapp.R;

/**
 * A screen that loads its data with RequestBuilder / RequestPagerBuilder: the requests made with it
 * show its loading indicator and hand their parsed result to onLoadSuccess; a failed request without
 * its own exception handler ends in the retry area.
 *
 * @param <T> the type of the parsed result
 */
public abstract class BaseLoadingActivity<T> extends BaseActivity {

    /** False keeps the loading indicator hidden while a request runs. */
    protected boolean showLoading = true;
    /**
     * Null until setLoadingContentView runs, so onLoading does nothing before that.
     */
    private View loadingView;

    /**
     * Shows the layout in a frame that also holds the loading indicator and the retry area
     * (R.layout.layout_http_exception). A layout with its own R.id.llyt_empty uses that one.
     */
    protected void setLoadingContentView(int layoutRes) {
        FrameLayout frame = new FrameLayout(this);
        getLayoutInflater().inflate(layoutRes, frame);
        // Inflated after the screen's layout, so findViewById finds the screen's own llyt_empty
        // first. The progress bar, added last, draws above both.
        getLayoutInflater().inflate(R.layout.layout_http_exception, frame);
        loadingView = new ProgressBar(this);
        loadingView.setVisibility(View.GONE);
        frame.addView(loadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(frame);
    }

    /** The parsed result of a request made with this screen. */
    public void onLoadSuccess(T data) {
    }

    /** A request made with this screen failed; the retry area is shown next. */
    public void onLoadError() {
    }

    /** The user asked to retry; the failed request is sent again next. */
    public void onReload() {
    }

    public void handleMessage(Message msg) {
    }

    public void onLoading(boolean loading) {
        if (loadingView != null) {
            // showLoading is read on every call, so turning it off leaves an indicator that is
            // already shown in place until the request ends; GONE is set then anyway.
            loadingView.setVisibility(loading && showLoading ? View.VISIBLE : View.GONE);
        }
    }

    public void onLoadFailed(final AbsAppHttpRequest request) {
        onLoadError();
        new HttpExceptionView(this, new HttpExceptionView.HttpExceptionInterface() {
            @Override
            public void onRetry() {
                // Never null here, because this click only comes from the llyt_empty that
                // HttpExceptionView found. Each failure installs a new listener, so the request
                // resent is always the last one that failed.
                findViewById(R.id.llyt_empty).setVisibility(View.GONE);
                onReload();
                request.request();
            }
        });
    }
}
