package com.lanrelor.monkey.hybird.jsapi;

/**
 * One call from the page: the widget's function name, its parameters (the text the page passed,
 * usually JSON) and the name of the page function that receives the answer.
 */
public class MonkeyMessage {

    public final String funName;
    public final String params;
    public final String callback;

    public MonkeyMessage(String funName, String params, String callback) {
        this.funName = funName;
        this.params = params;
        this.callback = callback;
    }
}
