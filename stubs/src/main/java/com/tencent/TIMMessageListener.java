// Stand-in for the Tencent IM SDK (not served): receives the messages sent to the listener's user.
package com.tencent;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
