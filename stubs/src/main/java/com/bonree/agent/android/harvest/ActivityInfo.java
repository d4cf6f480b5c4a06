// Stand-in for the Bonree APM agent's activity tracing (not served). Records nothing.
package com.bonree.agent.android.harvest;

public class ActivityInfo {
    public static void startTraceActivity(String name) {}
    public static void endTraceActivity(String name) {}
    public static void resumeActivity(String name, String from) {}
    public static void endResumeTrace(String name) {}
    public static void pauseActivity(String name) {}
    public static void finishActivity(String name) {}
    public static void onStartTrace(String name) {}
    public static void endStartTrace(String name) {}
    public static void stopActivity() {}
    public static void startCreateFragment(String name) {}
    public static void endCreateFragment(String name) {}
}
