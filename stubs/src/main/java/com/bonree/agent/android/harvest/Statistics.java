// Stand-in for the Bonree APM agent's custom events (not served). Records nothing.
package com.bonree.agent.android.harvest;

public class Statistics {
    public static void onEvent(String eventId, String eventName) {}
}
