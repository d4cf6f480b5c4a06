/*
 * Drives the user-centre screens under Robolectric against a local HospitalApiServer. It covers
 * the function list and routing, phone masking, account cancellation, logout, a reply without data
 * and the idle-session timeout. Each test starts from the state start() leaves: a fresh server
 * whose URL is the static API base, and a signed-in user with session s1. stop() shuts that server
 * after every test. Screens are built with Robolectric.buildActivity, and the pages they open are
 * read back one at a time through next(), so each assertion consumes the intent that the previous
 * action started.
 */
package com.lanrelor.monkey.rubikapp.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanbevo.lanrelor.httpclient.context.AppHttpContexts;
import com.lanbevo.waplink.activity.WapLinkMainActivity;
import com.lanbevo.waplink.model.WaplinkEnterModel;
import com.lanrelor.monkey.rubikapp.Await;
import com.lanrelor.monkey.rubikapp.R;
import com.lanrelor.monkey.rubikapp.a.UserConfig;
import com.lanrelor.monkey.rubikapp.home.HomeMainActivity;
import com.lanrelor.monkey.rubikapp.user.activity.UserCenterActivity;
import com.lanrelor.monkey.rubikapp.user.activity.UserLoginActivty;
import com.lanrelor.monkey.rubikapp.user.activity.UserManagerActivity;
import com.lanrelor.monkey.rubikapp.user.activity.UserSettingMainActivity;
import com.lanrelor.monkey.rubikapp.user.activity.WebActivity;
import com.lanrelor.monkey.rubikapp.utils.RouteUtils;
import com.lanrelor.monkey.rubikapp.utils.UserUtils;
import com.lanrelor.monkey.rubikapp.widget.ListItemSBSingleLineEdit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;


import standin.hospital.HospitalApiServer;

@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

    private HospitalApiServer server;

    @Before
    public void start() throws Exception {
        // A new server per test; UserConfig.apiBaseUrl is a static field, so every request the
        // screens make goes to this server until a test changes the field.
        server = new HospitalApiServer();
        UserConfig.apiBaseUrl = server.url();
        // Marks a signed-in user with session s1 and a phone login name; the masking and
        // session-appending assertions below rely on these three values.
        UserUtils.setLoggedIn(RuntimeEnvironment.getApplication(), true);
        UserUtils.setSession(RuntimeEnvironment.getApplication(), "s1");
        UserUtils.setLoginName(RuntimeEnvironment.getApplication(), "13800000001");
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Pops the oldest activity start recorded on the application, or null when nothing was
     * started, so each call consumes one navigation.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void functionsFromTheServerRouteAndLoginGatedPagesOpenTheShell() throws Exception {
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        RecyclerView list = (RecyclerView) centre.findViewById(R.id.rclv);
        // The list fills from the server's reply off the main thread; polling until it holds
        // exactly two entries avoids clicking an empty list.
        Await.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // Robolectric does not lay out views on its own; without measure and layout, getChildAt(0)
        // would return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.getChildAt(0).performClick();
        assertEquals("https://hospital.example/web/orders.html", next().getStringExtra("url"));
        centre.findViewById(R.id.lisltv_manager).performClick();
        assertEquals(UserManagerActivity.class.getName(), next().getComponent().getClassName());

        // A target URL that already has a query gets the session appended with &, so
        // ...pay.html?needSession=1 becomes ...pay.html?needSession=1&session=s1 in the shell's
        // model.
        RouteUtils.routeByType(centre, "02", "01100000https://hospital.example/web/pay.html?needSession=1");
        Intent shell = next();
        assertEquals(WapLinkMainActivity.class.getName(), shell.getComponent().getClassName());
        assertEquals("https://hospital.example/web/pay.html?needSession=1&session=s1",
                ((WaplinkEnterModel) shell.getParcelableExtra("model")).url);
        // With an empty session, the same route type opens the login screen instead of the shell.
        UserUtils.setSession(centre, "");
        RouteUtils.routeByType(centre, "02", "01100000https://hospital.example/web/pay.html");
        assertEquals(UserLoginActivty.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void accountShowsTheMaskedPhoneCancelsThroughTheTokenAndLogsOut() throws Exception {
        UserManagerActivity manager = Robolectric.buildActivity(UserManagerActivity.class).setup().get();
        // The login name 13800000001 keeps its first three and last four digits, giving
        // 138****0001.
        assertEquals("138****0001", ((TextView) manager.findViewById(R.id.lisltv_name).findViewById(R.id.tv_value)).getText().toString());
        manager.findViewById(R.id.lisltv_destroy_account).performClick();
        // One-element array so the lambda can store the intent it polled; the page is started only
        // after the token request returns.
        Intent[] page = {null};
        Await.until(() -> (page[0] = next()) != null);
        assertEquals(WebActivity.class.getName(), page[0].getComponent().getClassName());
        // The URL must carry a non-empty content parameter and a lowercase hex tokenId.
        assertTrue(page[0].getStringExtra("url").matches(".*/web/cancellation\\?content=.+&tokenId=[0-9a-f]+"));

        UserSettingMainActivity settings = Robolectric.buildActivity(UserSettingMainActivity.class).setup().get();
        settings.findViewById(R.id.lisltv_logout).performClick();
        Intent home = next();
        assertEquals(HomeMainActivity.class.getName(), home.getComponent().getClassName());
        // After logout, the home screen is started with flag 2 and the stored session becomes an
        // empty string.
        assertEquals(2, home.getIntExtra("flag", -1));
        assertEquals("", UserUtils.getSession(settings));
    }

    @Test
    public void aKeyReplyWithoutDataOpensNoPage() {
        UserConfig.apiBaseUrl = server.url() + "none/"; // the server answers {"code":1,"msg":..}
        // Runs AsyncTask work inline, so the request finishes during performClick and the idle
        // below delivers its result; otherwise the assertion could run before the reply.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.buildActivity(UserManagerActivity.class).setup().get().findViewById(R.id.lisltv_destroy_account).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A code-1 reply without data must not start any activity.
        assertNull(next());
    }

    @Test
    @Config(instrumentedPackages = "com.lanrelor.monkey.rubikapp.messageDispatch") // its clock is the shadow clock
    public void idleSessionIsLoggedOutAfterTwoMinutesButNotRightAfterASlowSignIn() throws Exception {
        // The login request goes through AppHttpContexts, which has to be initialised before the
        // login screen submits.
        AppHttpContexts.init(RuntimeEnvironment.getApplication());
        UserUtils.setLoggedIn(RuntimeEnvironment.getApplication(), false);
        UserLoginActivty login = Robolectric.buildActivity(UserLoginActivty.class).setup().get();
        ((CheckBox) login.findViewById(R.id.ftcb_law)).setChecked(true);
        ((ListItemSBSingleLineEdit) login.findViewById(R.id.lisle_password)).getEditText().setText("secret1");
        // 200 s pass between opening the login screen and submitting; the assertions below show
        // that this wait does not count against the new session.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(200)); // typing for a while
        login.findViewById(R.id.btn_submit).performClick();
        Await.until(login::isFinishing);
        // Building a screen is what triggers the session check; the check right after sign-in
        // keeps the user logged in.
        Robolectric.buildActivity(UserSettingMainActivity.class).setup();
        assertTrue(UserUtils.isLoggedIn(RuntimeEnvironment.getApplication()));
        // A 100 s gap stays under two minutes, so the user is still logged in.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(100));
        Robolectric.buildActivity(UserManagerActivity.class).setup();
        assertTrue(UserUtils.isLoggedIn(RuntimeEnvironment.getApplication()));
        // A 121 s gap passes the two-minute limit, so the next screen logs the user out and clears
        // the session.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(121));
        Robolectric.buildActivity(UserSettingMainActivity.class).setup();
        assertEquals(false, UserUtils.isLoggedIn(RuntimeEnvironment.getApplication()));
        assertEquals("", UserUtils.getSession(RuntimeEnvironment.getApplication()));
    }
}
