/*
 * Exercises the app-update flow end to end against a local HTTP update server. A check fetches the
 * version record, then either shows an offer dialog or a toast. Confirming a forced offer runs the
 * download service, which writes the APK under external storage and starts an install intent.
 * setUp clears the two singletons and FileProvider's root cache by reflection, so each test's
 * config points only at its own server port, and tearDown stops that server. waitFor pumps the
 * main looper while background threads work, because dialogs, toasts and activity starts are all
 * posted to it.
 */
package com.pelvofen.updata.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.lanbevo.lanrelor.rubikupdate.UpdateUtils;
import com.lanbevo.waplink.updata.UpdataUtils;
import com.lanrelor.stubs.update.UpdateServer;
import com.pelvofen.tools.R;
import com.pelvofen.updata.manager.service.UpdataService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    /**
     * The Robolectric application; shared preferences and started activities are read back from
     * it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by serve, so it stays null in tests that never start a server; tearDown checks for
     * that.
     */
    private UpdateServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Both are per-process singletons; each test starts them afresh.
        for (Class<?> c : new Class<?>[]{UpdataManager.class, Updataconfig.class}) {
            // The field is private, so reflection is needed; passing null as the target works
            // because the field is static.
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // FileProvider caches each authority's roots for the process; an earlier test's roots are gone.
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        // Set before the activity is built and cleared in tearDown, so the setting does not leak
        // into later test classes in the same JVM.
        System.setProperty("robolectric.bindRealServices", "true");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.bindRealServices");
        if (server != null) {
            server.stop();
        }
    }

    /**
     * start(0) binds a free port and returns it, so parallel or repeated runs never clash; the
     * release-note text is what the optional-update test expects as the dialog message.
     */
    private void serve(String version, String flag, byte[] apk) throws Exception {
        server = new UpdateServer(version, flag, "修复了挂号问题", apk);
        pointAt(server.start(0));
    }

    private void pointAt(int port) {
        Updataconfig.getInstance(app).setUrl("http://127.0.0.1:" + port + "/update");
    }

    /**
     * Polls for at most 10 s, failing with "timed out" rather than hanging; each round idles the
     * main looper so posted callbacks run, then sleeps 20 ms to give worker threads time.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Returns the newest alert dialog once one exists; a dialog left over from an earlier check in
     * the same test would satisfy it at once, which is why the first test resets the shadow before
     * checking again.
     */
    private static AlertDialog awaitDialog() throws InterruptedException {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void optionalVersionIsOfferedAndCancelStoresAndSkipsIt() throws Exception {
        // Flag "0" is the case this test treats as optional; the one-byte APK is never downloaded.
        serve("1.0.1", "0", new byte[1]);
        UpdataUtils.checkUpdate(activity);
        AlertDialog dialog = awaitDialog();
        assertEquals(app.getString(R.string.app_find_new_title, "1.0.1"), shadowOf(dialog).getTitle().toString());
        assertEquals("修复了挂号问题", shadowOf(dialog).getMessage().toString());
        assertEquals(app.getString(R.string.app_need), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Declining stores the offered version in the "updata_info" preferences under
        // "app_version", and the second check below relies on that record.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1.0.1", app.getSharedPreferences("updata_info", Context.MODE_PRIVATE).getString("app_version", null));

        ShadowAlertDialog.reset();
        UpdataUtils.checkUpdate(activity);
        // No dialog appears on the skipped version, so awaitDialog would time out; instead the
        // test waits until no thread of a class nested in UpdataManager is alive, then idles once
        // more to flush anything it posted before asserting null.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getName().startsWith(UpdataManager.class.getName() + "$")));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void forcedVersionDownloadsTheApkAndAsksToInstall() throws Exception {
        // Each byte is i cast to byte, so the values wrap through 0..255; a truncated, padded or
        // reordered copy then fails assertArrayEquals.
        byte[] apk = new byte[300000];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) i;
        }
        serve("2.0.0", "1", apk);
        // The download writes under external storage, so the state must read as mounted before the
        // check starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new UpdateUtils().checkUpdate(activity, Activity.class, false);
        AlertDialog dialog = awaitDialog();
        // A forced offer cannot be dismissed; the only way forward is the positive button.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // peek leaves the intent queued, so getNextStartedActivity below still returns it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        Uri uri = install.getData();
        assertEquals("com.lanrelor.rubiku.qingdao.jimoshirenminyiyuan.tools.provider", uri.getAuthority());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("/apk/即墨市人民医院2.0.0.apk", uri.getPath());
        File file = new File(Environment.getExternalStorageDirectory(), "rubikapp/apk/即墨市人民医院2.0.0.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // The progress dialog is still among the shown dialogs after the download and must have
        // reached 100 once the whole file was written.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof ProgressDialog).findFirst().get();
        assertEquals(100, progress.getProgress());
        // After the download, the newest alert is the completion dialog with this message.
        assertEquals("下载完成，请更新后使用", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * Builds the download service with url and version extras through create and bind, skipping
     * the check dialog entirely.
     */
    private UpdataService service(String url) {
        Intent intent = new Intent(app, UpdataService.class).putExtra("url", url).putExtra("version", "2.0.0");
        return Robolectric.buildService(UpdataService.class, intent).create().bind().get();
    }

    @Test
    public void downloadWithNoProgressListenerStillInstalls() throws Exception {
        // Goes straight to the service with no progress listener attached; the install intent must
        // still be started.
        serve("2.0.0", "1", new byte[20000]);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The APK URL is derived from the configured update URL, so it hits the same local server.
        service(Updataconfig.getInstance(app).getUrl().replace("/update", "/app.apk")).startDownload();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void downloadWithNoStoreDirStartsAndEnds() throws Exception {
        // With no store directory and a port that refuses connections, the download cannot
        // succeed; the test passes only if the service still stops itself.
        Updataconfig.getInstance(app).setStoreDir(null);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UpdataService service = service("http://127.0.0.1:" + closedPort() + "/app.apk");
        service.startDownload();
        waitFor(() -> shadowOf(service).isStoppedBySelf());
    }

    /**
     * Binds a free port and closes it when the try block ends, returning a port number with
     * nothing listening, so connections to it are normally refused.
     */
    private static int closedPort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    @Test
    public void sameVersionToastsCurrentAndNoServerToastsTheError() throws Exception {
        // The server reports 1.0.0, the version the test expects to match the running app, so no
        // dialog should appear; with true, a toast reports the current version instead.
        serve("1.0.0", "0", new byte[1]);
        new UpdateUtils().checkUpdate(activity, Activity.class, true);
        String current = app.getString(R.string.app_current_is_new, "1.0.0");
        waitFor(() -> current.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null);

        // Repoints the config at a dead port, so the same check fails and the error toast is
        // shown.
        pointAt(closedPort());
        new UpdateUtils().checkUpdate(activity, Activity.class, true);
        waitFor(() -> app.getString(R.string.app_update_error).equals(ShadowToast.getTextOfLatestToast()));
    }
}
