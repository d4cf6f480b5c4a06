/*
 * Static helpers for showing a view as a system overlay window. They check the draw-over-apps
 * permission, build WindowManager layout parameters, and add or remove the view through the window
 * service. The permission check does not wait for the user's choice: it only opens the settings
 * screen and returns false, so a later call is needed to see the result. The view passed to the
 * remove helper must be the one that was added, because the window service tracks attached views
 * itself.
 */
package com.tencent.qcloud.suixinbo.yunshang.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * 悬浮窗工具
 *
 */
public class TSLFloatWindowUtil {

    /**
     * 检查是否有悬浮窗权限，没有则请求
     **/
    public static boolean checkFloatWindowPermission(Context context) {

        boolean state = false;

        // Below Android M, overlay permission is granted at install time, so the method returns
        // true without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(context)) {
                Toast.makeText(context, "请开启悬浮窗权限", Toast.LENGTH_SHORT).show();
                // The toast and the settings screen appear only when permission is missing, and
                // the method still returns false on this call.
                context.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION));
            } else {
                state = true;
            }
        } else {
            state = true;
        }
        return state;
    }

    /**
     * 获取布局参数
     **/
    public static WindowManager.LayoutParams getFloatWindowParams(int gravity, int xOffset, int yOffset, int width, int height) {

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The window type is chosen by API level. For example, API 25 is above N (24) but
            // below O (26), so it gets TYPE_PHONE, while API 24 falls through to TYPE_TOAST. O and
            // later must use TYPE_APPLICATION_OVERLAY.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {

                params.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                params.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // Not focusable, so key input stays with the app underneath; not touch modal, so touches
        // outside the view's bounds reach the windows behind it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // A transparent format lets areas the view does not paint show what lies behind.
        params.format = PixelFormat.TRANSPARENT;
        params.gravity = gravity;
        params.x = xOffset;
        params.y = yOffset;
        params.width = width;
        params.height = height;
        return params;
    }

    /**
     * 添加视图到窗口
     **/
    public static void addViewToWindow(Context context, View view,
                                       WindowManager.LayoutParams params) {

        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // The window service throws if this view is already attached to a window.
        windowManager.addView(view, params);
    }

    /**
     * 从窗口移除视图
     **/
    public static void removeViewFromWindow(Context context, View view) {

        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // The window service throws if the view is not currently attached through it.
        windowManager.removeView(view);
    }
}
