/*
 * Loads the "url" extra into a MonkeyWebView under a header with no title; the screen has no other
 * logic.
 */
package com.lanrelor.monkey.rubikapp.user.activity;

import android.app.Activity;
import android.os.Bundle;

import com.lanrelor.monkey.hybird.view.MonkeyWebView;
import com.lanrelor.monkey.rubikapp.R;
import com.lanrelor.monkey.rubikapp.widget.SBHeaderView;

/** Shows the page of the "url" extra (terms, privacy policy, account cancellation). */
public class WebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sb_user_law);
        new SBHeaderView(this);
        ((MonkeyWebView) findViewById(R.id.user_law)).loadUrl(getIntent().getStringExtra("url"));
    }
}
