/*
 * Process-wide Observable singleton. Its setChanged is protected, so only this class or a subclass
 * can make a notification reach observers.
 */
package com.lanrelor.tencent.im.event;

import java.util.Observable;

/**
 * Tells observers to reload their conversations. Nothing in the app posts it.
 */
public class RefreshEvent extends Observable {
    private static final RefreshEvent instance = new RefreshEvent();

    public static RefreshEvent getInstance() {
        return instance;
    }
}
