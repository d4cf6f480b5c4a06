package com.lanbevo.waplink.utils;

/**
 * Holds at most one listener, and each setListener call replaces the previous one.
 */
public class PayManager {

    public static PayManager instance = new PayManager();

    public static  PayManager getInstance(){
        return instance;
    }

    payIf listener;

    public payIf getListener() {
        return listener;
    }

    public void setListener(payIf listener) {
        this.listener = listener;
    }
}
