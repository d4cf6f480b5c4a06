/*
 * Builds the patient home page from a list of typed blocks, first from a local cache and then from
 * the PatientHPV2 paged request. loadFunctions draws the cached blocks at once, resets the news
 * badge and requests data using the cache's last time. The request's parser turns the JSON list
 * into DynamicFunctionModel objects and refreshes the cache when that list is non-empty.
 * onLoadSuccess clears the content layout and adds one view per known block type through
 * DynamicHomepageUtils; an empty result or a failed request leads to showEmptyState. Static fields
 * hold the header title, unread count and first-resume flag across instances.
 */
package com.lanrelor.monkey.rubikapp.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bonree.agent.android.harvest.ActivityInfo;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.lanbevo.lanrelor.httpclient.base.BaseLoadingActivity;
import com.lanbevo.lanrelor.httpclient.builder.RequestPagerBuilder;
import com.lanbevo.lanrelor.httpclient.inter.RequestHttpException;
import com.lanbevo.lanrelor.httpclient.request.AbsAppHttpRequest;
import com.lanbevo.lanrelor.httpclient.utils.Toaster;
import com.lanbevo.lanrelor.httpclient.widget.HttpExceptionView;
import com.lanbevo.lanrelor.rubikui.utils.ViewUtils;
import com.lanrelor.monkey.dynamichomepage.adapter.ListItemCarouselAdapter;
import com.lanrelor.monkey.dynamichomepage.model.DynamicFunctionModel;
import com.lanrelor.monkey.dynamichomepage.model.ListItemDynamic;
import com.lanrelor.monkey.dynamichomepage.utils.DynamicHomepageUtils;
import com.lanrelor.monkey.dynamichomepage.utils.ParseUtils;
import com.lanrelor.monkey.rubikapp.R;
import com.lanrelor.monkey.rubikapp.a.UserConfig;
import com.lanrelor.monkey.rubikapp.city.AppHospitalListActivity;
import com.lanrelor.monkey.rubikapp.user.activity.UserLoginActivty;
import com.lanrelor.monkey.rubikapp.utils.HomePageParamsUtils;
import com.lanrelor.monkey.rubikapp.utils.RouteUtils;
import com.lanrelor.monkey.rubikapp.utils.UserUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@Instrumented
public class HomeFirstPageActivity extends BaseLoadingActivity<ArrayList<DynamicFunctionModel>> {
    private TextView titleView;
    private ImageView logoView;
    private LinearLayout contentLayout;
    private ImageButton newsButton;
    /**
     * Assigned only in loadFunctions, from the cache; showEmptyState uses it to tell whether
     * cached content is on screen.
     */
    private ArrayList<DynamicFunctionModel> functionList = null;
    /**
     * Holds the last count given to updateNewsState; because it is static, every instance shares
     * it.
     */
    public static long unreadNewsCount;
    /**
     * Read into the title view when the views are built and again in refreshOnIntent.
     */
    public static String headerTitle;
    public static String headerSubtitle;
    /**
     * Being static, it makes only the first onResume in the process skip the login refresh, not
     * the first resume of each instance.
     */
    public static Boolean firstResume = true;
    private TextView exitView;
    private TextView userNameView;

    DynamicHomepageUtils dynamicUtils;
    ListItemCarouselAdapter carouselAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setLoadingContentView(R.layout.layout_dyhp_main);
        // initViews must run before loadFunctions, which uses newsButton through updateNewsState
        // and contentLayout through onLoadSuccess.
        initViews();
        loadFunctions();
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    private void initViews() {

        titleView = (TextView) findViewById(R.id.header_title);
        logoView = (ImageView) findViewById(R.id.header_logo);
        newsButton = (ImageButton) findViewById(R.id.ibtn_right_small);
        findViewById(R.id.llyt_main).setBackgroundColor(getResources().getColor(R.color.background));
        // The header logo is shown only when logoMode is not 0.
        logoView.setVisibility(UserConfig.logoMode == 0 ? View.GONE : View.VISIBLE);
        // On a TV device the news button is hidden and an exit button takes its place;
        // userNameView is looked up only here, so the TV branches in onResume are the only code
        // that uses it.
        if (UserUtils.isTvDevice()) {
            ViewUtils.setGone(newsButton, true);
            exitView = (TextView) findViewById(R.id.tv_select);
            ViewUtils.setInvisible(exitView, false);
            userNameView = (TextView) findViewById(R.id.home_default_name);
            exitView.setText(R.string.user_setting_exit_);
            exitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, HomeFirstPageActivity.class);
                    // Logout clears the stored password and login name, then hides the exit button.
                    UserUtils.setPassword(HomeFirstPageActivity.this, "");
                    UserUtils.logoutToHomeTab1(HomeFirstPageActivity.this);
                    UserUtils.setLoginName(HomeFirstPageActivity.this, "");
                    ViewUtils.setInvisible(exitView, true);
                }
            });
        }
        // The title opens the hospital list only in multi-hospital mode; otherwise clicks do
        // nothing.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, HomeFirstPageActivity.class);
                if (UserConfig.multiHospital) {
                    startActivity(new Intent(HomeFirstPageActivity.this, AppHospitalListActivity.class));
                }
            }
        });
        titleView.setText(headerTitle);
        contentLayout = (LinearLayout) findViewById(R.id.llyt_content);
        // Routing requests from the generated block views go to RouteUtils with the given type and
        // code.
        dynamicUtils = new DynamicHomepageUtils(this, new DynamicHomepageUtils.DynamicHomepageListener() {
            @Override
            public void onRoute(String type, String code) {
                RouteUtils.routeByType(HomeFirstPageActivity.this, type, code);
            }
        });
    }

    private void loadFunctions() {
        HomePageParamsUtils.DynamicModel dm = HomePageParamsUtils.readCache(this);
        // dm.functions must not be null, since isEmpty() is called on it directly.
        functionList = dm.functions;
        // Cached blocks are drawn before the network call, and the inherited showLoading flag is
        // cleared only when there is something cached to show.
        if (!functionList.isEmpty()) {
            onLoadSuccess(functionList);
            showLoading = false;
        }
        updateNewsState(0L);
        // The cache's stored last time is sent as the LT parameter.
        loadPagedFunctions(dm.lastTime);
    }

    public void loadPagedFunctions(long last) {
        new RequestPagerBuilder(this)
                .param("LT", last)
                .api("PatientHPV2")
                .setParse(new RequestPagerBuilder.RequestPagerParse() {
                    @Override
                    public ArrayList<Object> parse(JSONObject result) {
                        ArrayList<Object> blocks = new ArrayList<Object>();
                        JSONArray array = result.optJSONArray("list");
                        // Only a non-empty list overwrites the cache, so an empty or missing list
                        // keeps the previously cached page.
                        if (array != null && array.length() != 0) {
                            HomePageParamsUtils.saveCache(HomeFirstPageActivity.this.getApplicationContext(), result);
                        }
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.optJSONObject(i);
                                // S1 blocks are built from the object alone; every other type also
                                // parses detail_list into ListItemDynamic items. Example: a list
                                // holding an S1 object and an S2 object with two detail entries
                                // yields two models, the second holding two items.
                                if ("S1".equals(object.optString("type"))) {
                                    blocks.add(new DynamicFunctionModel(object));
                                } else {
                                    DynamicFunctionModel model = new DynamicFunctionModel(object);
                                    JSONArray functions = object.optJSONArray("detail_list");
                                    ArrayList items = new ArrayList<ListItemDynamic>();
                                    ParseUtils.parseList(items, functions, ListItemDynamic.class);
                                    model.items = items;
                                    blocks.add(model);
                                }
                            }
                        }
                        return blocks;
                    }
                })
                .setHttpException(new RequestHttpException() {
                    // A failed request decides the empty state from the cached list only, because
                    // null is passed for the fetched array.
                    @Override
                    public void onException(Activity context, AbsAppHttpRequest request) {
                        showEmptyState(null);
                    }
                })
                .request();
    }

    private void refreshUserState() {
    }

    private void showEmptyState(ArrayList<? extends Object> array) {
        final View emptyView = findViewById(R.id.llyt_empty);
        // The empty view is shown only when neither the cached list nor the given array has any
        // block; otherwise the existing content stays and only a toast appears.
        Boolean empty = (functionList == null || functionList.isEmpty())
                && (array == null || array.isEmpty());

        if (emptyView != null && empty) {
            emptyView.setVisibility(View.VISIBLE);
            // Retry hides the empty view and requests again with LT 0 rather than the cached last
            // time.
            new HttpExceptionView(this, new HttpExceptionView.HttpExceptionInterface() {
                @Override
                public void onRetry() {
                    loadPagedFunctions(0L);
                    emptyView.setVisibility(View.GONE);
                }
            });
        } else {
            Toaster.showResource(this, R.string.http_outline);
        }
    }

    public void markNewsRead() {
        newsButton.setImageResource(R.drawable.ico_home_page_news_read);
        UserUtils.clearUserSession(this);
    }

    /**
     * Re-reads the header title, resets the news badge, then reloads from the cache and the
     * server, in that order.
     */
    public void refreshOnIntent(Intent intent) {
        titleView.setText(headerTitle);
        reloadData();
        loadFunctions();
    }

    public void reloadData() {
        updateNewsState(0L);
    }

    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity(getClass().getName(),getClass().getName());
        super.onResume();
        // The first resume is skipped; later ones update the TV exit button and user name to match
        // the login state.
        if (firstResume) {
            firstResume = false;
        } else {
            if (UserUtils.isLoggedIn(this)) {
                refreshUserState();
                if (UserUtils.isTvDevice()) {
                    ViewUtils.setInvisible(exitView, false);
                    ViewUtils.setGone(userNameView, false);
                    String name = UserUtils.getDefaultPatientName(this);
                    if (!TextUtils.isEmpty(name)) {
                        // Names longer than four characters are cut to four and given two dots, so
                        // Alexander becomes Alex.. while Anna is shown as is; an empty name leaves
                        // the old text.
                        if (name.length() > 4) {
                            userNameView.setText(name.substring(0, 4) + "..");
                        } else {
                            userNameView.setText(name);
                        }
                    }
                }
            } else if (UserUtils.isTvDevice()) {
                ViewUtils.setInvisible(exitView, true);
                ViewUtils.setGone(userNameView, true);
            }
        }
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public void onLoadSuccess(ArrayList<DynamicFunctionModel> array) {
        // An empty list keeps whatever is on screen and goes to showEmptyState, which shows either
        // the empty view or a toast.
        if (array.isEmpty()) {
            showEmptyState(array);
        } else {
            // Old block views are removed first because loadFunctions runs again from
            // refreshOnIntent, and without this a second copy of every block would be stacked.
            if (contentLayout != null && contentLayout.getChildCount() != 0) {
                contentLayout.removeAllViews();
            }
            for (int i = 0; i < array.size(); i++) {
                switch (array.get(i).type) {
                    case "slider":
                        // Each slider block replaces carouselAdapter, so the field keeps the
                        // adapter of the last slider drawn.
                        carouselAdapter = new ListItemCarouselAdapter(this, array.get(i).items, dynamicUtils.listener);
                        addFunctionView(dynamicUtils.createSliderView(array.get(i).items, carouselAdapter, contentLayout));
                        break;
                    case "S1":
                        // S1 gets the whole model, while the other types get only its items list;
                        // unknown types add nothing.
                        addFunctionView(dynamicUtils.createS1View(array.get(i), contentLayout));
                        break;
                    case "S2":
                        addFunctionView(dynamicUtils.createS2View(array.get(i).items, contentLayout));
                        break;
                    case "S3":
                        addFunctionView(dynamicUtils.createS3View(array.get(i).items, contentLayout));
                        break;
                    case "S4":
                        addFunctionView(dynamicUtils.createS4View(array.get(i).items, contentLayout));
                        break;
                    case "S5":
                        addFunctionView(dynamicUtils.createS5View(array.get(i).items, contentLayout));
                        break;
                    case "S6":
                        addFunctionView(dynamicUtils.createS6View(array.get(i).items, contentLayout));
                        break;
                    case "S7":
                        addFunctionView(dynamicUtils.createS7View(array.get(i).items, contentLayout));
                        break;
                    case "S8":
                        addFunctionView(dynamicUtils.createS8View(array.get(i).items, contentLayout));
                        break;
                    case "S9":
                        addFunctionView(dynamicUtils.createS9View(array.get(i).items, contentLayout));
                        break;
                    case "S10":
                        addFunctionView(dynamicUtils.createS10View(array.get(i).items, contentLayout));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public void addFunctionView(View view) {
        // A null view is skipped, so a block that yields no view leaves no gap.
        if (view != null) {
            contentLayout.addView(view);
        }
    }

    private void updateNewsState(long nowCount) {
        unreadNewsCount = nowCount;
        // Zero or a negative count shows the read icon; only a positive count shows the unread
        // one.
        if (unreadNewsCount > 0) {
            newsButton.setImageResource(R.drawable.ico_home_page_news);
        } else {
            newsButton.setImageResource(R.drawable.ico_home_page_news_read);
        }
        // The listener is set again on every call and replaces the previous one, so repeated calls
        // do not stack click handlers.
        if (!UserUtils.isTvDevice()) {
            ViewUtils.setInvisible(newsButton, false);
            newsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, HomeFirstPageActivity.class);
                    // A null or blank session counts as logged out: a toast is shown and the login
                    // screen opens instead of the news list.
                    if (UserUtils.getSession(HomeFirstPageActivity.this) == null || UserUtils.getSession(HomeFirstPageActivity.this).trim().length() <= 0) {
                        Toaster.showText(HomeFirstPageActivity.this, "请先登录");
                        startActivity(new Intent(HomeFirstPageActivity.this, UserLoginActivty.class));
                    } else {
                        startActivity(new Intent(HomeFirstPageActivity.this, HomeNewsClassActivity.class));
                    }
                }
            });
        }
    }

    @Override
    public void finish() {
        // Finish and stop are reported to the tracer after the framework call, pause before it,
        // and start tracing brackets it.
        super.finish();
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
