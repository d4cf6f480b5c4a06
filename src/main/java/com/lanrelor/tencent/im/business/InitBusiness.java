/*
 * Initializes the IM SDK's TIMManager singleton and turns off its automatic data reporting,
 * optionally setting the SDK log level first. The constructor is private, so the class is used
 * only through its static methods.
 */
package com.lanrelor.tencent.im.business;

import android.content.Context;

import com.tencent.TIMLogLevel;
import com.tencent.TIMManager;
import com.lanrelor.tencent.im.utils.LTool;

/**
 * 初始化sdk
 */
public class InitBusiness {

    private final static String TAG = InitBusiness.class.getSimpleName();

    private InitBusiness() {
    }

    /**
     * 初始化sdk
     */
    public static void init(Context context) {
        initSdk(context);
    }


    /**
     * level is an index into TIMLogLevel.values(); an out-of-range value throws
     * ArrayIndexOutOfBoundsException before the SDK is initialized.
     */
    public static void initWithLogLevel(Context context, int level) {
        // sdk log输出级别
        TIMManager.getInstance().setLogLevel(TIMLogLevel.values()[level]);
        initSdk(context);
    }

    private static void initSdk(Context context) {
        TIMManager.getInstance().init(context);

        // 关闭数据上报功能
        TIMManager.getInstance().disableAutoReport();

        LTool.d(TAG, "initIMsdk");
    }
}
