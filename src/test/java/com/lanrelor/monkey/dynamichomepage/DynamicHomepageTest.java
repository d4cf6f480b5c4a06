/*
 * Fetches home page JSON from a local HospitalApiServer through RequestBuilder and caches it with
 * HomePageParamsUtils. It reads the blocks back, builds slider, S1, S2, S4 and S6 views with
 * DynamicHomepageUtils, and taps them. A listener records each tap as "type:code", so routes hold
 * them in tap order. A second fetch of the tip module must leave a news count of 3.
 */
package com.lanrelor.monkey.dynamichomepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbevo.lanrelor.httpclient.base.BaseLoadingActivity;
import com.lanbevo.lanrelor.httpclient.builder.RequestBuilder;
import com.lanrelor.monkey.dynamichomepage.adapter.ListItemCarouselAdapter;
import com.lanrelor.monkey.dynamichomepage.model.DynamicFunctionModel;
import com.lanrelor.monkey.dynamichomepage.utils.DynamicHomepageUtils;
import com.lanrelor.monkey.rubikapp.R;
import com.lanrelor.monkey.rubikapp.a.UserConfig;
import com.lanrelor.monkey.rubikapp.utils.HomePageParamsUtils;
import com.lanrelor.monkey.rubikapp.utils.UserFunctionParamsUtils;
import com.pelvofen.widget.loop.viewpager.AutoLoopViewPager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.hospital.HospitalApiServer;

@RunWith(RobolectricTestRunner.class)
public class DynamicHomepageTest {

    /**
     * Empty subclass that serves only as a real activity host for RequestBuilder.
     */
    public static class HomeActivity extends BaseLoadingActivity<Object> {
    }

    private HospitalApiServer server;

    @After
    public void stop() {
        server.stop();
    }

    /**
     * The one-element array lets the finish lambda hand its result out; the parse step passes the
     * JSON through unchanged.
     */
    private static JSONObject fetch(HomeActivity activity, String api, String key, String value) throws Exception {
        final JSONObject[] got = {null};
        new RequestBuilder(activity).api(api).param(key, value)
                .setParse(json -> json).setOnFinish(r -> got[0] = (JSONObject) r).request();
        // Idles the main looper every 10 ms so the finish callback can run, and fails with "timed
        // out" after 10 s; a request that finishes with null also runs into that timeout.
        for (long end = System.currentTimeMillis() + 10000; got[0] == null; Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got[0];
    }

    @Test
    public void servedBlocksAreCachedBuiltAndRouteTheirTaps() throws Exception {
        server = new HospitalApiServer();
        // Set before the activity is built, so requests go to the local server.
        UserConfig.apiBaseUrl = server.url();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Before anything is saved, the cache reads back an empty function list rather than null.
        assertTrue(HomePageParamsUtils.readCache(activity).functions.isEmpty());

        HomePageParamsUtils.saveCache(activity, fetch(activity, "PatientHPV2", "LT", "0"));
        HomePageParamsUtils.DynamicModel cached = HomePageParamsUtils.readCache(activity);
        // Saving stamps the cache with a positive lastTime.
        assertTrue(cached.lastTime > 0);
        List<DynamicFunctionModel> blocks = cached.functions;
        assertEquals("slider", blocks.get(0).type);
        assertEquals("S1", blocks.get(1).type);
        // The S1 block carries no items, so createS1View takes the whole block.
        assertNull(blocks.get(1).items);

        final List<String> routes = new ArrayList<>();
        DynamicHomepageUtils utils = new DynamicHomepageUtils(activity, (type, code) -> routes.add(type + ":" + code));
        LinearLayout parent = new LinearLayout(activity);
        View slider = utils.createSliderView(blocks.get(0).items,
                new ListItemCarouselAdapter(activity, blocks.get(0).items, utils.listener), parent);
        // Two slider items give an adapter count of 2.
        assertEquals(2, ((AutoLoopViewPager) slider.findViewById(R.id.alvp_slider)).getAdapter().getCount());
        assertEquals("院内新闻", ((TextView) slider.findViewById(R.id.tv_slider_title)).getText().toString());
        View s1 = utils.createS1View(blocks.get(1), parent);
        assertEquals("预约挂号", ((TextView) s1.findViewById(R.id.tv_name)).getText().toString());
        // The first tap, which gives routes[0] "03:…register.html"; the S2 tap below, on the
        // second child of its first row, gives routes[1] "02:006".
        s1.performClick();
        ViewGroup s2 = (ViewGroup) utils.createS2View(blocks.get(2).items, parent);
        ((ViewGroup) s2.getChildAt(0)).getChildAt(1).performClick();
        // The same items give S4 one row of four children and S6 four direct children.
        ViewGroup s4 = (ViewGroup) utils.createS4View(blocks.get(3).items, parent);
        assertEquals(1, s4.getChildCount());
        assertEquals(4, ((ViewGroup) s4.getChildAt(0)).getChildCount());
        ViewGroup s6 = (ViewGroup) utils.createS6View(blocks.get(3).items, parent);
        assertEquals(4, s6.getChildCount());
        assertEquals("03:https://hospital.example/web/register.html", routes.get(0));
        assertEquals("02:006", routes.get(1));
        // An empty item list yields no S3 view at all.
        assertNull(utils.createS3View(new ArrayList<>(), parent));

        HomePageParamsUtils.parseHomePage(activity, fetch(activity, "PatientHP", "module", "tip"));
        assertEquals(3, UserFunctionParamsUtils.getNewsCount(activity));
    }
}
