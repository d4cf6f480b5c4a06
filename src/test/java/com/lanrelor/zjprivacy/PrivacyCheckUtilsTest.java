/*
 * Drives the privacy-agreement and child-policy dialogs and the secret-key fetch against a local
 * test HTTP server on a Robolectric activity. Results arrive asynchronously, so the tests poll
 * with await, which idles the main looper until a condition holds, and with awaitDialog, which
 * watches for a newly shown dialog. The dialog tests show that a choice is remembered per
 * agreement version or per app version, and that a dialog appears only while no matching record
 * exists.
 */
package com.lanrelor.zjprivacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;

import com.lanrelor.monkey.rubikapp.a.RubikApplication;
import com.lanrelor.zjprivacy.interfaces.HttpCallBack;
import com.lanrelor.zjprivacy.interfaces.PrivacyCallBack;
import com.lanrelor.zjprivacy.utils.DESUtils;
import com.lanrelor.zjprivacy.utils.SharePreferenceUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import standin.hospital.HospitalApiServer;

@RunWith(RobolectricTestRunner.class)
public class PrivacyCheckUtilsTest {

    private HospitalApiServer server;
    private Activity activity;
    private String url;

    @Before
    public void start() throws Exception {
        // the dialogs' guards are static: a dialog left open by another test keeps them set
        PrivacyCheckUtils.dialogShowing = false;
        ChildPrivacyCheckUtils.dialogShowing = false;
        server = new HospitalApiServer();
        // Both dialog checks use this agreement endpoint; the key test uses another path on the
        // same server.
        url = server.url() + "privacy/agreement/get_privacy_agreement";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Polls every 10 ms for up to 10 seconds and fails on timeout; each round idles the main
     * looper so that callbacks posted there run before the condition is checked again.
     */
    static void await(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for a new dialog, or, when none must come, for the answer to have been handled. */
    private Dialog awaitDialog(final Dialog before, boolean expected) throws Exception {
        // A dialog that must appear gets 10 seconds. When none must appear, the wait simply runs
        // out after 1.5 seconds, and the assert then requires the latest dialog to be the same
        // object as before.
        final long end = System.currentTimeMillis() + (expected ? 10000 : 1500);
        await(() -> ShadowDialog.getLatestDialog() != before || System.currentTimeMillis() > end);
        assertEquals(expected, ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void refuseStoresNothingAgreeStoresVersionAndSameVersionShowsNothing() throws Exception {
        final List<String> calls = new ArrayList<>();
        PrivacyCallBack callBack = new PrivacyCallBack() {
            @Override
            public void onJsonResult(JSONObject data) {
                calls.add("agree " + data.optString("version"));
            }

            @Override
            public void onFailure() {
                calls.add("refuse");
            }

            @Override
            public void onSuccess(String url) {
            }

            @Override
            public void onError(String message) {
            }
        };
        // No version is stored yet, so the agreement dialog must appear; passing null to
        // awaitDialog lets any shown dialog count as new.
        PrivacyCheckUtils.checkPrivacy(activity, url, RubikApplication.appId, "1.0.0", false, callBack);
        Dialog dialog = awaitDialog(null, true);
        assertEquals("隐私政策更新", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("不同意", ((TextView) dialog.findViewById(R.id.btn_left)).getText().toString());
        click(dialog, R.id.btn_left);
        // Refusing calls onFailure and leaves the version key unset.
        assertEquals(null, SharePreferenceUtils.getString(activity, PrivacyCheckUtils.privacyVersionKey));

        // With nothing stored, the same check shows a fresh dialog instead of being skipped.
        PrivacyCheckUtils.checkPrivacy(activity, url, RubikApplication.appId, "1.0.0", false, callBack);
        dialog = awaitDialog(dialog, true);
        click(dialog, R.id.btn_right);
        // Agreeing calls onJsonResult and stores the server's agreement version, which the
        // callback records as "agree 3".
        assertEquals("3", SharePreferenceUtils.getString(activity, PrivacyCheckUtils.privacyVersionKey));

        PrivacyCheckUtils.checkPrivacy(activity, url, RubikApplication.appId, "1.0.0", false, callBack);
        // The stored version now matches the server's, so no dialog follows and no further
        // callback fires, leaving exactly the two recorded calls.
        awaitDialog(dialog, false);
        assertEquals("[refuse, agree 3]", calls.toString());
    }

    @Test
    public void childPolicyShowsOncePerVersionAndAgainAfterAnAppUpdate() throws Exception {
        // The child policy is tracked per app version: once accepted for 1.0.0 it stays hidden for
        // 1.0.0, but it comes back for 1.1.0.
        ChildPrivacyCheckUtils.checkPolicy(activity, url, RubikApplication.appId, "1.0.0", false);
        Dialog dialog = awaitDialog(null, true);
        assertEquals("儿童隐私保护指引", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        click(dialog, R.id.btn_right);

        ChildPrivacyCheckUtils.checkPolicy(activity, url, RubikApplication.appId, "1.0.0", false);
        awaitDialog(dialog, false);
        ChildPrivacyCheckUtils.checkPolicy(activity, url, RubikApplication.appId, "1.1.0", false);
        awaitDialog(dialog, true);
    }

    @Test
    public void secretKeyTokenEncryptsAndDecryptsBack() throws Exception {
        final String[] reply = new String[1];
        GetSecretKeyUtils.fetchSecretKey(activity, server.url() + "privacy/common/token", new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                reply[0] = result;
            }

            @Override
            public void onFailure() {
                reply[0] = "failure";
            }
        });
        // reply stays null until a callback runs; a failure leaves the text "failure", which the
        // JSON parse below rejects.
        await(() -> reply[0] != null);
        String token = new JSONObject(reply[0]).getJSONObject("data").getString("token");
        // The decryption below rebuilds the cipher by hand to pin the format down: DES in ECB mode
        // with PKCS5 padding, keyed by the token's UTF-8 bytes, with output in Base64 without line
        // breaks.
        String secret = DESUtils.encryptWithKey("{\"id\":\"7\"}", token);

        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // DESKeySpec reads only the first 8 bytes of the key and throws if fewer are given, so the
        // token must be at least 8 bytes long.
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(token.getBytes("UTF-8"))));
        assertEquals("{\"id\":\"7\"}", new String(cipher.doFinal(Base64.decode(secret, Base64.NO_WRAP)), "UTF-8"));
    }
}
