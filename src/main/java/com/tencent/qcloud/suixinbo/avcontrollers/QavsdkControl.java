/*
 * Process-wide holder of the SDK's context engine; getAVContext returns null before startContext
 * and after stopContext.
 */
package com.tencent.qcloud.suixinbo.avcontrollers;

import com.tencent.ilivesdk.ILiveSDK;

/**
 * Holds the AV context while the user is logged in: started by LoginHelper after the login,
 * stopped on logout.
 */
public class QavsdkControl {
    private static final QavsdkControl instance = new QavsdkControl();
    private Object avContext;

    public static QavsdkControl getInstance() {
        return instance;
    }

    public void startContext() {
        // Stores whatever engine the SDK returns at this moment; a later call replaces it.
        avContext = ILiveSDK.getInstance().getContextEngine();
    }

    public void stopContext() {
        avContext = null;
    }

    public Object getAVContext() {
        return avContext;
    }
}
