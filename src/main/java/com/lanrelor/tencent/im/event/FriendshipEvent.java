/*
 * Process-wide Observable singleton. init() does nothing, so observers added here get no
 * notifications from this class.
 */
package com.lanrelor.tencent.im.event;

import java.util.Observable;

/**
 * Friendship changes for observers. The IM module has no friend list: the chat runs in a group,
 * so nothing is registered with the SDK.
 */
public class FriendshipEvent extends Observable {
    private static final FriendshipEvent instance = new FriendshipEvent();

    public static FriendshipEvent getInstance() {
        return instance;
    }

    public void init() {
    }
}
