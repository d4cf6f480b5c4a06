/*
 * Hosts a MonkeyWebView together with the JS widgets named in its intent. Each widget is built by
 * reflection and added to the view's core. The activity then forwards activity results and
 * permission results to every widget, and destroys the core with the activity.
 */
package cn.lanrelor.monkey.waplink;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lanrelor.monkey.hybird.jsapi.AbsMonkeyWidget;
import com.lanrelor.monkey.hybird.view.MonkeyWebView;

/**
 * The hybrid shell: a MonkeyWebView on the "url" extra, with the widgets whose class names come
 * in the "widgets" extra, each made with its (MonkeyWebActivity) constructor.
 */
public class MonkeyWebActivity extends Activity {

    MonkeyWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new MonkeyWebView(this);
        setContentView(webView);
        String[] widgets = getIntent().getStringArrayExtra(MonkeyHybridBuilder.EXTRA_WIDGETS);
        // A missing widgets extra loads the page with no widgets at all.
        if (widgets != null) {
            for (String name : widgets) {
                try {
                    // getConstructor needs a public constructor that takes exactly
                    // MonkeyWebActivity. A missing class, a missing constructor or a class that is
                    // not an AbsMonkeyWidget throws; the failure is logged and that name skipped,
                    // and the remaining widgets are still added.
                    webView.getCore().addWidget((AbsMonkeyWidget) Class.forName(name)
                            .getConstructor(MonkeyWebActivity.class).newInstance(this));
                } catch (Exception e) {
                    Log.e("MonkeyWebActivity", "widget " + name, e);
                }
            }
        }
        // Loading comes last, so every widget is already registered with the core when the page
        // starts.
        webView.loadUrl(getIntent().getStringExtra(MonkeyHybridBuilder.EXTRA_URL));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every widget receives every result, so each one has to check requestCode itself to know
        // whether the result is its own.
        for (AbsMonkeyWidget widget : webView.getCore().getWidgets()) {
            widget.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (AbsMonkeyWidget widget : webView.getCore().getWidgets()) {
            widget.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        webView.getCore().destroy();
        super.onDestroy();
    }
}
