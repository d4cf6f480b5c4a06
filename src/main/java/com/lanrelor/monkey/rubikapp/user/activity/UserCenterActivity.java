/*
 * Shows the user centre: a header whose right icon reflects unread news, a server-driven list of
 * function entries, and two fixed rows that open the manager and settings screens. onCreate builds
 * the views, wires the fixed rows and calls loadFunctions, whose request parses entries through
 * UserFunctionParamsUtils; onLoadSuccess then binds a UserFunctionModel list to the RecyclerView.
 * The static needsRefresh flag is shared by all instances and cleared by every loadFunctions call,
 * so onResume reloads the list only when other code has set it true since. On each resume a
 * logged-in user also triggers loadHomeTip, which redraws the news icon from the server's
 * newsCount.
 */
package com.lanrelor.monkey.rubikapp.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.bonree.agent.android.harvest.ActivityInfo;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.bumptech.glide.Glide;
import com.pacific.adapter.RecyclerAdapter;
import com.pacific.adapter.RecyclerAdapterHelper;
import com.lanbevo.lanrelor.httpclient.base.BaseLoadingActivity;
import com.lanbevo.lanrelor.httpclient.builder.RequestBuilder;
import com.lanbevo.lanrelor.httpclient.builder.RequestPagerBuilder;
import com.lanbevo.lanrelor.httpclient.inter.RequestFinish;
import com.lanbevo.lanrelor.httpclient.inter.RequestHttpException;
import com.lanbevo.lanrelor.httpclient.request.AbsAppHttpRequest;
import com.lanbevo.lanrelor.rubikui.utils.ViewUtils;
import com.lanbevo.lanrelor.rubikui.widget.HeaderView;
import com.lanrelor.monkey.rubikapp.R;
import com.lanrelor.monkey.rubikapp.home.HomeFirstPageActivity;
import com.lanrelor.monkey.rubikapp.home.HomeNewsClassActivity;
import com.lanrelor.monkey.rubikapp.model.HomePageModel;
import com.lanrelor.monkey.rubikapp.user.model.UserFunctionModel;
import com.lanrelor.monkey.rubikapp.utils.FullyLinearLayoutManager;
import com.lanrelor.monkey.rubikapp.utils.HomePageParamsUtils;
import com.lanrelor.monkey.rubikapp.utils.RouteUtils;
import com.lanrelor.monkey.rubikapp.utils.UserFunctionParamsUtils;
import com.lanrelor.monkey.rubikapp.utils.UserUtils;
import com.lanrelor.monkey.rubikapp.widget.ScrollRecyclerView;

import java.util.ArrayList;

import org.json.JSONObject;

@Instrumented
public class UserCenterActivity extends BaseLoadingActivity<ArrayList<UserFunctionModel>> {
    ScrollRecyclerView recyclerView;
    /**
     * Public and static, so any code can set it to true to make this screen reload its function
     * list on its next onResume.
     */
    public static boolean needsRefresh = false;
    HeaderView headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The trace start and end calls bracket the whole creation sequence, so the setup steps
        // between them fall inside the traced span.
        ActivityInfo.startTraceActivity(getClass().getName());

        super.onCreate(savedInstanceState);
        // The layout must be in place before initViews and setClickListeners look up views by id.
        setLoadingContentView(R.layout.layout_sb_user_center);
        initViews();
        setClickListeners();
        // Runs after initViews because it calls updateNewsIcon, which dereferences headerView.
        loadFunctions();

        ActivityInfo.endTraceActivity(getClass().getName());
    }

    private void initViews() {
        // headerView must exist before the updateNewsIcon call below.
        headerView = new HeaderView(this).setTitle(R.string.user_center).setBackEnabled(true);
        recyclerView = (ScrollRecyclerView) findViewById(R.id.rclv);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(this));
        // The first icon state comes from HomeFirstPageActivity.unreadNewsCount; loadFunctions then
        // replaces it with the stored count, and onResume may replace it again with the server's
        // count.
        updateNewsIcon(HomeFirstPageActivity.unreadNewsCount);
    }

    /**
     * Any count above zero picks the unread icon, and zero or a negative count picks the read
     * icon: 3 shows ico_home_page_news, 0 shows ico_home_page_news_read.
     */
    private void updateNewsIcon(long notifications) {
        if (notifications > 0) {
            headerView.setRightIcon(R.drawable.ico_home_page_news);
        } else {
            headerView.setRightIcon(R.drawable.ico_home_page_news_read);
        }
        // Set on every call, but setOnClickListener replaces the earlier listener, so repeated
        // icon updates leave one handler that opens HomeNewsClassActivity.
        headerView.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v,UserCenterActivity.class);
                startActivity(new Intent(UserCenterActivity.this, HomeNewsClassActivity.class));
            }
        });
    }

    private void loadFunctions() {
        // The icon is redrawn from the stored count before the list request is sent.
        updateNewsIcon(UserFunctionParamsUtils.getNewsCount(this));
        // On first launch onCreate clears the flag here, so the onResume that follows does not
        // send a second list request unless something sets the flag in between.
        needsRefresh = false;
        // need to load user functions
        new RequestPagerBuilder(this)
                .api("Z013001")
                .param("dynamic_func", "02")
                .setParse(new RequestPagerBuilder.RequestPagerParse() {
                    @Override
                    public ArrayList<Object> parse(JSONObject object) {
                        return UserFunctionParamsUtils.parseFunctions(UserCenterActivity.this, object);
                    }
                })
                .setHttpException(new RequestHttpException() {
                    @Override
                    public void onException(Activity activity, AbsAppHttpRequest request) {

                    }
                })
                .request();
    }

    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity(getClass().getName(),getClass().getName());
        super.onResume();
        // The tip request, and so the server news count, is fetched only for a logged-in user;
        // otherwise the icon keeps the value from the stored count or the static field.
        if (UserUtils.isLoggedIn(this)) {
            loadHomeTip();
        }

        if (needsRefresh) {
            loadFunctions();
        }

        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public void onReload() {

    }

    /**
     * The two fixed rows open UserManagerActivity and UserSettingMainActivity.
     */
    private void setClickListeners() {
        findViewById(R.id.lisltv_manager).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v,UserCenterActivity.class);
                startActivity(new Intent(UserCenterActivity.this, UserManagerActivity.class));
            }
        });

        findViewById(R.id.lisltv_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v,UserCenterActivity.class);
                startActivity(new Intent(UserCenterActivity.this, UserSettingMainActivity.class));
            }
        });
    }

    private void loadHomeTip() {
        new RequestBuilder(this)
                .api("PatientHP")
                .param("module", "tip")
                .setParse(new RequestBuilder.RequestParse() {
                    // Called only through parse below, which hands the parsed HomePageModel to
                    // onFinish.
                    public HomePageModel parseHomePageModel(JSONObject json) {
                        return HomePageParamsUtils.parseHomePage(UserCenterActivity.this, json);
                    }

                    @Override
                    public Object parse(JSONObject json) {
                        return parseHomePageModel(json);
                    }
                })
                .setOnFinish(new RequestFinish() {
                    @Override
                    public void onFinish(Object r) {
                        // The cast holds because this builder's parse returns the result of
                        // HomePageParamsUtils.parseHomePage.
                        HomePageModel homePageModel = (HomePageModel) r;
                        updateNewsIcon(homePageModel.newsCount);
                    }
                })
                .setHttpException(new RequestHttpException() {
                    @Override
                    public void onException(Activity activity, AbsAppHttpRequest request) {

                    }
                })
                .request();
    }

    @Override
    public void handleMessage(Message msg) {


    }

    /**
     * Each call installs a new adapter, replacing any list shown before; functions is final
     * because convert reads its size for each row.
     */
    @Override
    public void onLoadSuccess(final ArrayList<UserFunctionModel> functions) {
        // update components
        recyclerView.setAdapter(new RecyclerAdapter<UserFunctionModel>(this, functions,
                new int[]{R.layout.list_item_sb_single_line_text_image}) {

            @Override
            protected void convert(RecyclerAdapterHelper helper, final UserFunctionModel model) {

                // The two conditions are opposite, so exactly one of iv_buttom_line and iv_line is
                // hidden for each entry, depending on whether helper.getAdapterPosition() equals the last index of
                // functions.
                ViewUtils.setGone(helper.getView(R.id.iv_buttom_line), helper.getAdapterPosition() != functions.size() - 1);
                ViewUtils.setGone(helper.getView(R.id.iv_line), helper.getAdapterPosition() == functions.size() - 1);
                helper.setText(R.id.tv, model.name);
                // Glide shows the default function logo while model.pic loads.
                Glide.with(UserCenterActivity.this)
                        .load(model.pic)
                        .placeholder(R.drawable.ico_function_logo_default)
                        .into((ImageView) helper.getView(R.id.iv));
                ViewUtils.setGone(helper.getView(R.id.iv), false);
                helper.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v,UserCenterActivity.class);
                        // RouteUtils chooses the destination from the entry's type and url.
                        RouteUtils.routeByType(UserCenterActivity.this, model.type, model.url);
                    }
                });
            }
        });
    }

    /**
     * super.finish runs before the finish trace call, while onPause traces before super and onStop
     * traces after it.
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
    public void onStart() {
        // Uses the simple class name, unlike the resume and finish calls, which pass the full
        // class name.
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
