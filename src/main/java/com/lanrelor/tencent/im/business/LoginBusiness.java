/*
 * Static wrapper that passes an IM login with the user id and signature to the SDK's TIMManager,
 * which reports the outcome through the given callback.
 */
package com.lanrelor.tencent.im.business;

import com.tencent.TIMCallBack;
import com.tencent.TIMManager;

/**
 * Logs in to the IM service.
 */
public class LoginBusiness {

    private LoginBusiness() {
    }

    public static void login(String identify, String userSig, TIMCallBack callback) {
        TIMManager.getInstance().login(identify, userSig, callback);
    }
}
