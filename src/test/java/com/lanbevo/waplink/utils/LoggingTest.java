/*
 * Checks that LTool and InterHosLogUtils.logPush reach the log only while the static
 * AppWapLinkConfig.debug flag is true. Also checks that LogcatHelper writes a dated file under the
 * app's files directory and can start again after stop. @After clears the flag because it is
 * static and outlives each test.
 */
package com.lanbevo.waplink.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanbevo.waplink.config.AppWapLinkConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LoggingTest {

    @After
    public void reset() {
        AppWapLinkConfig.debug = false;
    }

    @Test
    public void logsOnlyWhileDebug() {
        // With false, the calls right below must log nothing under either tag.
        AppWapLinkConfig.init(RuntimeEnvironment.getApplication(), false);
        LTool.info("t", "hidden");
        InterHosLogUtils.logPush("hidden");
        assertTrue(ShadowLog.getLogsForTag("t").isEmpty());
        assertTrue(ShadowLog.getLogsForTag(InterHosLogUtils.TAG_PUSH).isEmpty());

        AppWapLinkConfig.debug = true;
        LTool.error("t", "shown");
        InterHosLogUtils.logPush("pushed");
        // The first entry for each tag is the debug-time message, which shows the earlier calls
        // left no entry.
        assertEquals("shown", ShadowLog.getLogsForTag("t").get(0).msg);
        assertEquals("pushed", ShadowLog.getLogsForTag(InterHosLogUtils.TAG_PUSH).get(0).msg);
    }

    @Test
    public void logcatHelperStartsAndStopsItsDump() {
        LogcatHelper helper = LogcatHelper.getInstance(RuntimeEnvironment.getApplication());
        helper.start();
        helper.stop();
        // No external storage here: the log goes to the app's files.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "llvisionLog");
        // The file name uses the helper's own getDateString, so the test builds the same name the
        // helper wrote.
        assertTrue(new File(dir, "log-" + helper.getDateString() + ".log").exists());
        // After stop a new dump can start.
        helper.start();
        helper.stop();
    }
}
