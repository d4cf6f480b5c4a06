/*
 * Follows the start path. Once permissions are granted, the splash opens the guide on the first
 * run and the home screen afterwards. When several hospitals are enabled and none is saved, it
 * opens the hospital list instead. The guide's next button and a click in the hospital list make
 * the same choice, and a picked hospital sets the project URL and the home header title.
 */
package com.lanrelor.monkey.rubikapp.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.lanrelor.monkey.rubikapp.Await;
import com.lanrelor.monkey.rubikapp.R;
import com.lanrelor.monkey.rubikapp.a.RubikApplication;
import com.lanrelor.monkey.rubikapp.a.UserConfig;
import com.lanrelor.monkey.rubikapp.city.AppHospitalListActivity;
import com.lanrelor.monkey.rubikapp.city.utils.CashUtils;
import com.lanrelor.monkey.rubikapp.guide.GuidePageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.hospital.HospitalApiServer;

/** The start path behind the splash's signature check (which closes any unsigned build). */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    /**
     * These values are static or process-wide, so they are put back after every test.
     */
    @After
    public void reset() {
        UserConfig.multiHospital = false;
        RubikApplication.projectUrl = null;
        System.clearProperty("rubik.host");
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** What the splash starts once the permissions are granted. */
    private static Intent afterSplash() {
        // The splash is built but not created; the test calls the permission callbacks directly.
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).get();
        assertEquals(3, splash.getRequiredPermissions(0).length);
        splash.onPermissionsGranted(0);
        return next();
    }

    @Test
    public void splashPicksGuideOnceThenHospitalListOrHome() {
        // afterSplash is called twice in a row: the first run opens the guide and the second goes
        // straight home, so the splash remembers that the guide was shown.
        assertEquals(GuidePageActivity.class.getName(), afterSplash().getComponent().getClassName());
        assertEquals(HomeMainActivity.class.getName(), afterSplash().getComponent().getClassName());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name), HomeFirstPageActivity.headerTitle);

        UserConfig.multiHospital = true;
        // With several hospitals and none saved, the splash opens the list with flag 0.
        Intent list = afterSplash();
        assertEquals(AppHospitalListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(0, list.getIntExtra("flag", -1));
        // Once a project name and path are saved, the next start goes home. projectUrl becomes the
        // base host plus that path, and the name becomes the header title.
        CashUtils.saveProject(RuntimeEnvironment.getApplication(), "即墨市人民医院", "/rubik/jimo/");
        assertEquals(HomeMainActivity.class.getName(), afterSplash().getComponent().getClassName());
        assertEquals(UserConfig.getBaseHost() + "/rubik/jimo/", RubikApplication.projectUrl);
        assertEquals("即墨市人民医院", HomeFirstPageActivity.headerTitle);
    }

    @Test
    public void guideShowsItsPagesAndNextPicksHospitalListOrHome() {
        GuidePageActivity guide = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
        assertEquals(UserConfig.guidePageCount, ((ViewPager) guide.findViewById(R.id.vp_guide)).getAdapter().getCount());
        // With one hospital the next button goes home; with several it goes to the hospital list.
        guide.findViewById(R.id.btn_next).performClick();
        assertEquals(HomeMainActivity.class.getName(), next().getComponent().getClassName());

        UserConfig.multiHospital = true;
        guide = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
        guide.findViewById(R.id.btn_next).performClick();
        assertEquals(AppHospitalListActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void hospitalListKeepsThePickedProjectAndOpensHome() throws Exception {
        HospitalApiServer server = new HospitalApiServer();
        // Drops the URL's trailing slash so that the host plus a path starting with a slash keeps
        // a single slash.
        String host = server.url().substring(0, server.url().length() - 1);
        System.setProperty("rubik.host", host);
        UserConfig.projectsUrl = host + "/ptm/common/api/projects?type=1";
        try {
            AppHospitalListActivity list = Robolectric.buildActivity(AppHospitalListActivity.class,
                    new Intent().putExtra("flag", 0)).setup().get();
            ListView hospitals = (ListView) list.findViewById(R.id.lv_hospital);
            Await.until(() -> hospitals.getAdapter().getCount() == 3);
            // Clicks position 2 of the three hospitals. The pick is cached, projectUrl is built
            // from the host and the pick's path, and home opens without a flag extra, so
            // getIntExtra falls back to -1.
            hospitals.performItemClick(null, 2, 2);
            assertEquals("济南市中心医院", CashUtils.getCachedProject(list).projectName);
            assertEquals(host + "/rubik/jnzx/", RubikApplication.projectUrl);
            Intent home = next();
            assertEquals(HomeMainActivity.class.getName(), home.getComponent().getClassName());
            assertEquals(-1, home.getIntExtra("flag", -1));
        } finally {
            server.stop();
        }
    }
}
