package com.tencent.qcloud.suixinbo.utils;

/**
 * App id, account type and record class of the video module, set at run time.
 */
public class Constants {
    public static int SDK_APPID = 0;
    public static int ACCOUNT_TYPE = 0;
    public static String classId;
}
