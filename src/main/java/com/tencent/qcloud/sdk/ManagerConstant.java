/*
 * Mutable static settings read across the IM code; the numeric fields stay 0 and the strings null
 * until assigned.
 */
package com.tencent.qcloud.sdk;

/**
 * Settings of the IM module, filled at run time from the web page's launch data (IMManager).
 */
public class ManagerConstant {
    public static boolean DEBUG = false;
    // This app is the patient side of the consultation.
    public static boolean IS_PATIENT = true;
    public static int SDK_APPID;
    public static int ACCOUNT_TYPE;
    public static int UNIONID;
    public static String MIPUSH_APPID;
    public static long MIPUSH_REGISTER_ID;
}
