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

import com.lanbevo.lanrelor.httpclient.context.AppHttpContexts;
import com.lanrelor.monkey.rubikapp.Await;
import com.lanrelor.monkey.rubikapp.R;
import com.lanrelor.monkey.rubikapp.a.UserConfig;
import com.lanrelor.monkey.rubikapp.user.activity.UserCodeLoginActivity;
import com.lanrelor.monkey.rubikapp.user.activity.UserLoginActivty;
import com.lanrelor.monkey.rubikapp.user.activity.UserMissPasswordActivity;
import com.lanrelor.monkey.rubikapp.user.activity.UserSettingPasswordActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.hospital.HospitalApiServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private static final String PHONE = "13800000001";
    private HospitalApiServer server;

    @Before
    public void start() throws Exception {
        server = new HospitalApiServer();
        UserConfig.apiBaseUrl = server.url();
    }

    @After
    public void stop() {
        server.stop();
        UserUtils.clearUserSession(RuntimeEnvironment.getApplication());
    }

    private static void type(Activity activity, int row, String text) {
        ((ListItemSBSingleLineEdit) activity.findViewById(row)).getEditText().setText(text);
    }

    private static void refused(Activity activity) throws Exception {
        ShadowToast.reset();
        activity.findViewById(R.id.btn_submit).performClick();
        Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.user_login_error), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    /** Asks for an SMS code of the given purpose through the picture captcha; returns it. */
    private String smsCode(Activity activity, String type) throws Exception {
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        ShadowToast.reset();
        activity.findViewById(R.id.btn_code).performClick();
        Await.until(() -> ShadowDialog.getLatestDialog() != before);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtv_image_code)).setText(server.users.captchas.get(PHONE));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Await.until(() -> activity.getString(R.string.user_sms_msg).equals(ShadowToast.getTextOfLatestToast()));
        return server.users.smsInbox.get(PHONE + "/" + type);
    }

    @Test
    public void passwordLoginRefusesWrongInputAndLogsInWithTheRightOne() throws Exception {
        UserLoginActivty login = Robolectric.buildActivity(UserLoginActivty.class).setup().get();
        ((CheckBox) login.findViewById(R.id.ftcb_law)).setChecked(true);
        assertFalse(login.findViewById(R.id.btn_submit).isEnabled());
        type(login, R.id.lisle_phone, "1380000");
        type(login, R.id.lisle_password, "secret1");
        refused(login);
        type(login, R.id.lisle_phone, PHONE);
        type(login, R.id.lisle_password, "wrong");
        refused(login);

        type(login, R.id.lisle_password, "secret1");
        login.findViewById(R.id.btn_submit).performClick();
        Await.until(login::isFinishing);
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
        assertTrue(login.findViewById(R.id.btn_code).isEnabled());
        ((EditText) login.findViewById(R.id.edtv_code)).setText(smsCode(login, "2"));
        login.findViewById(R.id.btn_submit).performClick();
        Await.until(login::isFinishing);
        assertTrue(UserUtils.isLoggedIn(login));

        UserMissPasswordActivity reset = Robolectric.buildActivity(UserMissPasswordActivity.class).setup().get();
        type(reset, R.id.lisle_phone, PHONE);
        ((EditText) reset.findViewById(R.id.edtv_code)).setText("000000");
        refused(reset);
        String code = smsCode(reset, "1");
        ((EditText) reset.findViewById(R.id.edtv_code)).setText(code);
        reset.findViewById(R.id.btn_submit).performClick();
        Await.until(reset::isFinishing);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserSettingPasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(code, next.getStringExtra("valid"));
        assertEquals(PHONE, next.getStringExtra("phone"));
    }
}
