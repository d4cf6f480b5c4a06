/*
 * Opens the screens the app routes to from other modules and checks each title. The symptom,
 * faculty and encyclopedia screens show their empty view. The doctor screen lists hospitals
 * fetched from a HospitalApiServer. The health news screen gets one tab per title and loads the
 * matching URL.
 */
package com.lanrelor.monkey.rubikapp.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbevo.lanrelor.rubikdoctor.FacultyListActivity;
import com.lanbevo.lanrelor.rubikencyclopedia.EncyclopediaMainActivity;
import com.lanbevo.lanrelor.rubiksymptom.SymptomMainActivity;
import com.lanrelor.monkey.doctor.DoctorHospitalListActivity;
import com.lanrelor.monkey.healthnews.web.HealthNewsWebActivity;
import com.lanrelor.monkey.rubikapp.R;
import com.lanrelor.monkey.rubikapp.a.UserConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import standin.hospital.HospitalApiServer;

@RunWith(RobolectricTestRunner.class)
public class RouteTargetsTest {

    /**
     * Returns the text of the header title view; every screen checked here has
     * R.id.tv_header_title.
     */
    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_header_title)).getText().toString();
    }

    @Test
    public void moduleScreensOpenUnderTheirTitles() throws Exception {
        // screens and titles are matched by index.
        List<Class<? extends Activity>> screens = Arrays.asList(SymptomMainActivity.class, FacultyListActivity.class, EncyclopediaMainActivity.class);
        String[] titles = {"症状导诊", "科室介绍", "健康百科"};
        for (int i = 0; i < screens.size(); i++) {
            Activity activity = Robolectric.buildActivity(screens.get(i)).setup().get();
            assertEquals(titles[i], title(activity));
            // Each of these screens must show its empty view right after setup.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_empty).getVisibility());
        }

        HospitalApiServer server = new HospitalApiServer();
        try {
            // server.url() ends with a slash, so the path is appended without one.
            UserConfig.projectsUrl = server.url() + "ptm/common/api/projects?type=1";
            Activity doctors = Robolectric.buildActivity(DoctorHospitalListActivity.class).setup().get();
            assertEquals("找医生", title(doctors));
            final ListView list = doctors.findViewById(R.id.lv_list);
            // Polls until the list gets an adapter, draining the main looper between checks for up
            // to ten seconds.
            for (long end = System.currentTimeMillis() + 10000; list.getAdapter() == null; Thread.sleep(10)) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(3, list.getAdapter().getCount());
            // Items are plain names; the first is the first project the server lists.
            assertEquals("即墨市人民医院", list.getAdapter().getItem(0));
        } finally {
            server.stop();
        }
    }

    @Test
    public void healthNewsShowsOneTabPerTitleAndItsPage() {
        // urls and titles are parallel arrays: tab i shows titles[i] and loads urls[i].
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HealthNewsWebActivity.class)
                .putExtra("urls", new String[]{"https://n.example/1", "https://n.example/2"})
                .putExtra("titles", new String[]{"热点新闻", "妇婴保健"});
        Activity activity = Robolectric.buildActivity(HealthNewsWebActivity.class, intent).setup().get();
        ViewGroup tabs = activity.findViewById(R.id.llyt_tabs);
        WebView web = activity.findViewById(R.id.wv_news);
        assertEquals(2, tabs.getChildCount());
        assertEquals("妇婴保健", ((TextView) tabs.getChildAt(1)).getText().toString());
        // The first URL loads on start. Clicking the second tab loads the second URL and marks
        // that tab selected.
        assertEquals("https://n.example/1", shadowOf(web).getLastLoadedUrl());
        tabs.getChildAt(1).performClick();
        assertEquals("https://n.example/2", shadowOf(web).getLastLoadedUrl());
        assertTrue(tabs.getChildAt(1).isSelected());
    }
}
