/*
 * Base for the bridge's native functions. MonkeyWebViewCore keys each one by funName and hands it
 * every page call on the main thread.
 */
package com.lanrelor.monkey.hybird.jsapi;

import android.app.Activity;
import android.content.Intent;

import com.lanrelor.monkey.hybird.view.MonkeyWebViewCore;

/**
 * A native function the page calls by {@link #funName()}. The shell hands each call to
 * {@link #handle}, which keeps the view and the message for the answer and runs
 * {@link #realHandle}; {@link #dealCallBack} answers the page.
 *
 * @param <A> the activity hosting the web view
 * @param <F> the fragment type of a fragment-hosted web view
 */
public abstract class AbsMonkeyWidget<A extends Activity, F> {

    protected A hostActivity;
    protected MonkeyWebViewCore webViewCore;
    protected MonkeyMessage message;

    public AbsMonkeyWidget(A boundObj) {
        this.hostActivity = boundObj;
    }

    public abstract String funName();

    public boolean handle(MonkeyWebViewCore v, MonkeyMessage msg) {
        // Kept so dealCallBack can answer later. The next call replaces them, so only the latest
        // call's callback is held.
        webViewCore = v;
        message = msg;
        return realHandle(v, msg);
    }

    /**
     * MonkeyWebViewCore ignores the returned boolean.
     */
    public abstract boolean realHandle(MonkeyWebViewCore v, MonkeyMessage msg);

    public abstract void dealCallBack(String args);

    /** Results of the activities a widget starts come back here through the host activity. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Empty by default, like onActivityResult; widgets that ask for permissions override it.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
