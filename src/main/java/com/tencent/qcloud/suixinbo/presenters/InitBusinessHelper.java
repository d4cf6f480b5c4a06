package com.tencent.qcloud.suixinbo.presenters;

import android.content.Context;

import com.tencent.TIMManager;

/**
 * 初始化 IM sdk
 */
public class InitBusinessHelper {
    public static void initApp(Context context) {
        TIMManager.getInstance().init(context);
        // 关闭数据上报功能
        TIMManager.getInstance().disableAutoReport();
    }
}
