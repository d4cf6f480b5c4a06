/*
 * Drives the two background fetch services against a HospitalApiServer: cities, then all
 * hospitals, then the hospitals of one city. fetch hands each service a Handler on the main looper
 * and pumps the looper until a message arrives. It then unpacks the list from the message's JSON
 * body.
 */
package com.lanrelor.monkey.rubikapp.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanrelor.monkey.rubikapp.a.UserConfig;
import com.lanrelor.monkey.rubikapp.city.utils.GetHospitalCitysService;
import com.lanrelor.monkey.rubikapp.city.utils.GetHospitalService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Consumer;

import standin.hospital.HospitalApiServer;

@RunWith(RobolectricTestRunner.class)
public class HospitalChoiceTest {

    private HospitalApiServer server;

    @After
    public void stop() {
        // Cleared so that the host override set by the test does not outlive it.
        System.clearProperty("rubik.host");
        if (server != null) {
            server.stop();
        }
    }

    /** Runs fetch with a main-thread handler and returns the "list" of the body it got. */
    private static JSONArray fetch(Consumer<Handler> fetch) throws Exception {
        final Message[] got = {null};
        fetch.accept(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The message is copied because the framework recycles the original once
                // handleMessage returns.
                got[0] = Message.obtain(msg);
            }
        });
        for (long end = System.currentTimeMillis() + 10000; got[0] == null; Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Every fetch must report an arg1 of 0, and the body in obj must be JSON holding
        // data.list.
        assertEquals(0, got[0].arg1);
        return new JSONObject((String) got[0].obj).getJSONObject("data").getJSONArray("list");
    }

    @Test
    public void fetchesTheCityAndHospitalLists() throws Exception {
        server = new HospitalApiServer();
        // Drops the URL's last character, its trailing slash, so that the paths built below join
        // with a single slash.
        String host = server.url().substring(0, server.url().length() - 1);
        System.setProperty("rubik.host", host);
        UserConfig.projectsUrl = host + "/ptm/common/api/projects?type=1";

        JSONArray cities = fetch(GetHospitalCitysService::fetchCitysInBackground);
        assertEquals(2, cities.length());
        assertEquals(3, fetch(GetHospitalService::fetchHospitalsInBackground).length());
        // Index 1 of the two-city list is the city whose hospital list holds exactly one entry.
        String jinan = cities.getJSONObject(1).getString("id");
        JSONArray hospitals = fetch(h -> GetHospitalService.fetchHospitalsByCityInBackground(h, jinan));
        assertEquals(1, hospitals.length());
        assertEquals("济南市中心医院", hospitals.getJSONObject(0).getString("projectName"));
    }
}
