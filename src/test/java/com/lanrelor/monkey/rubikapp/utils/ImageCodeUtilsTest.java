/*
 * Checks ImageCodeUtils against a local HospitalApiServer. requestCode shows a captcha dialog, and
 * a wrong answer is refused with the server's reason. The right answer gets a six-character SMS
 * code and a call to onCodeSent, and a failed request shows the local wrong-picture message.
 * CodeActivity is both the host screen and the listener; await() pumps the main looper while
 * background replies arrive, and answer() fills and confirms whatever dialog is latest.
 */
package com.lanrelor.monkey.rubikapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import com.lanbevo.lanrelor.httpclient.base.BaseLoadingActivity;
import com.lanrelor.monkey.rubikapp.R;
import com.lanrelor.monkey.rubikapp.a.UserConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.hospital.HospitalApiServer;

@RunWith(RobolectricTestRunner.class)
public class ImageCodeUtilsTest {

    /** A screen asking for codes, as the login screens do. */
    public static class CodeActivity extends BaseLoadingActivity<String> implements ImageCodeUtils.ImageCodeListener {
        /**
         * Set by onCodeSent and read after await, so the main looper has delivered the callback
         * first.
         */
        boolean sent;

        @Override
        public void onCodeSent() {
            sent = true;
        }
    }

    private static final String PHONE = "13800000001";
    private HospitalApiServer server;

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Polls every 10 ms for at most 10 s, idling the main looper each round so posted callbacks,
     * toasts and dialogs get processed; the assertion fails the test on time-out.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Always acts on the latest dialog, so it must only be called once the captcha dialog is
     * showing.
     */
    private void answer(String text) throws Exception {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtv_image_code)).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void wrongCaptchaIsRefusedAndRightOneGetsTheSmsCode() throws Exception {
        server = new HospitalApiServer();
        UserConfig.apiBaseUrl = server.url();
        CodeActivity activity = Robolectric.buildActivity(CodeActivity.class).setup().get();
        ImageCodeUtils utils = new ImageCodeUtils();
        // The "2" passed here appears in the server's inbox key, PHONE + "/2".
        utils.init(activity, "2", activity);

        utils.requestCode(PHONE);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        String captcha = server.users.captchas.get(PHONE);
        // Picks an answer sure to differ from the real captcha: 1111 if the captcha is 0000,
        // otherwise 0000.
        answer(captcha.equals("0000") ? "1111" : "0000");
        await(() -> "图形验证码错误".equals(ShadowToast.getTextOfLatestToast())); // the server's reason
        assertFalse(activity.sent);
        assertTrue(server.users.smsInbox.isEmpty());

        // Waits until the server holds a captcha for the phone again before reading it.
        await(() -> server.users.captchas.get(PHONE) != null);
        answer(server.users.captchas.get(PHONE));
        await(() -> activity.sent);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(server.users.smsInbox.get(PHONE + "/2"));
        assertEquals(6, server.users.smsInbox.get(PHONE + "/2").length());

        // a refusal without a reply's reason shows the wrong-picture toast
        utils.requestCode(PHONE);
        await(() -> ShadowDialog.getLatestDialog().isShowing());
        // Changed only after the dialog shows, so just the answer's request goes to a port nothing
        // listens on and fails without any reply text.
        UserConfig.apiBaseUrl = "http://127.0.0.1:1/";
        answer("0000");
        await(() -> ShadowToast.showedToast(activity.getString(R.string.rubik_image_code_wrong)));
    }
}
