/*
 * Covers list screens fed by a per-test HospitalApiServer. These are visit records with status,
 * labels and a patient filter, and news categories with unread badges that lead to a news list. It
 * also checks the retry area shown when a load fails. RecyclerView rows are read through row,
 * which forces a layout first.
 */
package com.lanrelor.monkey.rubikapp.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanrelor.monkey.rubikapp.Await;
import com.lanrelor.monkey.rubikapp.R;
import com.lanrelor.monkey.rubikapp.a.UserConfig;
import com.lanrelor.monkey.rubikapp.user.activity.UserLawActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.hospital.HospitalApiServer;

@RunWith(RobolectricTestRunner.class)
public class RecordsAndNewsTest {

    private HospitalApiServer server;

    @Before
    public void start() throws Exception {
        server = new HospitalApiServer();
        UserConfig.apiBaseUrl = server.url();
    }

    @After
    public void stop() {
        server.stop();
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The row views of a list, laid out. */
    private static View row(RecyclerView list, int i) {
        // A RecyclerView creates its row views during layout, so the list is measured and laid out
        // here. A 480 by 4000 frame is tall enough for every row these tests read.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list.getChildAt(i);
    }

    @Test
    public void recordsWithStatusAndLabelsFilteredByPatientOpenTheirPage() throws Exception {
        HomeRecordActivity.needReload = true;
        HomeRecordActivity records = Robolectric.buildActivity(HomeRecordActivity.class).setup().get();
        RecyclerView list = (RecyclerView) records.findViewById(R.id.rclv);
        Await.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        View first = row(list, 0);
        TextView status = (TextView) first.findViewById(R.id.tv_status);
        assertEquals("待就诊", status.getText().toString());
        // The status text colour, compared as an ARGB int.
        assertEquals(0xffff4200, status.getCurrentTextColor());
        // The first record carries two labels and hides its clinic line.
        assertEquals(2, ((android.view.ViewGroup) first.findViewById(R.id.llyt_label)).getChildCount());
        assertEquals(View.GONE, first.findViewById(R.id.tv_clinic).getVisibility());

        // tv_select opens the patient list. Picking its third patient filters the records down to
        // one.
        records.findViewById(R.id.tv_select).performClick();
        RecyclerView patients = (RecyclerView) records.findViewById(R.id.rclv_patient);
        Await.until(() -> patients.getAdapter() != null && patients.getAdapter().getItemCount() == 3);
        row(patients, 2).performClick();
        Await.until(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("李四", ((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString());

        // A record opens a page whose url extra points to that visit.
        row(list, 0).performClick();
        assertEquals("https://hospital.example/web/visit.html?id=1", next().getStringExtra("url"));
    }

    @Test
    public void newsCategoriesWithBadgesOpenTheirList() throws Exception {
        HomeNewsClassActivity categories = Robolectric.buildActivity(HomeNewsClassActivity.class).setup().get();
        RecyclerView list = (RecyclerView) categories.findViewById(R.id.rclv);
        Await.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // The first category shows its unread badge, and clicking the second starts the list with
        // type 2.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.unread).getVisibility());
        row(list, 1).performClick();
        Intent open = next();
        assertEquals("2", open.getStringExtra("type"));

        // The news list is built from the intent that was started, so it loads the category picked
        // above.
        HomeNewsListActivity news = Robolectric.buildActivity(HomeNewsListActivity.class, open).setup().get();
        RecyclerView items = (RecyclerView) news.findViewById(R.id.rclv);
        Await.until(() -> items.getAdapter() != null && items.getAdapter().getItemCount() > 0);
        row(items, 0).performClick();
        // For a news item, only the presence of a url extra is checked.
        assertEquals(true, next().getStringExtra("url") != null);
    }

    @Test
    public void failedLoadsShowTheRetryArea() throws Exception {
        // An unknown key leaves the law page nothing to load, so it shows the retry area while the
        // server is still up.
        Intent unknown = new Intent(RuntimeEnvironment.getApplication(), UserLawActivity.class).putExtra("key", "none");
        UserLawActivity law = Robolectric.buildActivity(UserLawActivity.class, unknown).setup().get();
        Await.until(() -> law.findViewById(R.id.llyt_empty).getVisibility() == View.VISIBLE);
        // With the server stopped, the news list, built here without a type extra, fails too.
        server.stop();
        HomeNewsListActivity news = Robolectric.buildActivity(HomeNewsListActivity.class).setup().get();
        Await.until(() -> news.findViewById(R.id.llyt_empty).getVisibility() == View.VISIBLE);
    }
}
