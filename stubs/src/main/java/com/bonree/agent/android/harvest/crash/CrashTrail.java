// Stand-in for the Bonree APM agent's user-action trail (not served). Records nothing.
package com.bonree.agent.android.harvest.crash;

import android.view.View;

public class CrashTrail {
    private static final CrashTrail INSTANCE = new CrashTrail();

    public static CrashTrail getInstance() {
        return INSTANCE;
    }

    public void onClickEventEnter(View view, Object owner) {}

    public void onPageSelectedEnter(int position, Class<?> owner) {}
}
