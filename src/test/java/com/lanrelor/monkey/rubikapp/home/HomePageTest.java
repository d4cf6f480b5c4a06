/*
 * Tests HomeFirstPageActivity in several situations. Content blocks load from the server and are
 * rebuilt from what was kept once the server is gone. A retry area appears when neither source
 * exists. The news button is gated by login, and an exit button shows on a TV model.
 */
package com.lanrelor.monkey.rubikapp.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrelor.monkey.rubikapp.Await;
import com.lanrelor.monkey.rubikapp.R;
import com.lanrelor.monkey.rubikapp.a.UserConfig;
import com.lanrelor.monkey.rubikapp.user.activity.UserLoginActivty;
import com.lanrelor.monkey.rubikapp.utils.UserUtils;
import com.pelvofen.widget.loop.viewpager.AutoLoopViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import standin.hospital.HospitalApiServer;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    /**
     * Returns the class name of the next activity the app started, taking it off the queue.
     */
    private static String next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void blocksFromTheServerThenFromTheCacheAndTheNewsButton() throws Exception {
        HospitalApiServer server = new HospitalApiServer();
        UserConfig.apiBaseUrl = server.url();
        HomeFirstPageActivity home = Robolectric.buildActivity(HomeFirstPageActivity.class).setup().get();
        LinearLayout content = (LinearLayout) home.findViewById(R.id.llyt_content);
        // Four blocks arrive from the server; among them is the slider, with two pages.
        Await.until(() -> content.getChildCount() == 4);
        assertEquals(2, ((AutoLoopViewPager) content.findViewById(R.id.alvp_slider)).getAdapter().getCount());
        // Once the server is stopped, the next load fails, so whatever the new screen shows must
        // come from what the first screen kept.
        server.stop();

        home = Robolectric.buildActivity(HomeFirstPageActivity.class).setup().get();
        // This is checked without waiting: the kept blocks are in place right after setup, and the
        // failed request only raises a toast afterwards.
        assertEquals(4, ((LinearLayout) home.findViewById(R.id.llyt_content)).getChildCount());
        Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(home.getString(R.string.http_outline), ShadowToast.getTextOfLatestToast());

        // Without a session the news button opens login; with one it opens the news categories.
        home.findViewById(R.id.ibtn_right_small).performClick();
        assertEquals(UserLoginActivty.class.getName(), next());
        UserUtils.setSession(home, "s1");
        home.findViewById(R.id.ibtn_right_small).performClick();
        assertEquals(HomeNewsClassActivity.class.getName(), next());
    }

    @Test
    public void noBlocksAndNoServerShowTheRetryArea() throws Exception {
        // Nothing is expected to answer at this address, so the empty area with its retry click
        // appears.
        UserConfig.apiBaseUrl = "http://127.0.0.1:9/";
        HomeFirstPageActivity home = Robolectric.buildActivity(HomeFirstPageActivity.class).setup().get();
        View retry = home.findViewById(R.id.llyt_empty);
        Await.until(() -> retry.getVisibility() == View.VISIBLE);

        // The server starts only now. The retry click must pick up the new base URL, reload all
        // four blocks and hide the retry area.
        HospitalApiServer server = new HospitalApiServer();
        UserConfig.apiBaseUrl = server.url();
        retry.performClick();
        Await.until(() -> ((LinearLayout) home.findViewById(R.id.llyt_content)).getChildCount() == 4);
        assertEquals(View.GONE, retry.getVisibility());
        server.stop();
    }

    @Test
    public void aTvShowsTheExitButton() {
        UserConfig.apiBaseUrl = "http://127.0.0.1:9/";
        // The model is set to the TV model named in UserUtils, and the API base points where
        // nothing answers.
        ShadowBuild.setModel(UserUtils.tvModelName);
        HomeFirstPageActivity.firstResume = true; // the first home page of the app's run
        TextView exit = (TextView) Robolectric.buildActivity(HomeFirstPageActivity.class).setup().get().findViewById(R.id.tv_select);
        assertEquals(View.VISIBLE, exit.getVisibility());
        assertEquals(exit.getContext().getString(R.string.user_setting_exit_), exit.getText().toString());
    }
}
