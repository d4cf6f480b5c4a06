// Stand-in for the Tencent IM SDK (not served): the logged-in user's profile, kept by TIMManager.
package com.tencent;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager instance = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return instance;
    }

    public void setNickName(String nickName, TIMCallBack cb) {
        TIMManager im = TIMManager.getInstance();
        if (im.getLoginUser() == null) {
            TIMManager.post(cb, 6014, "not logged in");
        } else {
            im.profile(im.getLoginUser()).nickName = nickName;
            TIMManager.post(cb, 0, null);
        }
    }
}
