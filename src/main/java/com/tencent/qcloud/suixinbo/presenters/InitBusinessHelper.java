/*
 * Starts the IM business layer by passing the Context to InitBusiness.init, nothing more.
 */
package com.tencent.qcloud.suixinbo.presenters;

import android.content.Context;

import com.lanrelor.tencent.im.business.InitBusiness;

/**
 * 初始化 IM sdk
 */
public class InitBusinessHelper {
    public static void initApp(Context context) {
        InitBusiness.init(context);
    }
}
