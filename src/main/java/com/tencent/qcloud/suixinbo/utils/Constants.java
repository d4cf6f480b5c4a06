/*
 * Static settings shared across the process; LoginHelper.imLogin reads SDK_APPID and ACCOUNT_TYPE,
 * which start at 0, when it initializes the SDK.
 */
package com.tencent.qcloud.suixinbo.utils;

/**
 * App id and account type of the video module, set at run time, and its record class (the one
 * startVideoCall names, whichever login came first).
 */
public class Constants {
    public static int SDK_APPID = 0;
    public static int ACCOUNT_TYPE = 0;
    public static String classId = "63607";
}
