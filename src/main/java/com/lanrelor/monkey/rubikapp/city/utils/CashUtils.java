/*
 * Keeps the guide flag and the chosen project in the private "rubik_cash" preferences. Each call
 * opens that same store through prefs, so a value written by one method is visible to the others
 * straight away. getCachedProject reads the project's two keys back into a new Project on every
 * call.
 */
package com.lanrelor.monkey.rubikapp.city.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the app keeps between starts before any login: whether the guide was shown, and the
 * hospital project picked on the hospital list.
 */
public class CashUtils {

    private static final String PREFS = "rubik_cash";
    private static final String GUIDE_FLAG = "guide_flag";
    private static final String PROJECT_NAME = "project_name";
    private static final String PROJECT_URL = "project_url";

    /** A hospital project: its name and its API path relative to UserConfig.getBaseHost(). */
    public static class Project {
        public String projectName;
        public String projectUrl;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** "guideOpen" once the guide was shown, else "". */
    public static String getGuideFlag(Context context) {
        return prefs(context).getString(GUIDE_FLAG, "");
    }

    public static void saveGuideFlag(Context context) {
        prefs(context).edit().putString(GUIDE_FLAG, "guideOpen").apply();
    }

    /** The picked project; its fields are null when none was picked. */
    public static Project getCachedProject(Context context) {
        Project project = new Project();
        project.projectName = prefs(context).getString(PROJECT_NAME, null);
        project.projectUrl = prefs(context).getString(PROJECT_URL, null);
        return project;
    }

    public static void saveProject(Context context, String projectName, String projectUrl) {
        // Both keys go in one edit, so a saved name is never paired with an older path. Passing
        // null for either one removes that key, and getCachedProject then reports it as null.
        prefs(context).edit().putString(PROJECT_NAME, projectName).putString(PROJECT_URL, projectUrl).apply();
    }
}
