package com.lanrelor.monkey.hybird.jsapi;

/**
 * One call from the page: its parameters (the text the page passed, usually JSON) and the name of
 * the page function that receives the answer.
 */
public class MonkeyMessage {

    public final String params;
    public final String callback;

    public MonkeyMessage(String params, String callback) {
        this.params = params;
        this.callback = callback;
    }
}
