// Stand-in for the device helpers of cn.finalteam toolsfinal (not served): opens an installed app.
package cn.finalteam.toolsfinal;

import android.content.Context;
import android.content.Intent;

public class DeviceUtils {

    /** Starts the launcher screen of the installed app packageName; does nothing if there is none. */
    public static void startActivityForPackage(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent);
        }
    }
}
