/*
 * Main-thread callback whose result is exactly what the builder's parse returned.
 */
package com.lanbevo.lanrelor.httpclient.inter;

/**
 * Receives a request's parsed result instead of the activity's result hook.
 */
public interface RequestFinish {
    void onFinish(Object result);
}
