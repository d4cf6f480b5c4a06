/*
 * Runs the account screens against a HospitalApiServer that keeps users, sessions, captchas and an
 * SMS inbox. The flows covered are password login, SMS login, forgotten password, registration,
 * password change and phone change. Helpers type into form rows and wait for toasts or for a
 * screen to finish. They also answer the picture captcha with the answer the server holds and read
 * the SMS code the server filed. A screen started by another is built from the intent the app
 * recorded, so its extras and flags arrive as on a device. The server already knows PHONE with
 * password secret1.
 */
package com.lanrelor.monkey.rubikapp.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lanbevo.lanrelor.httpclient.context.AppHttpContexts;
import com.lanrelor.monkey.rubikapp.Await;
import com.lanrelor.monkey.rubikapp.R;
import com.lanrelor.monkey.rubikapp.a.UserConfig;
import com.lanrelor.monkey.rubikapp.user.activity.UserCodeLoginActivity;
import com.lanrelor.monkey.rubikapp.user.activity.UserLawActivity;
import com.lanrelor.monkey.rubikapp.user.activity.UserLoginActivty;
import com.lanrelor.monkey.rubikapp.user.activity.UserManagerActivity;
import com.lanrelor.monkey.rubikapp.user.activity.UserMissPasswordActivity;
import com.lanrelor.monkey.rubikapp.user.activity.UserRegisterActivity;
import com.lanrelor.monkey.rubikapp.user.activity.UserSettingPasswordActivity;
import com.lanrelor.monkey.rubikapp.user.activity.UserUpdatePasswordActivity;
import com.lanrelor.monkey.rubikapp.user.activity.UserUpdatePhoneActivity;
import com.lanrelor.monkey.rubikapp.utils.UserUtils;
import com.lanrelor.monkey.rubikapp.widget.ListItemSBSingleLineEdit;
import com.tencent.TIMManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.hospital.HospitalApiServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * PHONE is known to the server. NEW_PHONE is unregistered until a test registers it or moves
     * an account to it.
     */
    private static final String PHONE = "13800000001";
    private static final String NEW_PHONE = "13900000002";
    private HospitalApiServer server;

    @Before
    public void start() throws Exception {
        server = new HospitalApiServer();
        UserConfig.apiBaseUrl = server.url();
    }

    @After
    public void stop() {
        // Clears the stored session so the next test starts logged out.
        server.stop();
        UserUtils.clearUserSession(RuntimeEnvironment.getApplication());
    }

    /**
     * Sets the text of the edit box inside a ListItemSBSingleLineEdit row.
     */
    private static void type(Activity activity, int row, String text) {
        ((ListItemSBSingleLineEdit) activity.findViewById(row)).getEditText().setText(text);
    }

    /**
     * Submits and expects the login-error toast while the screen stays open. Toasts are reset
     * first so that an older toast cannot satisfy the wait.
     */
    private static void refused(Activity activity) throws Exception {
        ShadowToast.reset();
        activity.findViewById(R.id.btn_submit).performClick();
        Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.user_login_error), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    /** Asks for an SMS code of the given phone and purpose through the picture captcha; returns it. */
    private String smsCode(Activity activity, String phone, String type) throws Exception {
        // Codes are filed under the phone, a slash and the type each caller passes for its screen.
        answerCaptcha(activity, phone, activity.getString(R.string.user_sms_msg));
        return server.users.smsInbox.get(phone + "/" + type);
    }

    /** Answers the picture captcha of the phone and waits for the toast that follows. */
    private void answerCaptcha(Activity activity, String phone, String toast) throws Exception {
        // Remembers the current dialog so the wait below catches the new captcha dialog and not an
        // older one.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        ShadowToast.reset();
        activity.findViewById(R.id.btn_code).performClick();
        Await.until(() -> ShadowDialog.getLatestDialog() != before);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtv_image_code)).setText(server.users.captchas.get(phone));
        // The positive button sends the answer copied from the server's stored captcha. The toast
        // that follows shows whether the request was accepted or refused.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Await.until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Opens a fresh password login with the terms box ticked and both fields filled, ready to
     * submit.
     */
    private static UserLoginActivty login(String phone, String password) {
        UserLoginActivty login = Robolectric.buildActivity(UserLoginActivty.class).setup().get();
        ((CheckBox) login.findViewById(R.id.ftcb_law)).setChecked(true);
        type(login, R.id.lisle_phone, phone);
        type(login, R.id.lisle_password, password);
        return login;
    }

    /**
     * Submits and waits for the screen to finish, which happens once the server has accepted the
     * request.
     */
    private static void submitted(Activity activity) throws Exception {
        activity.findViewById(R.id.btn_submit).performClick();
        Await.until(activity::isFinishing);
    }

    /** The screen the app started last, set up from its intent. */
    private static <T extends Activity> T opened(Class<T> screen) {
        // Takes the next recorded start, checks that it targets screen, and builds screen from
        // that intent.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void passwordLoginRefusesWrongInputAndLogsInWithTheRightOne() throws Exception {
        UserLoginActivty login = Robolectric.buildActivity(UserLoginActivty.class).setup().get();
        ((CheckBox) login.findViewById(R.id.ftcb_law)).setChecked(true);
        // Submit starts disabled while the fields are empty.
        assertFalse(login.findViewById(R.id.btn_submit).isEnabled());
        // A seven-digit phone, and then a wrong password, both get the same login-error toast.
        type(login, R.id.lisle_phone, "1380000");
        type(login, R.id.lisle_password, "secret1");
        refused(login);
        type(login, R.id.lisle_phone, PHONE);
        type(login, R.id.lisle_password, "wrong");
        refused(login);

        type(login, R.id.lisle_password, "secret1");
        login.findViewById(R.id.btn_submit).performClick();
        Await.until(login::isFinishing);
        // A good login finishes with RESULT_OK and stores the session both in UserUtils and in the
        // HTTP context, and the server knows that session. TIMManager's login user becomes u1 only
        // later, so that wait comes last.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(UserUtils.isLoggedIn(login));
        assertEquals(AppHttpContexts.getSession(), UserUtils.getSession(login));
        assertTrue(server.users.sessions.containsKey(UserUtils.getSession(login)));
        Await.until(() -> "u1".equals(TIMManager.getInstance().getLoginUser()));
    }

    @Test
    public void smsLoginAndForgottenPasswordUseCaptchaAndCode() throws Exception {
        UserCodeLoginActivity login = Robolectric.buildActivity(UserCodeLoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.ftcb_law)).setChecked(true);
        type(login, R.id.lisle_phone, PHONE);
        // btn_code must be enabled once a phone is typed.
        assertTrue(login.findViewById(R.id.btn_code).isEnabled());
        ((EditText) login.findViewById(R.id.edtv_code)).setText(smsCode(login, PHONE, "2"));
        login.findViewById(R.id.btn_submit).performClick();
        Await.until(login::isFinishing);
        assertTrue(UserUtils.isLoggedIn(login));

        UserUtils.setPassword(login, "secret1"); // remembered from an earlier password sign-in
        UserLoginActivty screen = Robolectric.buildActivity(UserLoginActivty.class).setup().get();
        screen.findViewById(R.id.tv_miss_password).performClick();
        // The forgotten-password screen is started for a result, and its intent is reused below to
        // hand the result back.
        ShadowActivity.IntentForResult forgot = shadowOf(screen).getNextStartedActivityForResult();
        UserMissPasswordActivity reset = Robolectric.buildActivity(UserMissPasswordActivity.class, forgot.intent).setup().get();
        type(reset, R.id.lisle_phone, PHONE);
        ((EditText) reset.findViewById(R.id.edtv_code)).setText("000000");
        // A code the server never sent is refused first; the code from the SMS inbox then goes
        // through.
        refused(reset);
        ((EditText) reset.findViewById(R.id.edtv_code)).setText(smsCode(reset, PHONE, "1"));
        submitted(reset);
        UserSettingPasswordActivity setting = opened(UserSettingPasswordActivity.class);
        assertTrue((setting.getIntent().getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0); // answers the login screen
        // Submit is disabled while the password box is empty.
        assertFalse(setting.findViewById(R.id.btn_submit).isEnabled());
        ((EditText) setting.findViewById(R.id.edtv_password)).setText("secret2");
        submitted(setting);
        // After the change, the old password is refused.
        refused(login(PHONE, "secret1"));
        // back on the login screen, it fills in the new password it remembers
        shadowOf(screen).receiveResult(forgot.intent, shadowOf(setting).getResultCode(), null);
        ((CheckBox) screen.findViewById(R.id.ftcb_law)).setChecked(true);
        // Only the terms box is ticked here, so the phone and password must already be in place
        // for the submit to finish.
        submitted(screen);
    }

    @Test
    public void registeredPhoneLogsInAndShowsItsRegisterTime() throws Exception {
        // tv_right on the login screen opens registration.
        Robolectric.buildActivity(UserLoginActivty.class).setup().get().findViewById(R.id.tv_right).performClick();
        UserRegisterActivity register = opened(UserRegisterActivity.class);
        register.findViewById(R.id.tv_law).performClick();
        // The terms link opens the law page with the service agreement URL.
        assertEquals(UserConfig.userServiceAgreementUrl, opened(UserLawActivity.class).getIntent().getStringExtra("url"));
        type(register, R.id.lisle_phone, NEW_PHONE);
        ((EditText) register.findViewById(R.id.edtv_code)).setText(smsCode(register, NEW_PHONE, "3"));
        // Even with phone and code filled in, submit stays disabled while the terms box is
        // unticked.
        assertFalse(register.findViewById(R.id.btn_submit).isEnabled());
        ((CheckBox) register.findViewById(R.id.ftcb_law)).setChecked(true);
        submitted(register);
        UserRegisterActivity again = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        type(again, R.id.lisle_phone, NEW_PHONE);
        // A second registration of NEW_PHONE is stopped at the code request, which ends in the
        // toast given here.
        answerCaptcha(again, NEW_PHONE, "该手机号已注册");

        UserCodeLoginActivity login = Robolectric.buildActivity(UserCodeLoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.ftcb_law)).setChecked(true);
        type(login, R.id.lisle_phone, NEW_PHONE);
        ((EditText) login.findViewById(R.id.edtv_code)).setText(smsCode(login, NEW_PHONE, "2"));
        submitted(login);
        UserManagerActivity manager = Robolectric.buildActivity(UserManagerActivity.class).setup().get();
        // The register time starts with a yyyy-MM-dd date followed by a space, and the account
        // screen shows it through its format string.
        assertTrue(UserUtils.getCreateTime(manager).matches("\\d{4}-\\d\\d-\\d\\d .+"));
        assertEquals(manager.getString(R.string.user_manager_register, UserUtils.getCreateTime(manager)),
                ((TextView) manager.findViewById(R.id.tv_tip)).getText().toString());
    }

    @Test
    public void passwordChangeRefusesAWrongOldOneAndTheNewOneLogsIn() throws Exception {
        submitted(login(PHONE, "secret1"));
        // lisltv_password on the account screen opens the password change form.
        Robolectric.buildActivity(UserManagerActivity.class).setup().get().findViewById(R.id.lisltv_password).performClick();
        UserUpdatePasswordActivity update = opened(UserUpdatePasswordActivity.class);
        ((EditText) update.findViewById(R.id.edtv_old_password)).setText("wrong");
        ((EditText) update.findViewById(R.id.edtv_password)).setText("secret2");
        update.findViewById(R.id.btn_submit).performClick();
        // A wrong old password gets this toast, and the same form is then resubmitted with the
        // right one.
        Await.until(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) update.findViewById(R.id.edtv_old_password)).setText("secret1");
        submitted(update);
        // The new password must log in.
        submitted(login(PHONE, "secret2"));
    }

    @Test
    public void phoneChangeRefusesAWrongCodeAndTheNewPhoneLogsIn() throws Exception {
        submitted(login(PHONE, "secret1"));
        // The controller is kept so the account screen can be brought back through its lifecycle
        // after the phone change.
        ActivityController<UserManagerActivity> manager = Robolectric.buildActivity(UserManagerActivity.class).setup();
        manager.get().findViewById(R.id.lisltv_phone).performClick();
        UserUpdatePhoneActivity update = opened(UserUpdatePhoneActivity.class);
        type(update, R.id.lisle_phone, NEW_PHONE);
        ((EditText) update.findViewById(R.id.edtv_code)).setText("000000");
        // A code the server never sent is refused before the real one is used.
        refused(update);
        ((EditText) update.findViewById(R.id.edtv_code)).setText(smsCode(update, NEW_PHONE, "4"));
        submitted(update);
        // The stored login name follows the new phone.
        assertEquals(NEW_PHONE, UserUtils.getLoginName(update));
        manager.pause().stop().restart().start().resume(); // back on the account screen
        // Shown again, the account screen displays NEW_PHONE with its middle four digits masked.
        assertEquals("139****0002", ((TextView) manager.get().findViewById(R.id.lisltv_name).findViewById(R.id.tv_value)).getText().toString());
        // The old phone no longer logs in, while the new phone works with the unchanged password.
        refused(login(PHONE, "secret1"));
        submitted(login(NEW_PHONE, "secret1"));
    }
}
