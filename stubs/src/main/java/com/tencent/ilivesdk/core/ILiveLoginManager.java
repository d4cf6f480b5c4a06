// Stand-in for the Tencent iLive SDK (not served): login answers success at once and keeps the
// user id; there is no account server.
package com.tencent.ilivesdk.core;

import com.tencent.ilivesdk.ILiveCallBack;

public class ILiveLoginManager {
    private static final ILiveLoginManager instance = new ILiveLoginManager();
    private String myUserId;

    public static ILiveLoginManager getInstance() {
        return instance;
    }

    public void iLiveLogin(String id, String sig, String tag, ILiveCallBack callBack) {
        iLiveLogin(id, sig, callBack);
    }

    public void iLiveLogin(String id, String sig, ILiveCallBack callBack) {
        if (id == null || id.isEmpty() || sig == null || sig.isEmpty()) {
            callBack.onError("ILiveLogin", 6017, "invalid id or sig");
            return;
        }
        myUserId = id;
        callBack.onSuccess(0);
    }

    public void iLiveLogout(ILiveCallBack callBack) {
        myUserId = null;
        ILiveRoomManager.getInstance().quitRoom();
        if (callBack != null) {
            callBack.onSuccess(0);
        }
    }

    public boolean isLogin() {
        return myUserId != null;
    }

    public String getMyUserId() {
        return myUserId;
    }
}
