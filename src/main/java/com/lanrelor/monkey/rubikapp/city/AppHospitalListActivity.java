/*
 * Lets the user choose a hospital project. Cities and hospitals are fetched in the background and
 * come back as JSON text to two main-thread handlers. The city row always starts with an
 * all-cities entry, and tapping any city refetches the hospital list, which hospitalHandler
 * replaces. choose stores the pick, sets the project URL on RubikApplication and WelcomeActivity,
 * opens HomeMainActivity and closes this screen.
 */
package com.lanrelor.monkey.rubikapp.city;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbevo.lanrelor.httpclient.utils.Toaster;
import com.lanrelor.monkey.rubikapp.R;
import com.lanrelor.monkey.rubikapp.a.RubikApplication;
import com.lanrelor.monkey.rubikapp.a.UserConfig;
import com.lanrelor.monkey.rubikapp.city.utils.CashUtils;
import com.lanrelor.monkey.rubikapp.city.utils.GetHospitalCitysService;
import com.lanrelor.monkey.rubikapp.city.utils.GetHospitalService;
import com.lanrelor.monkey.rubikapp.home.HomeMainActivity;
import com.lanrelor.monkey.rubikapp.home.WelcomeActivity;
import com.lanrelor.monkey.rubikapp.widget.SBHeaderView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The hospital list: the cities on top, their hospitals below. Picking a hospital keeps it as the
 * project the app talks to and opens the home screen; started from the splash or the guide with
 * "flag" 0 it opens home anew, from the home title (no flag) it refreshes the open home (1000).
 */
public class AppHospitalListActivity extends Activity {

    /**
     * Kept in the same order as the adapter's names, so a clicked row position indexes that
     * hospital's full JSON.
     */
    private final ArrayList<JSONObject> hospitals = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private LinearLayout cityLayout;

    /**
     * Bound to the main looper so replies from the background fetch can touch views.
     */
    private final Handler cityHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            JSONArray list = list(msg);
            for (int i = 0; list != null && i < list.length(); i++) {
                // Cities are appended after the all-cities entry added in onCreate.
                addCity(list.optJSONObject(i).optString("name"), list.optJSONObject(i).optString("id"));
            }
        }
    };

    private final Handler hospitalHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            JSONArray list = list(msg);
            // Both lists are cleared together so they stay index for index. A failed reply leaves
            // the list empty.
            hospitals.clear();
            adapter.clear();
            for (int i = 0; list != null && i < list.length(); i++) {
                hospitals.add(list.optJSONObject(i));
                adapter.add(list.optJSONObject(i).optString("projectName"));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_app_hospital_list);
        new SBHeaderView(this).setTitle(R.string.rubik_hospital_list);
        cityLayout = (LinearLayout) findViewById(R.id.llyt_city);
        ListView listView = (ListView) findViewById(R.id.lv_hospital);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(hospitals.get(position));
            }
        });
        // A null id marks the all-cities entry, which refetches every hospital.
        addCity(getString(R.string.rubik_all_cities), null);
        // Neither handler depends on the other, so the two replies may come in either order.
        GetHospitalCitysService.fetchCitysInBackground(cityHandler);
        GetHospitalService.fetchHospitalsInBackground(hospitalHandler);
    }

    private JSONArray list(Message msg) {
        try {
            // Expects msg.obj to be JSON text with data.list. A non-string, bad JSON or a missing
            // key all land in the catch.
            return new JSONObject((String) msg.obj).getJSONObject("data").getJSONArray("list");
        } catch (Exception e) {
            // The failure is shown as the offline message and null is returned, which both
            // handlers treat as no rows.
            Toaster.showResource(this, R.string.http_outline);
            return null;
        }
    }

    private void addCity(String name, final String cityId) {
        TextView city = (TextView) getLayoutInflater().inflate(R.layout.list_item_app_city, cityLayout, false);
        city.setText(name);
        city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cityId == null) {
                    GetHospitalService.fetchHospitalsInBackground(hospitalHandler);
                } else {
                    GetHospitalService.fetchHospitalsByCityInBackground(hospitalHandler, cityId);
                }
            }
        });
        cityLayout.addView(city);
    }

    private void choose(JSONObject hospital) {
        String name = hospital.optString("projectName");
        String url = hospital.optString("projectUrl");
        CashUtils.saveProject(this, name, url);
        // The stored projectUrl is a path joined to the current base host; for example, /p/1 is
        // appended to it.
        RubikApplication.setProjectUrl(UserConfig.getBaseHost() + url);
        WelcomeActivity.setProjectInfo(UserConfig.getBaseHost() + url, name);
        Intent home = new Intent(this, HomeMainActivity.class);
        // No flag means the list was opened over a running home. CLEAR_TOP with SINGLE_TOP closes
        // the screens above that home and hands it the intent with flag 1000 instead of making a
        // new one.
        if (!getIntent().hasExtra("flag")) {
            home.putExtra("flag", 1000).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        startActivity(home);
        // Finished so that back from home does not return to the list.
        finish();
    }
}
