/*
 * Fluent launcher for MonkeyWebActivity. with() wraps a context, and addWidgets replaces the
 * class-name array, which starts empty, instead of appending to it. buildIntent packs the URL and
 * the names under the keys that activity reads back, and start launches with no extra flags.
 */
package cn.lanrelor.monkey.waplink;

import android.content.Context;
import android.content.Intent;

/** Opens the hybrid shell (MonkeyWebActivity) on a URL with the JS widgets named by class. */
public class MonkeyHybridBuilder {

    static final String EXTRA_URL = "url";
    static final String EXTRA_WIDGETS = "widgets";

    private final Context context;
    private String[] widgets = new String[0];

    private MonkeyHybridBuilder(Context context) {
        this.context = context;
    }

    public static MonkeyHybridBuilder with(Context context) {
        return new MonkeyHybridBuilder(context);
    }

    /** Full class names of AbsMonkeyWidget subclasses with a (MonkeyWebActivity) constructor. */
    public MonkeyHybridBuilder addWidgets(String[] classNames) {
        this.widgets = classNames;
        return this;
    }

    /**
     * mask is added as intent flags, for example FLAG_ACTIVITY_NEW_TASK, which the platform
     * requires when the context is not an activity.
     */
    public Intent buildIntent(String url, int mask) {
        return new Intent(context, MonkeyWebActivity.class)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_WIDGETS, widgets)
                .addFlags(mask);
    }

    public void start(String url) {
        context.startActivity(buildIntent(url, 0));
    }
}
