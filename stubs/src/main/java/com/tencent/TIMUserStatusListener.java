// Stand-in for the Tencent IM SDK (not served): login status changes of the current user.
package com.tencent;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
