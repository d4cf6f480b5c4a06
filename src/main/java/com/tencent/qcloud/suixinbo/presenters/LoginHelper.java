/*
 * Logs a user into the live SDK and tears the session down again. imLogin first initializes the
 * SDK with the app id and account type from Constants, then logs in. Only a successful login
 * starts the shared AV context, and it does so before the view is told. imLogout undoes both steps
 * in reverse order. The view is optional, so every callback checks it for null.
 */
package com.tencent.qcloud.suixinbo.presenters;

import android.content.Context;

import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.qcloud.suixinbo.avcontrollers.QavsdkControl;
import com.tencent.qcloud.suixinbo.presenters.viewinface.LoginView;
import com.tencent.qcloud.suixinbo.utils.Constants;
import com.tencent.qcloud.suixinbo.utils.LTool;

/**
 * 登录/登出 IM 与视频：成功后启动 AV 上下文并回调视图（视图可以为空）
 */
public class LoginHelper {
    private static final String TAG = "LoginHelper";
    private final Context context;
    private final LoginView loginView;

    public LoginHelper(Context context) {
        this(context, null);
    }

    public LoginHelper(Context context, LoginView loginView) {
        this.context = context;
        this.loginView = loginView;
    }

    public void imLogin(String identifier, String userSig) {
        // initSdk runs on every login, so Constants.SDK_APPID and ACCOUNT_TYPE must already be set
        // when this is called.
        ILiveSDK.getInstance().initSdk(context, Constants.SDK_APPID, Constants.ACCOUNT_TYPE);
        ILiveLoginManager.getInstance().iLiveLogin(identifier, userSig, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                // The AV context is started first, so it is already running when loginSucc reaches
                // the view.
                QavsdkControl.getInstance().startContext();
                if (loginView != null) {
                    loginView.loginSucc();
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                LTool.e(TAG, "login failed: " + errCode + " " + errMsg);
                if (loginView != null) {
                    loginView.loginFail();
                }
            }
        });
    }

    public void imLogout() {
        // Stops the AV context before logging out, the reverse of the order imLogin used; the
        // logout result is not observed.
        QavsdkControl.getInstance().stopContext();
        ILiveLoginManager.getInstance().iLiveLogout(null);
    }
}
