/*
 * Passed to a widget's handle. The callback may be null or empty, and callBack then skips the
 * answer.
 */
package com.lanrelor.monkey.hybird.jsapi;

/**
 * One call from the page: the name of the page function that receives the answer.
 */
public class MonkeyMessage {

    public final String callback;

    public MonkeyMessage(String callback) {
        this.callback = callback;
    }
}
