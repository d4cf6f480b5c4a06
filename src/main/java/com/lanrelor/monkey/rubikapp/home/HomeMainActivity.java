/*
 * Hosts the app's bottom tab bar in an ActivityGroup, embedding each tab's activity through the
 * local activity manager. onCreate picks the three-tab set or the two-tab guest set from
 * UserConfig.fullHome, then builds the indicators and content. The chosen parallel arrays are
 * shared state that the tab-change listener and click handlers read by tab position. Indicator 1,
 * and indicator 2 in full mode, switch tabs only for logged-in users and otherwise open the login
 * screen. onNewIntent lets other screens return to the first tab using a numeric "flag", and
 * onResume resumes image loading and runs a privacy-agreement check.
 */
package com.lanrelor.monkey.rubikapp.home;

import android.app.ActivityGroup;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.bonree.agent.android.harvest.ActivityInfo;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.lanbevo.lanrelor.httpclient.context.AppHttpContexts;
import com.lanbevo.lanrelor.httpclient.utils.Toaster;
import com.lanbevo.lanrelor.rubikui.fonts.ui.FontImage;
import com.lanbevo.lanrelor.rubikupdate.UpdateUtils;
import com.lanrelor.monkey.rubikapp.R;
import com.lanrelor.monkey.rubikapp.a.RubikApplication;
import com.lanrelor.monkey.rubikapp.a.UserConfig;
import com.lanrelor.monkey.rubikapp.user.activity.UserCenterActivity;
import com.lanrelor.monkey.rubikapp.user.activity.UserLoginActivty;
import com.lanrelor.monkey.rubikapp.user.activity.WebActivity;
import com.lanrelor.monkey.rubikapp.utils.UserUtils;
import com.lanrelor.zjprivacy.PrivacyCheckUtils;
import com.lanrelor.zjprivacy.interfaces.PrivacyCallBack;

import org.json.JSONObject;

@Instrumented
public class HomeMainActivity extends ActivityGroup {
    private TabHost tabHost;
    private TabWidget tabWidget;
    /**
     * Reused for every tab built in initTabs; only the last spec stays referenced after the loop.
     */
    TabHost.TabSpec tabSpec;
    /**
     * Starts at 0, so the first back press always shows the toast, because the current time minus
     * 0 exceeds 3000.
     */
    private long lastBackPressTime;

    /**
     * The class and title arrays are parallel: entry i of each describes tab i, and tab i's
     * indicator uses icon entry i.
     */
    private Class[] tabClasses = {HomeFirstPageActivity.class, HomeRecordActivity.class, UserCenterActivity.class};
    private int[] tabTitles = {R.string.homepage_bar_home, R.string.homepage_bar_history, R.string.homepage_bar_user};

    private Class[] guestTabClasses = {HomeFirstPageActivity.class, UserCenterActivity.class};
    private int[] guestTabTitles = {R.string.homepage_bar_home, R.string.homepage_bar_user};

    /**
     * Defaults to the full set and is reassigned in onCreate before any tab is built.
     */
    private Class[] currentTabClasses = tabClasses;
    private int[] currentTabTitles = tabTitles;

    /**
     * Glyph strings for the FontImage indicators; they are replaced with two-entry arrays in guest
     * mode so indices keep matching the tabs.
     */
    private int[] unselectedIconTexts = new int[]{R.string.ttf_homepage_home_unselct, R.string.ttf_homepage_history_unselct
            , R.string.ttf_homepage_user_unselct};
    private int[] selectedIconTexts = new int[]{R.string.ttf_homepage_home_selct, R.string.ttf_homepage_history_selct
            , R.string.ttf_homepage_user_selct};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_home_main);
        // This must run before initTabs, which reads currentTabClasses and currentTabTitles. With
        // fullHome false, only two tabs are built.
        if(!UserConfig.fullHome){
            currentTabClasses = guestTabClasses;
            currentTabTitles = guestTabTitles;
            // initTabs and the tab-change listener index these arrays by tab position, so they
            // must have the same length as currentTabTitles.
            unselectedIconTexts = new int[]{R.string.ttf_homepage_home_unselct, R.string.ttf_homepage_user_unselct};
            selectedIconTexts = new int[]{R.string.ttf_homepage_home_selct, R.string.ttf_homepage_user_selct};
        }else {
            // In full mode the icon arrays keep their three-entry initial values.
            currentTabClasses = tabClasses;
            currentTabTitles = tabTitles;
        }
        initTabHost();
        initTabs();
        //设置当前显示页面为首页
        tabHost.setCurrentTab(0);
        new UpdateUtils().checkUpdate(this, HomeMainActivity.class, false);
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    private void initTabHost() {
        tabHost = (TabHost) findViewById(R.id.tabhost);
        tabHost.setup();
        // TabHost only accepts Intent content after setup with a LocalActivityManager; without
        // this call, addTab in initTabs would throw.
        tabHost.setup(getLocalActivityManager());
        // A null divider drawable removes the separators between indicators.
        tabHost.getTabWidget().setDividerDrawable(null);
    }

    /**
     * Each iteration inflates one indicator and tags the tab with its localized title. For
     * example, with fullHome set, i = 1 builds a HomeRecordActivity tab tagged with the
     * homepage_bar_history string. The listener below matches tags against these strings, so
     * titles must stay distinct.
     */
    private void initTabs() {
        Intent intent;
        for (int i = 0; i < currentTabClasses.length; i++) {
            View v = View.inflate(this, R.layout.list_item_home_tab_bar, null);
            FontImage ttf = (FontImage) v.findViewById(R.id.font_image);
            TextView bar = (TextView) v.findViewById(R.id.bar_text);
            ttf.setText(unselectedIconTexts[i]);
            bar.setText(currentTabTitles[i]);
            intent = new Intent(this, currentTabClasses[i]);
            tabSpec = tabHost.newTabSpec(getString(currentTabTitles[i])).setIndicator(v).setContent(intent);
            tabHost.addTab(tabSpec);
        }

        tabWidget = tabHost.getTabWidget();
        // On each switch, every indicator is revisited: the one whose tag equals tabId gets the
        // selected glyph and the rest get the unselected glyph.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                for (int i = 0; i < currentTabTitles.length; i++) {
                    FontImage imageView = (FontImage) (tabWidget.getChildTabViewAt(i).findViewById(R.id.font_image));
                    if (tabId.equals(getString(currentTabTitles[i]))) {
                        imageView.setText(selectedIconTexts[i]);
                    } else {
                        imageView.setText(unselectedIconTexts[i]);
                    }
                }
            }
        });
        // This replaces the default click handling of indicator 1, so the tab changes only through
        // setCurrentTab below. Index 1 is the history tab in full mode and the user tab in guest
        // mode.
        tabHost.getTabWidget().getChildTabViewAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, HomeMainActivity.class);
                // When the user is not logged in, a toast is shown and the login screen opens
                // while the current tab stays unchanged.
                if (!UserUtils.isLoggedIn(HomeMainActivity.this))
                {
                    Toaster.showText(HomeMainActivity.this, "请先登录");
                    startActivity(new Intent(HomeMainActivity.this, UserLoginActivty.class));
                } else
                {
                    // Set before switching, so the flag is already raised when the tab's activity
                    // becomes current.
                    HomeRecordActivity.needReload = true;
                    tabHost.setCurrentTab(1);
                }
            }
        });
        // Guest mode has only two indicators, so the indicator at index 2 exists only when
        // fullHome is true.
        if (UserConfig.fullHome) {
            tabHost.getTabWidget().getChildTabViewAt(2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, HomeMainActivity.class);
                    if (!UserUtils.isLoggedIn(HomeMainActivity.this)) {
                        Toaster.showText(HomeMainActivity.this, "请先登录");
                        startActivity(new Intent(HomeMainActivity.this, UserLoginActivty.class));
                    } else {
                        tabHost.setCurrentTab(2);
                    }
                }
            });
        }
    }


    /**
     * 刷新
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // A missing flag reads as -1 and, like 0 and any unlisted value, changes nothing.
        super.onNewIntent(intent);
        int flag = intent.getIntExtra("flag", -1);
        switch (flag) {
            case 0:
                break;
            case 1:
                // Flag 1 shows the first tab and, if that is the current embedded activity, marks
                // its news read.
                tabHost.setCurrentTab(0);
                if (getCurrentActivity() instanceof HomeFirstPageActivity) {
                    ((HomeFirstPageActivity) getCurrentActivity()).markNewsRead();
                }
                break;
            case 2:
                tabHost.setCurrentTab(0);
                if (getCurrentActivity() instanceof HomeFirstPageActivity) {
                    ((HomeFirstPageActivity) getCurrentActivity()).markNewsRead();
                }
                // Flag 2 does the same as flag 1, then opens the login screen with CLEAR_TOP.
                startActivity(new Intent(this, UserLoginActivty.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            case 1000:
                // Flag 1000 passes the whole intent to the first page and raises the user center's
                // refresh flag; both happen only if the first page is the current activity.
                tabHost.setCurrentTab(0);
                if (getCurrentActivity() instanceof HomeFirstPageActivity) {
                    ((HomeFirstPageActivity) getCurrentActivity()).refreshOnIntent(intent);
                    UserCenterActivity.needsRefresh = true;
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // 3秒内连按两次返回键退出
                if (System.currentTimeMillis() - lastBackPressTime > 3000) {
                    Toaster.showText(this, "再按一次退出软件");
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    finish();
                    // Ends the whole process after finish, not just this activity.
                    System.exit(0);
                }
                // Consuming the back key keeps the default handling from finishing this activity
                // on the first press.
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Glide requests are paused here and resumed in onResume, both on the application-context
        // manager, and only when the call is on the main thread.
        if (Util.isOnMainThread()) {
            Glide.with(AppHttpContexts.getContext()).pauseRequests();
        }
    }
    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
        super.onResume();
        if (Util.isOnMainThread()) {
            Glide.with(AppHttpContexts.getContext()).resumeRequests();
        }
        // Runs on every resume using the app id and this package's version name. If the callback
        // receives JSON, the returned "id" is posted as an agreement record. On failure this
        // activity finishes, on success the given url opens in WebActivity, and errors are
        // ignored.
        PrivacyCheckUtils.checkPrivacy(this, UserConfig.apiBaseUrl + "privacy/agreement/get_privacy_agreement", RubikApplication.appId,
                appVersionName(),false, new PrivacyCallBack()
                {
                    @Override
                    public void onJsonResult(JSONObject result) {
                        PrivacyCheckUtils.postPrivacy(HomeMainActivity.this,
                                UserConfig.apiBaseUrl + "privacy/agreement/add_privacy_agreement_record",
                                result.optString("id"), RubikApplication.appId
                        );
                    }

                    @Override
                    public void onFailure() {
                        finish();
                    }

                    @Override
                    public void onSuccess(String url)
                    {
                        startActivity(new Intent(HomeMainActivity.this, WebActivity.class).putExtra("url", url));
                    }

                    @Override
                    public void onError(String message)
                    {
                    }
                }
        );
        ActivityInfo.endResumeTrace(getClass().getName());
    }
    /**
     * Falls back to an empty string if the package manager cannot find this app's own package.
     */
    private String appVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Reports the finish to ActivityInfo after the framework's finish has run.
        ActivityInfo.finishActivity(getClass().getName());
    }
    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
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
