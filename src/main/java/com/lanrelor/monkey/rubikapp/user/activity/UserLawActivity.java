/*
 * Shows a page in a MonkeyWebView under a header title, using url, key and title arguments.
 * loadArguments reads them from the launching intent on first creation and from saved state after
 * recreation, and onSaveInstanceState writes all three back. With a blank key the fixed terms
 * title is shown and url loads directly; with a key the given title is shown and request "Z015002"
 * looks up the "web_url" field, which onLoadSuccess stores and loads.
 */
package com.lanrelor.monkey.rubikapp.user.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bonree.agent.android.harvest.ActivityInfo;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.lanbevo.lanrelor.httpclient.base.BaseLoadingActivity;
import com.lanbevo.lanrelor.httpclient.builder.RequestBuilder;
import com.lanrelor.monkey.hybird.view.MonkeyWebView;
import com.lanrelor.monkey.rubikapp.R;

import org.json.JSONObject;

@Instrumented
public class UserLawActivity extends BaseLoadingActivity<String> {

    protected Dialog dialog;


    /**
     * These empty defaults are overwritten by loadArguments, which can set them to null when an
     * extra or saved value is absent.
     */
    String url = "";
    String key = "";
    String title = "";
    MonkeyWebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sb_user_law);
        // Must run before loadContent, which branches on key.
        loadArguments(savedInstanceState);
        webView = (MonkeyWebView) findViewById(R.id.user_law);
        // Runs after the web view is found, because both branches of loadContent can load a page
        // into it.
        loadContent();
        findViewById(R.id.ftiv_left_small).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v,UserLawActivity.class);
                finish();
            }
        });

        ActivityInfo.endTraceActivity(getClass().getName());
    }

    private void loadArguments(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            url = getIntent().getStringExtra("url");
            key = getIntent().getStringExtra("key");
            title = getIntent().getStringExtra("title");
        } else {
            url = savedInstanceState.getString("url");
            key = savedInstanceState.getString("key");
            title = savedInstanceState.getString("title");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url", url);
        outState.putString("key", key);
        outState.putString("title", title);
    }

    private void loadContent() {
        // A null key or a blank one such as "  " takes the direct branch; any other key makes a
        // server request.
        if (key == null || key.trim().length() <= 0) {
            ((TextView) findViewById(R.id.tv_header_title)).setText(R.string.user_register_law);
            webView.loadUrl(url);
        } else {
            ((TextView) findViewById(R.id.tv_header_title)).setText(title);
            // look up the page address for the given key
            new RequestBuilder(this)
                    .api("Z015002")
                    .param("key", key)
                    .setParse(new RequestBuilder.RequestParse() {
                        @Override
                        public Object parse(JSONObject json) {
                            // optString gives an empty string when "web_url" is missing, so
                            // onLoadSuccess then loads an empty address.
                            return json.optString("web_url");
                        }
                    })
                    .request();
        }
    }


    @Override
    public void onLoadSuccess(String result) {
        // Storing the looked-up address lets onSaveInstanceState save it, but after recreation the
        // key is still set, so loadContent requests the address again.
        this.url = result;
        webView.loadUrl(this.url);
    }

    @Override
    public void finish() {
        super.finish();
        // super.finish runs before the finish trace call, while onPause traces before super and
        // onStop traces after it.
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(getClass().getName());
    }
    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(getClass().getSimpleName());
        super.onStart();
        ActivityInfo.endStartTrace(getClass().getSimpleName());
    }
    @Override
    public void onStop(){
        super.onStop();
        ActivityInfo.stopActivity();
    }


}
