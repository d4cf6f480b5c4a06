/*
 * Shows the messages of one category. The category type and title come from the launching intent
 * the first time, and from the saved bundle after recreation. onCreate requests "remindlist"
 * filtered by that type, and onLoadSuccess binds each message's time, title, content and link
 * description. Tapping a row with a non-blank url routes to it through RouteUtils.
 */
package com.lanrelor.monkey.rubikapp.home;

import android.os.Bundle;
import android.view.View;

import com.bonree.agent.android.harvest.ActivityInfo;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.pacific.adapter.RecyclerAdapter;
import com.pacific.adapter.RecyclerAdapterHelper;
import com.pacific.recyclerview.SuperScrollRecyclerView;
import com.lanbevo.lanrelor.httpclient.base.BaseLoadingActivity;
import com.lanbevo.lanrelor.httpclient.builder.RequestPagerBuilder;
import com.lanbevo.lanrelor.rubikui.widget.HeaderView;
import com.lanrelor.monkey.rubikapp.R;
import com.lanrelor.monkey.rubikapp.model.ListItemHomePageNewsDetail;
import com.lanrelor.monkey.rubikapp.utils.FullyLinearLayoutManager;
import com.lanrelor.monkey.rubikapp.utils.RouteUtils;

import java.util.ArrayList;

@Instrumented
public class HomeNewsListActivity extends BaseLoadingActivity<ArrayList<ListItemHomePageNewsDetail>> {
    SuperScrollRecyclerView recyclerView;
    /**
     * Sent as the "type" request parameter and kept across recreation by onSaveInstanceState.
     */
    String newsType;
    String newsTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_ui_list);
        // Must run before initViews, which reads newsTitle, and before loadNewsList, which reads
        // newsType.
        restoreState(savedInstanceState);
        initViews();
        loadNewsList();
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    /**
     * The intent extras are written by HomeNewsClassActivity. A missing key leaves the field null
     * in either branch.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            newsType = getIntent().getStringExtra("type");
            newsTitle = getIntent().getStringExtra("title");
        } else {
            newsType = savedInstanceState.getString("type");
            newsTitle = savedInstanceState.getString("title");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves under the same keys that restoreState reads, so a recreated activity requests the
        // same category.
        outState.putString("type", newsType);
        outState.putString("title", newsTitle);
    }

    private void initViews() {
        recyclerView = (SuperScrollRecyclerView) findViewById(R.id.rclv);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(this));
        // The header shows newsTitle as is, including null when no title was passed.
        new HeaderView(this).setTitle(newsTitle);
    }

    /**
     * Requested only once, in onCreate, with pages of 10; resuming does not reload, unlike the
     * category screen.
     */
    private void loadNewsList() {
        new RequestPagerBuilder(this)
                .api("remindlist")
                .pageSize(10)
                .param("type", newsType)
                .parseList("list_msg", ListItemHomePageNewsDetail.class)
                .request();
    }

    @Override
    public void onLoadSuccess(ArrayList<ListItemHomePageNewsDetail> data) {
        // Each successful load replaces the adapter and shows the new rows.
        RecyclerAdapter recyclerAdapter = new RecyclerAdapter<ListItemHomePageNewsDetail>(this, data, new int[]{R.layout.list_item_home_page_news_detail}) {
            @Override
            protected void convert(RecyclerAdapterHelper helper, final ListItemHomePageNewsDetail item) {
                helper.setText(R.id.date, item.send_time)
                        .setText(R.id.title, item.title)
                        .setText(R.id.content, item.content)
                        .setText(R.id.desc, item.url_desc)

                        .getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, HomeNewsListActivity.class);
                        // Rows with a null or whitespace-only url do nothing; "  " trims to length
                        // 0 and is skipped.
                        if (item.url != null && item.url.trim().length() > 0) {
                            // Routes the raw url with the fixed type "03".
                            RouteUtils.routeByType(HomeNewsListActivity.this, "03", item.url);
                        }
                    }
                });
            }
        };
        recyclerView.setAdapter(recyclerAdapter);
    }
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
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }
}
