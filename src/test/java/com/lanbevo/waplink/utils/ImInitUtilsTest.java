/*
 * Calls ImInitUtils.init twice against the shared ILive login state. With an empty sig, login
 * fails and the login activity named in AppWapLinkConfig is started. With "sig", login succeeds,
 * Constants.classId takes the last argument and no activity is started.
 */
package com.lanbevo.waplink.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lanbevo.waplink.config.AppWapLinkConfig;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.qcloud.suixinbo.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImInitUtilsTest {

    @Test
    public void initLogsInOrOpensTheLoginScreenOnFailure() {
        Application app = RuntimeEnvironment.getApplication();
        // The failure path starts the activity named by this class name.
        AppWapLinkConfig.getInstance().builder().setLoginClassName("com.example.LoginActivity").apply();
        // Logging out first means the first init starts from a logged-out state, whatever earlier
        // tests did.
        ILiveLoginManager.getInstance().iLiveLogout(null);

        ImInitUtils.init(app, "patient1", "", 1400000000, 36862, 0, "63607");
        // Login callbacks posted to the main looper only run when it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ILiveLoginManager.getInstance().isLogin());
        assertEquals("com.example.LoginActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        ImInitUtils.init(app, "patient1", "sig", 1400000000, 36862, 1, "63607");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ILiveLoginManager.getInstance().isLogin());
        assertEquals("63607", Constants.classId);
        // The failure's Intent was already taken off the queue by the earlier
        // getNextStartedActivity, so null means the successful init started nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
