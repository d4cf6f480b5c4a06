/*
 * Lists hospital names from a background fetch. The result reaches the main thread through a
 * Handler, and show parses it into a plain ListView, falling back to the empty text when nothing
 * is parsed. Subclasses can override title() to reuse the screen under another heading.
 */
package com.lanbevo.lanrelor.rubiknavigation;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lanrelor.monkey.rubikapp.R;
import com.lanrelor.monkey.rubikapp.city.utils.GetHospitalService;
import com.lanrelor.monkey.rubikapp.widget.SBHeaderView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** Hospital navigation: the hospitals of the hospital list, by name. */
public class HospitalListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_route_module);
        new SBHeaderView(this).setTitle(title());
        GetHospitalService.fetchHospitalsInBackground(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // An arg1 of 0 is taken as success with the body text in obj. Anything else passes
                // null, which fails parsing and shows the empty state.
                show(msg.arg1 == 0 ? (String) msg.obj : null);
            }
        });
    }

    protected int title() {
        return R.string.rubik_navigation;
    }

    private void show(String body) {
        ArrayList<String> names = new ArrayList<String>();
        try {
            JSONArray list = new JSONObject(body).getJSONObject("data").getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                // optString gives "" for an item without projectName, so that item appears as an
                // empty row.
                names.add(list.getJSONObject(i).optString("projectName"));
            }
        } catch (Exception e) {
            // Any parse failure throws away the names already collected, so the list is all or
            // nothing.
            names.clear();
        }
        ((ListView) findViewById(R.id.lv_list)).setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        findViewById(R.id.tv_empty).setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
