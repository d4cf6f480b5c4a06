/*
 * Shows the first-run guide pages and decides where the app goes next. setupViews builds the pager
 * through GuidePageUtils and adds up to five pictures, based on UserConfig.guidePageCount, before
 * calling init(). It wires two exits: opening the guide leads to WelcomeActivity, while the next
 * button picks either a hospital or the home screen. In multi-hospital mode a cached project with
 * a non-empty name and URL is reused, otherwise the hospital list opens; in single-hospital mode
 * the project comes from string resources. The lifecycle overrides report each step to
 * ActivityInfo.
 */
package com.lanrelor.monkey.rubikapp.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.bonree.agent.android.harvest.ActivityInfo;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.lanrelor.monkey.rubikapp.R;
import com.lanrelor.monkey.rubikapp.a.RubikApplication;
import com.lanrelor.monkey.rubikapp.a.UserConfig;
import com.lanrelor.monkey.rubikapp.city.AppHospitalListActivity;
import com.lanrelor.monkey.rubikapp.city.utils.CashUtils;
import com.lanrelor.monkey.rubikapp.home.HomeMainActivity;
import com.lanrelor.monkey.rubikapp.home.WelcomeActivity;

@Instrumented
public class GuidePageActivity extends Activity {

    private TextView btnNext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_guide_page_main);
        setupViews();
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    private void setupViews() {
        GuidePageUtils guidePageUtils = new GuidePageUtils(this).setGuideOpenListener(new GuidePageAdapter.GuideOpenListener() {
            @Override
            public void onGuideOpen() {
                // The guide closes itself after launching WelcomeActivity, so Back does not return
                // to it.
                startActivity(new Intent(GuidePageActivity.this, WelcomeActivity.class));
                finish();
            }
        });
        addGuidePictures(guidePageUtils);
        // init() is called only after addGuidePictures has registered every page.
        guidePageUtils.init();

        btnNext = (TextView) findViewById(R.id.btn_next);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, GuidePageActivity.class);
                if (UserConfig.multiHospital) {
                    // Without a cached project the user has to pick a hospital first
                    if (CashUtils.getCachedProject(GuidePageActivity.this).projectName == null || CashUtils.getCachedProject(GuidePageActivity.this).projectName.length() <= 0
                            || CashUtils.getCachedProject(GuidePageActivity.this).projectUrl == null || CashUtils.getCachedProject(GuidePageActivity.this).projectUrl.length() <= 0) {
                        // The hospital list gets the extra flag set to 0; the guide still finishes
                        // after this.
                        startActivity(new Intent(GuidePageActivity.this, AppHospitalListActivity.class).putExtra("flag", 0));
                    } else {
                        // The cached projectUrl is a path joined to the base host: host H and path
                        // P give H followed by P, and that same string goes to both the
                        // application and WelcomeActivity.
                        RubikApplication.setProjectUrl(UserConfig.getBaseHost() + CashUtils.getCachedProject(GuidePageActivity.this).projectUrl);
                        WelcomeActivity.setProjectInfo(UserConfig.getBaseHost() + CashUtils.getCachedProject(GuidePageActivity.this).projectUrl, CashUtils.getCachedProject(GuidePageActivity.this).projectName);
                        startActivity(new Intent(GuidePageActivity.this, HomeMainActivity.class));
                    }
                } else {
                    // Single-hospital builds take the project URL and name from the http_path and
                    // app_name string resources instead of the cache.
                    WelcomeActivity.setProjectInfo(getString(R.string.http_path), getString(R.string.app_name));
                    startActivity(new Intent(GuidePageActivity.this, HomeMainActivity.class));
                }
                // Runs after every branch, so the guide leaves the back stack whichever screen was
                // opened.
                finish();
            }
        });
    }

    // Adds as many guide pictures as configured, at most five
    private void addGuidePictures(GuidePageUtils guidePageUtils) {
        // The page count is min(guidePageCount, 5), and zero or a negative value adds no page.
        // Example: guidePageCount 3 adds pic1, pic2 and pic3 in that order.
        int i = UserConfig.guidePageCount;
        if (i > 0) {
            guidePageUtils.addPage(R.drawable.bg_guide_pic1);
            i--;
            if (i > 0) {
                guidePageUtils.addPage(R.drawable.bg_guide_pic2);
                i--;
                if (i > 0) {
                    guidePageUtils.addPage(R.drawable.bg_guide_pic3);
                    i--;
                    if (i > 0) {
                        guidePageUtils.addPage(R.drawable.bg_guide_pic4);
                        i--;
                        if (i > 0) {
                            guidePageUtils.addPage(R.drawable.bg_guide_pic5);
                            i--;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void finish() {
        // The tracer is told about the finish only after the framework call has run.
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

        @Override
        public void onPause() {
            // Pause is recorded before super.onPause(), while resume tracing brackets
            // super.onResume() with a start call and an end call.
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
        // Start tracing uses the simple class name, unlike the other hooks, which pass the full
        // name.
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
