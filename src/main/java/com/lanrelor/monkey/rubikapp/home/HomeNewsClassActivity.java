/*
 * Shows the message categories as a list. Every onResume requests the "remindcategory" API, and
 * the parsed rows arrive in onLoadSuccess, which builds a new adapter each time. Each row shows
 * the category's name, latest time and content, and its icon. It also shows an unread marker when
 * unread_num is at least 1. Tapping a row opens HomeNewsListActivity with that category's type and
 * title.
 */
package com.lanrelor.monkey.rubikapp.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bonree.agent.android.harvest.ActivityInfo;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.bumptech.glide.Glide;
import com.pacific.adapter.RecyclerAdapter;
import com.pacific.adapter.RecyclerAdapterHelper;
import com.pacific.recyclerview.SuperScrollRecyclerView;
import com.lanbevo.lanrelor.httpclient.base.BaseLoadingActivity;
import com.lanbevo.lanrelor.httpclient.builder.RequestPagerBuilder;
import com.lanbevo.lanrelor.rubikui.utils.ViewUtils;
import com.lanbevo.lanrelor.rubikui.widget.HeaderView;
import com.lanrelor.monkey.rubikapp.R;
import com.lanrelor.monkey.rubikapp.model.ListItemHomePageNews;
import com.lanrelor.monkey.rubikapp.utils.FullyLinearLayoutManager;

import java.util.ArrayList;

@Instrumented
public class HomeNewsClassActivity extends BaseLoadingActivity<ArrayList<ListItemHomePageNews>> {
    private SuperScrollRecyclerView recyclerView;
    /**
     * The empty-state image is set once in initViews; the empty-state text is hidden there.
     */
    private ImageView emptyImage;
    private TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_ui_list);
        initViews();
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    private void initViews() {
        recyclerView = (SuperScrollRecyclerView) findViewById(R.id.rclv);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(this));
        emptyImage = (ImageView) findViewById(R.id.iv_date_empty);
        emptyImage.setImageResource(R.drawable.ico_home_page_news_empty);

        emptyText = (TextView) findViewById(R.id.tv_date_empty);
        // Header title "消息" means "Messages".
        new HeaderView(this).setTitle("消息");
        // Passing true hides the empty-state text.
        ViewUtils.setGone(emptyText, true);
    }

    /**
     * Requests pages of 10 from "remindcategory" and parses the "lst_entrance" array. The result
     * arrives in onLoadSuccess.
     */
    private void loadNewsCategories() {
        new RequestPagerBuilder(this)
                .api("remindcategory")
                .pageSize(10)
                .parseList("lst_entrance", ListItemHomePageNews.class)
                .request();
    }

    @Override
    public void onLoadSuccess(ArrayList<ListItemHomePageNews> data) {
        // A fresh adapter is built on every successful load and replaces whatever the list showed
        // before.
        RecyclerAdapter recyclerAdapter = new RecyclerAdapter<ListItemHomePageNews>(this, data, new int[]{R.layout.list_item_home_page_news}) {
            @Override
            protected void convert(RecyclerAdapterHelper helper, final ListItemHomePageNews item) {
                // Hides the divider on the last row only; with 4 items, position 3 equals 4 - 1,
                // so that row has no line.
                ViewUtils.setGone(helper.getView(R.id.iv_line), helper.getAdapterPosition() == getItemCount() - 1);
                // The unread marker is hidden for counts below 1, so 0 or a negative count shows
                // no marker.
                ViewUtils.setGone(helper.getView(R.id.unread), item.unread_num < 1);

                helper.setText(R.id.title, item.name)
                        .setText(R.id.date, item.latest_time)
                        .setText(R.id.content, item.latest_content)
                        .getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, HomeNewsClassActivity.class);
                        // The "type" and "title" extras are what HomeNewsListActivity reads in
                        // restoreState on first creation.
                        startActivity(
                                new Intent(HomeNewsClassActivity.this, HomeNewsListActivity.class)
                                        .putExtra("type", item.type)
                                        .putExtra("title", item.name)
                        );
                    }
                });
                // The circle placeholder shows until the icon at item.icon loads; context comes
                // from RecyclerAdapter.
                Glide.with(context)
                        .load(item.icon)
                        .placeholder(R.drawable.bg_circle_40)
                        .into((ImageView) helper.getView(R.id.iv));
            }
        };
        recyclerView.setAdapter(recyclerAdapter);
    }

    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
        super.onResume();
        // Loading on every resume instead of once in onCreate refetches the categories whenever
        // this screen returns to the front, for example after coming back from a message list.
        loadNewsCategories();
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public void onLoadError() { }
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
