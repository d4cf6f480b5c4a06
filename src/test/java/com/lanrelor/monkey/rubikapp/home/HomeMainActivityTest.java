/*
 * Exercises HomeMainActivity with the real TabHost. It covers the privacy dialog and the consent
 * the server records, login-gated tabs, tab glyphs, a new intent with flag 2 and the back-key
 * toast. It also covers the guest layout, which has two tabs and closes the screen when privacy is
 * refused. Each test points the API base at its own HospitalApiServer.
 */
package com.lanrelor.monkey.rubikapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TabHost;

import com.lanbevo.lanrelor.rubikui.fonts.ui.FontImage;
import com.lanrelor.monkey.rubikapp.Await;
import com.lanrelor.monkey.rubikapp.R;
import com.lanrelor.monkey.rubikapp.RealTabHost;
import com.lanrelor.monkey.rubikapp.a.RubikApplication;
import com.lanrelor.monkey.rubikapp.a.UserConfig;
import com.lanrelor.monkey.rubikapp.user.activity.UserLoginActivty;
import com.lanrelor.monkey.rubikapp.utils.UserUtils;
import com.lanrelor.zjprivacy.PrivacyCheckUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.hospital.HospitalApiServer;

/**
 * These shadows let the tab activities really start, so tab switching and getCurrentActivity
 * behave as the framework does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class, RealTabHost.RealActivityGroup.class, RealTabHost.TabActivities.class})
public class HomeMainActivityTest {

    private HospitalApiServer server;

    @Before
    public void start() throws Exception {
        // Static state, reset before each test so that the privacy dialog starts from a known
        // state.
        PrivacyCheckUtils.dialogShowing = false;
        server = new HospitalApiServer();
        UserConfig.apiBaseUrl = server.url();
    }

    @After
    public void stop() {
        // Restores the default that the guest test turns off.
        UserConfig.fullHome = true;
        server.stop();
    }

    // Returns the text of the FontImage in tab i's indicator. The icons are font glyphs, so
    // selection shows up as a different string resource.
    private static String glyph(HomeMainActivity home, TabHost tabs, int i) {
        return ((FontImage) tabs.getTabWidget().getChildTabViewAt(i).findViewById(R.id.font_image)).getText().toString();
    }

    @Test
    public void tabsLoginGatesNewIntentsAndBack() throws Exception {
        ActivityController<HomeMainActivity> controller = Robolectric.buildActivity(HomeMainActivity.class).setup();
        HomeMainActivity home = controller.get();
        TabHost tabs = (TabHost) home.findViewById(R.id.tabhost);
        assertEquals(3, tabs.getTabWidget().getTabCount());
        assertTrue(home.getCurrentActivity() instanceof HomeFirstPageActivity);

        // The privacy dialog comes up asynchronously. btn_right accepts, and the server then
        // records one consent whose first field is the app id.
        Await.until(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(com.lanrelor.zjprivacy.R.id.btn_right).performClick();
        Await.until(() -> server.privacy.consents.size() == 1);
        assertEquals(RubikApplication.appId, server.privacy.consents.get(0)[0]);

        // While logged out, tab 1 is refused: a toast appears, the login screen is started and the
        // host stays on tab 0.
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(UserLoginActivty.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, tabs.getCurrentTab());

        UserUtils.setLoggedIn(home, true);
        tabs.getTabWidget().getChildTabViewAt(2).performClick();
        assertEquals(2, tabs.getCurrentTab());
        assertEquals(home.getString(R.string.ttf_homepage_user_selct), glyph(home, tabs, 2));
        assertEquals(home.getString(R.string.ttf_homepage_home_unselct), glyph(home, tabs, 0));

        // A session is stored first so the test can see that flag 2 clears it, returns to tab 0
        // and opens login.
        UserUtils.setSession(home, "s1");
        controller.newIntent(new Intent().putExtra("flag", 2));
        assertEquals(0, tabs.getCurrentTab());
        assertEquals("", UserUtils.getSession(home));
        assertEquals(UserLoginActivty.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // onKeyDown is called directly, and the back key must raise the toast checked below.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出软件", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guestHasTwoTabsAndRefusingPrivacyClosesHome() throws Exception {
        // The guest layout has one tab fewer, and tab 1 carries the unselected user glyph.
        UserConfig.fullHome = false;
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        TabHost tabs = (TabHost) home.findViewById(R.id.tabhost);
        assertEquals(2, tabs.getTabWidget().getTabCount());
        assertEquals(home.getString(R.string.ttf_homepage_user_unselct), glyph(home, tabs, 1));
        Await.until(() -> ShadowDialog.getLatestDialog() != null);
        // btn_left refuses the privacy terms, which must finish the home screen.
        ShadowDialog.getLatestDialog().findViewById(com.lanrelor.zjprivacy.R.id.btn_left).performClick();
        assertTrue(home.isFinishing());
    }
}
