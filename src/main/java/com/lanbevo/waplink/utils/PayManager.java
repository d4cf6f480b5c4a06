/*
 * Holds a single process-wide PayInterface listener in a singleton created eagerly. Callers set
 * the listener and read it back later, and it is null until set.
 */
package com.lanbevo.waplink.utils;

public class PayManager {

    public static PayManager instance = new PayManager();

    public static  PayManager getInstance(){
        return instance;
    }

    PayInterface listener;

    public PayInterface getListener() {
        return listener;
    }

    public void setListener(PayInterface listener) {
        this.listener = listener;
    }
}
