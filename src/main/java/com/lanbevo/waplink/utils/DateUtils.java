/*
 * Formats a date as year-month-day and builds a new formatter on each call, so no SimpleDateFormat
 * is shared between threads.
 */
package com.lanbevo.waplink.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /** yyyy-MM-dd */
    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }
}
