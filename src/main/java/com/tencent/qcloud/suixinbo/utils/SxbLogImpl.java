/*
 * Turns LTool logging on only when the application flags carry FLAG_DEBUGGABLE, and off otherwise.
 */
package com.tencent.qcloud.suixinbo.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * 日志初始化：调试版打开 LTool 的日志
 */
public class SxbLogImpl {
    public static void init(Context context) {
        LTool.isDebug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
