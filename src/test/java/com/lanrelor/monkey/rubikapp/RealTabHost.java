/*
 * Robolectric shadows that let a TabHost inside an ActivityGroup run on the real framework code,
 * with TabActivities standing in for the activity manager. Calls to
 * LocalActivityManager.startActivity, made when a tab backed by an intent is shown, land in
 * TabActivities. It keeps one controller per tab id and remembers which tab is showing, so
 * getCurrentActivity reports the tab shown last. A test opts in by naming all four classes in its
 * @Config shadows.
 */
package com.lanrelor.monkey.rubikapp;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Lets the real TabHost run (Robolectric's own shadow keeps tabs without their views), and hosts
 * tab activities the way LocalActivityManager does: started once per tab, resumed when shown.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {



    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends ShadowActivity {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Implements(LocalActivityManager.class)
    public static class TabActivities {
        /**
         * Maps a tab id to the controller started for it. Entries are never removed, so each tab
         * activity is created once per shadowed manager.
         */
        private final Map<String, ActivityController<?>> tabs = new HashMap<>();
        private ActivityController<?> current;

        @Implementation
        protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
            ActivityController<?> tab = tabs.get(id);
            if (current != null && current != tab) {
                current.pause();
            }
            // On the first visit to an id, this builds the activity named by the intent's
            // component and runs create, start and postCreate, but not resume. Class.forName
            // throws if the class is absent, and asSubclass throws if it is not an Activity.
            if (tab == null) {
                tab = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class), intent).create().start().postCreate(null);
                tabs.put(id, tab);
            }
            // Example: showing ids a, b, a creates a once, resumes it twice and pauses it once,
            // while b is created, resumed and paused once each. Showing the current id again
            // pauses and resumes nothing.
            if (current != tab) {
                tab.resume();
            }
            current = tab;
            return tab.get().getWindow();
        }

        @Implementation
        protected Activity getCurrentActivity() {
            return current == null ? null : current.get();
        }
    }
}
