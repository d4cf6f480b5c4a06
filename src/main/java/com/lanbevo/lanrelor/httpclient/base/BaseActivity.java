/*
 * Activity base that calls AppHttpContexts.init on every onCreate, so requests from any screen
 * find a context. Repeat calls store the same application context again.
 */
package com.lanbevo.lanrelor.httpclient.base;

import android.app.Activity;
import android.os.Bundle;

import com.lanbevo.lanrelor.httpclient.context.AppHttpContexts;

/**
 * Base of the app's screens: the first one created gives the http layer its context.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHttpContexts.init(this);
    }
}
