/*
 * Shows a web page in a WebView under a title bar, taking the title, URL and a mode flag from the
 * launching Intent or, after recreation, from the saved state bundle. onCreate restores those
 * three fields before initViews because the header text, the send action and the first load all
 * depend on them. A spinner runs from the start of the load until progress reaches 100. Back, from
 * the hardware key or the title bar, steps through the WebView history and closes the page only
 * when there is none left. In preview-send mode the title bar's text action returns the title to
 * the caller with result code 100.
 */
package com.lanrelor.tencent.im.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bonree.agent.android.harvest.ActivityInfo;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.bonree.agent.android.instrumentation.WebViewInstrumentation;
import com.tencent.widget.RotateLoading;
import com.lanrelor.tencent.im.R;
import com.lanrelor.tencent.im.ui.TemplateTitle;

@Instrumented
public class WebClientActivity extends Activity implements View.OnClickListener {
    /**
     * Mode value that adds the send action to the title bar; any other flag, including the default
     * 0, gives a plain viewer.
     */
    public static final int FLAG_PREVIEW_SEND = 1;

    /**
     * Extra key under which the title is handed back to the caller in the result Intent.
     */
    public static final String MISSIONARY_EXTRA = "missionary";
    WebView webView;
    String title;
    String url;
    int flag;
    RotateLoading loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        ActivityInfo.startTraceActivity(getClass().getName());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_webview);
        restoreState(savedInstanceState);
        initViews();
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    /**
     * The keys read here match those written in onSaveInstanceState; a missing Intent extra leaves
     * flag at 0 and title or url null.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            flag = getIntent().getIntExtra("flag", 0);
            title = getIntent().getStringExtra("title");
            url = getIntent().getStringExtra("url");
        } else {
            flag = savedInstanceState.getInt("flag");
            title = savedInstanceState.getString("title");
            url = savedInstanceState.getString("url");
        }
    }

    private void initViews() {
        TemplateTitle header = (TemplateTitle) findViewById(R.id.header);
        header.setTitleText(title);
        header.setBackListener(this);
        header.setMoreTextAction(this);

        webView = (WebView) findViewById(R.id.webView);
        loadingView = (RotateLoading) findViewById(R.id.pb_rotate_loading);

        // The send text is set only in preview-send mode; onClick checks the same flag before
        // acting on it.
        if (flag == FLAG_PREVIEW_SEND) {
            header.setMoreTextContext(R.string.chat_image_preview_send);
        }

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // The progress callback both reports to WebViewInstrumentation and stops the spinner once
        // the page reports 100 percent.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                WebViewInstrumentation.setProgressChanged(view, newProgress);

                if (newProgress == 100) {
                    loadingView.stop();
                }
            }
        });
        // The spinner is started before loadUrl so it is already running when the first progress
        // callback arrives.
        loadingView.start();
        webView.loadUrl(url);
    }

    /**
     * Routing the hardware back key through goBack makes it walk the page history like the title
     * bar's back button.
     */
    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the same three keys that restoreState reads when the activity is recreated.
        super.onSaveInstanceState(outState);
        outState.putInt("flag", flag);
        outState.putString("title", title);
        outState.putString("url", url);
    }

    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view,this);

        int id = view.getId();
        if (id == R.id.title_back) {
            goBack();
        } else if (id == R.id.txt_more) {
            // The text action does nothing unless the page was opened in preview-send mode.
            if (flag == FLAG_PREVIEW_SEND) {
                Intent intent = new Intent();
                intent.putExtra(MISSIONARY_EXTRA, title);
                // The caller receives result code 100 with the title under MISSIONARY_EXTRA, then
                // this page closes.
                setResult(100, intent);
                finish();
            }
        }
    }

    /**
     * Shared by the title bar back button and the hardware back key.
     */
    private void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * Overridden so every close path, including goBack and the send action, reports to
     * ActivityInfo after the super call.
     */
    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
    }

    @Override
    public void onResume() {
        String currPage = getClass().getName();
        ActivityInfo.resumeActivity(currPage, currPage);
        super.onResume();
        ActivityInfo.endResumeTrace(currPage);
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(getClass().getSimpleName());
        super.onStart();
        ActivityInfo.endStartTrace(getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }
}
