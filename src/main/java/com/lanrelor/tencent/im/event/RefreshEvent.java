package com.lanrelor.tencent.im.event;

import java.util.Observable;

/**
 * Tells observers to reload their conversations. The IM stand-in keeps every message in the
 * process, so it never has to.
 */
public class RefreshEvent extends Observable {
    private static final RefreshEvent instance = new RefreshEvent();

    public static RefreshEvent getInstance() {
        return instance;
    }
}
