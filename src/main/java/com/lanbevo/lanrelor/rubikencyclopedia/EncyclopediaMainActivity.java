/*
 * Placeholder screen built from the shared route layout: a titled header plus the empty-state
 * text, with no data loaded.
 */
package com.lanbevo.lanrelor.rubikencyclopedia;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.lanrelor.monkey.rubikapp.R;
import com.lanrelor.monkey.rubikapp.widget.SBHeaderView;

/** The 健康百科 module's entry; the module has no content in this app yet, and the screen says so. */
public class EncyclopediaMainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_route_module);
        new SBHeaderView(this).setTitle(R.string.rubik_encyclopedia);
        // Shown here rather than relying on the layout's own visibility for it.
        findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
    }
}
