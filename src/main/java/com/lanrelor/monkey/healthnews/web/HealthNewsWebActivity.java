/*
 * Builds one tab per title under the header and shows the matching URL in a single shared WebView.
 * select marks the tapped tab and loads its page.
 */
package com.lanrelor.monkey.healthnews.web;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrelor.monkey.rubikapp.R;
import com.lanrelor.monkey.rubikapp.widget.SBHeaderView;

/** Health news: one tab per entry of the "titles" extra, each showing the page of "urls" at its index. */
public class HealthNewsWebActivity extends Activity {

    private WebView webView;
    private LinearLayout tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_health_news_web);
        new SBHeaderView(this).setTitle(R.string.rubik_health_news);
        webView = (WebView) findViewById(R.id.wv_news);
        // A plain WebViewClient keeps followed links inside this view instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        final String[] urls = getIntent().getStringArrayExtra("urls");
        String[] titles = getIntent().getStringArrayExtra("titles");
        tabs = (LinearLayout) findViewById(R.id.llyt_tabs);
        // Tabs stop at the shorter array: 3 titles and 2 urls give 2 tabs, and a missing extra
        // gives none.
        for (int i = 0; titles != null && urls != null && i < Math.min(titles.length, urls.length); i++) {
            final int index = i;
            TextView tab = (TextView) getLayoutInflater().inflate(R.layout.item_health_news_tab, tabs, false);
            tab.setText(titles[i]);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index, urls[index]);
                }
            });
            tabs.addView(tab);
        }
        // urls is non-null here, since tabs are only added when both arrays exist.
        if (tabs.getChildCount() > 0) {
            select(0, urls[0]);
        }
    }

    private void select(int index, String url) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Clears the selected state on every other tab.
            tabs.getChildAt(i).setSelected(i == index);
        }
        webView.loadUrl(url);
    }
}
