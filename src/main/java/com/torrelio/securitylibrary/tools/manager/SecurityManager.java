/*
 * Gives one shared entry point for the library's checks: init registers a SecurityLifecycleHandler
 * for the application's activity lifecycle callbacks, checkSystemIntegrity consults CheckSysUtils,
 * and the two signature checks compare an expected string with values from SignTool. The checks
 * report only failures, through CheckListener.onCheckFailed; success produces no callback.
 */
package com.torrelio.securitylibrary.tools.manager;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.torrelio.securitylibrary.tools.CheckSysUtils;
import com.torrelio.securitylibrary.tools.SignTool;
import com.torrelio.securitylibrary.tools.hijack.SecurityLifecycleHandler;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * This class is used to manage security-related functions
 */
public class SecurityManager {

    private static final String TAG = "SecurityManager";
    /**
     * Static, so the flag is shared by all callers; this class itself only logs the new value.
     */
    public static boolean logEnabled = false;
    public SecurityManager setLogEnabled(boolean enable){
        SecurityManager.logEnabled = enable;
        Log.i(TAG, String.valueOf(enable));
        // Returns the shared instance so setup calls can be chained after getInstance.
        return instance;
    }

    /**
     * 初始化，注册Activity生命周期回调
     * @param application 请传入Application
     */
    public SecurityManager init(@NotNull Application application, @NotNull String signStr, List<String> targetClassNames, List<String> targetMethodNames){
        // Each call builds and registers a new handler, so calling init twice registers two of
        // them.
        SecurityLifecycleHandler bcl = new SecurityLifecycleHandler(signStr);
        // Null or empty lists are not passed on, leaving the handler with the targets it was
        // constructed with.
        if (targetClassNames != null && targetClassNames.size() > 0){
            bcl.setTargetClassNames(targetClassNames);
        }
        if (targetMethodNames != null && targetMethodNames.size() > 0){
            bcl.setTargetMethodNames(targetMethodNames);
        }
        application.registerActivityLifecycleCallbacks(bcl);
        return instance;
    }

    /**
     * 系统检查，不通过时回调监听
     */
    public void checkSystemIntegrity(CheckListener checkListener){
        if (CheckSysUtils.isSystemUnsafe() && checkListener != null){
            checkListener.onCheckFailed();
        }
    }

    /**
     * 签名校验
     * @param signStr 需要与APK一致的签名
     * @param checkListener 错误监听
     */
    @Deprecated
    public void checkSignature(Activity activity, String signStr, CheckListener checkListener){
        boolean isMatch = SignTool.checkSignatureMatch(activity, signStr);
        if (!isMatch) {
            if (checkListener != null) {
                checkListener.onCheckFailed();
            }
        }
    }
    public void checkSignatureByPackage(Activity activity, String signStr, String algorithm, CheckListener checkListener){
        ArrayList<String> digests = SignTool.getSignatureDigests(activity, algorithm);
        String sign = "";
        if (digests != null && digests.size() > 0) {
            // Only the first certificate's digest is compared; with no certificates sign stays
            // empty.
            sign = digests.get(0);
        }
        // signStr must be non-null, and must use the same lowercase hex form, with no separators,
        // that computeDigest produces.
        boolean isMatch = signStr.equals(sign);
        if (!isMatch) {
            if (checkListener != null) {
                checkListener.onCheckFailed();
            }
        }
    }

    public interface CheckListener {
        void onCheckFailed();
    }

    private SecurityManager(){}
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile SecurityManager instance;
    public static SecurityManager getInstance() {
        if (instance == null) {
            synchronized (SecurityManager.class) {
                if (instance == null) {
                    instance = new SecurityManager();
                }
            }
        }
        return instance;
    }

}
