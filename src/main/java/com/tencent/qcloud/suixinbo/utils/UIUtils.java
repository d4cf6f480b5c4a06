/*
 * Reads the current display width in pixels from the Context's resources.
 */
package com.tencent.qcloud.suixinbo.utils;

import android.content.Context;

public class UIUtils {
    /** 屏幕宽度（像素） */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
