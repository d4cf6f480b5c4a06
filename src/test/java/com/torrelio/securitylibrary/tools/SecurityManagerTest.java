/*
 * Tests the signature, system integrity and input protection checks of SecurityManager, SignTool
 * and InputSecurityToolskt under Robolectric. setUp replaces the package's signatures with one
 * fixed Signature, so every digest is taken over known bytes. Each failed check calls the
 * listener, which counts into failures.
 */
package com.torrelio.securitylibrary.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.Signature;
import android.widget.EditText;

import com.torrelio.securitylibrary.tools.manager.SecurityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SecurityManagerTest {

    private Activity activity;
    /**
     * Starts at zero in every test, because JUnit builds a new test instance for each test method.
     */
    private int failures;
    private final SecurityManager.CheckListener listener = () -> failures++;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Writes the signature into the package info that the shadow PackageManager returns for
        // this package.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .signatures = new Signature[]{new Signature("30820122300d")};
    }

    @Test
    public void signatureCheckFailsOnlyWhenTheDigestDiffers() {
        SecurityManager manager = SecurityManager.getInstance();
        // The check passes on the lowercase SHA1 digest and fails on the same digest in uppercase,
        // so the comparison is case sensitive; the MD5 digest also passes.
        manager.checkSignatureByPackage(activity, "d4d0c0eb295ecba3b4fa2f899aeab09ca04ec705", "SHA1", listener);
        assertEquals(0, failures);
        manager.checkSignatureByPackage(activity, "D4D0C0EB295ECBA3B4FA2F899AEAB09CA04EC705", "SHA1", listener);
        assertEquals(1, failures);
        manager.checkSignatureByPackage(activity, "41d1fdb4a6098ccd7589272f5dcab6ce", "MD5", listener);
        assertEquals(1, failures);
    }

    @Test
    public void digestsFollowTheAlgorithm() {
        assertEquals(Arrays.asList("2b3a4ab1f0e9bd1e0789dc4c9e3e99c0be42b74698f95e0f85bbfde167fabbdc"),
                SignTool.getSignatureDigests(activity, "SHA256"));
        // An empty algorithm gives the same digest as SHA1 does above, and SHA512 gives a one-item
        // list holding error! instead of throwing.
        assertEquals(Arrays.asList("d4d0c0eb295ecba3b4fa2f899aeab09ca04ec705"),
                SignTool.getSignatureDigests(activity, ""));
        assertEquals(Arrays.asList("error!"), SignTool.getSignatureDigests(activity, "SHA512"));
    }

    @Test
    public void integrityIsReportedOnlyOnATestKeysBuild() {
        // Robolectric's default build tags cause no failure; after the tags are set to test-keys,
        // the same check calls the listener once.
        SecurityManager.getInstance().checkSystemIntegrity(listener);
        assertEquals(0, failures);
        ShadowBuild.setTags("test-keys");
        SecurityManager.getInstance().checkSystemIntegrity(listener);
        assertEquals(1, failures);
    }

    @Test
    public void inputProtectionBlocksSelectionAndClearsTheClipboard() {
        EditText editText = new EditText(activity);
        // Protected text is not long-clickable, and its selection action mode refuses to start.
        InputSecurityToolskt.Companion.protectInput(editText);
        assertFalse(editText.isLongClickable());
        assertFalse(editText.getCustomSelectionActionModeCallback().onCreateActionMode(null, null));

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("pwd", "secret"));
        // Pausing the activity replaces the clip on the clipboard with empty text.
        InputSecurityToolskt.Companion.onActivityPause(activity);
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(editText.performLongClick());
    }
}
