/*
 * Shows the user's visit records in a list that can be narrowed to one patient through a patient
 * filter panel. Records are requested through a RequestPagerBuilder kept in requestBuilder, and
 * the result is handed to onLoadSuccess, which rebinds recordAdapter. The header switches between
 * a "select" state and a "cancel" state. Tapping select fetches the patient list, opens the panel
 * and switches to cancel. Picking a patient stores selectedPatientId, closes the panel and reloads
 * records, with or without the patient_visit_id parameter. onResume reloads only when needReload
 * was set elsewhere or a record was opened, so onCreate itself starts no request.
 */
package com.lanrelor.monkey.rubikapp.home;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bonree.agent.android.harvest.ActivityInfo;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.pacific.adapter.RecyclerAdapter;
import com.pacific.adapter.RecyclerAdapterHelper;
import com.pacific.recyclerview.SuperRecyclerView;
import com.lanbevo.lanrelor.httpclient.base.BaseLoadingActivity;
import com.lanbevo.lanrelor.httpclient.builder.RequestPagerBuilder;
import com.lanbevo.lanrelor.httpclient.inter.RequestFinish;
import com.lanbevo.lanrelor.rubikui.utils.ViewUtils;
import com.lanrelor.monkey.rubikapp.R;
import com.lanrelor.monkey.rubikapp.model.ListItemHomeVisitingRecord;
import com.lanrelor.monkey.rubikapp.model.ListItemHomeVisitingRecordPatient;
import com.lanrelor.monkey.rubikapp.utils.RouteUtils;

import java.util.ArrayList;

/**
 * 就诊记录
 */
@Instrumented
public class HomeRecordActivity extends BaseLoadingActivity {
    /**
     * Static flag that other code can set to force a full reload on the next onResume; that reload
     * also resets the filter to "all" and clears this flag.
     */
    public static boolean needReload = false;

    private LinearLayout patientLayout;
    private SuperRecyclerView patientList;
    private SuperRecyclerView recordList;
    private ImageView logoView;
    private TextView titleView;
    private ImageButton rightButton;
    private TextView selectView;
    private TextView cancelView;
    private View emptyView;

    private ArrayList<ListItemHomeVisitingRecordPatient> patients = new ArrayList<>();
    RecyclerAdapter recordAdapter;
    RequestPagerBuilder requestBuilder;
    /**
     * Set when a record row is tapped, so the next onResume re-sends the last request and keeps
     * the current patient filter.
     */
    private boolean itemClicked = false;
    /**
     * patient_visit_id of the chosen filter entry; "all" matches the synthetic first entry added
     * in showPatients and means no patient parameter is sent.
     */
    private String selectedPatientId = "all";

    /**
     * Receives the loaded data and treats it as a list of records; the unchecked cast relies on
     * the parseList type set in loadRecords or loadRecordsForPatient.
     */
    @Override
    public void onLoadSuccess(Object data) {
        showRecords((ArrayList<ListItemHomeVisitingRecord>) data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Monitoring-agent trace calls wrap the whole of onCreate; the same pattern brackets super
        // calls in the other lifecycle methods.
        ActivityInfo.startTraceActivity(this.getClass().getName());

        super.onCreate(savedInstanceState);
        setLoadingContentView(R.layout.layout_home_page_visiting_record_main);

        bindViews();
        initAdapter();
        setupHeader();

        ActivityInfo.endTraceActivity(this.getClass().getName());
    }

    /**
     * Builds the record adapter once with an empty list; showRecords later fills it, so this must
     * run before any load result arrives.
     */
    private void initAdapter(){
        recordAdapter = new RecyclerAdapter<ListItemHomeVisitingRecord>(this, new ArrayList<>(),
                new int[]{R.layout.list_item_home_page_visiting_record}) {
            @Override
            protected void convert(RecyclerAdapterHelper helper, final ListItemHomeVisitingRecord item) {
                helper.setText(R.id.tv_name, item.patient_name)
                        .setText(R.id.tv_dept, item.dept_name)
                        .setText(R.id.tv_date, item.medical_date)
                        .setText(R.id.tv_status, item.order_status_name);
                // The clinic tag is shown only for a non-empty clinic type name; the view is
                // toggled both ways because row views are reused.
                if (item.clinic_type_name != null && item.clinic_type_name.length() > 0) {
                    ViewUtils.setGone(helper.getItemView().findViewById(R.id.tv_clinic), false);
                    helper.setText(R.id.tv_clinic, item.clinic_type_name);
                } else {
                    ViewUtils.setGone(helper.getItemView().findViewById(R.id.tv_clinic), true);
                }

                // 状态的颜色
                try {
                    ((TextView) helper.getItemView().findViewById(R.id.tv_status)).setTextColor(Color.parseColor(item.order_status_name_color));
                } catch (Exception e) {
                    // An unparsable or missing colour string makes Color.parseColor throw, and the
                    // status text then falls back to a fixed colour instead of failing the bind.
                    e.printStackTrace();
                    ((TextView) helper.getItemView().findViewById(R.id.tv_status)).setTextColor(Color.parseColor("#ff4200"));
                }

                // 标签
                LinearLayout labelLayout = (LinearLayout) helper.getItemView().findViewById(R.id.llyt_label);
                // Reused rows still hold label views from their last binding, so they are cleared
                // before the current item's labels are added.
                labelLayout.removeAllViews();
                if (item.labels != null && item.labels.length() > 0) {
                    for (int i = 0; i < item.labels.length(); i++) {
                        // Each label entry gets its own inflated view, which is inflated without a
                        // parent and then appended, so an item with 3 labels ends up with 3 child
                        // views.
                        View view = LinearLayout.inflate(HomeRecordActivity.this, R.layout.list_item_home_page_visiting_record_label, null);
                        // label
                        ((TextView) view.findViewById(R.id.tv_label)).setText(item.labels.optString(i));
                        labelLayout.addView(view);
                    }
                }

                helper.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v,HomeRecordActivity.class);
                        // The flag is set before leaving for the detail page so the list refreshes
                        // when this activity resumes.
                        itemClicked = true;
                        RouteUtils.openHybridPage(HomeRecordActivity.this, item.detail_url);
                    }
                });
            }
        };
    }

    /**
     * 就诊记录请求
     */
    private void loadRecords() {
        // Replaces requestBuilder with an unfiltered request; onResume reuses whichever builder
        // was stored last.
        requestBuilder = new RequestPagerBuilder(this)
                .api("visitingRecordList")
                .paged()
                .parseList("list", ListItemHomeVisitingRecord.class);
        requestBuilder.request();
    }

    /**
     * Shows the background view as a loading state, then stores a request filtered by the given
     * patient_visit_id.
     */
    private void loadRecordsForPatient(String patientVisitId) {
        ViewUtils.setGone(emptyView, false);
        requestBuilder = new RequestPagerBuilder(this)
                .api("visitingRecordList")
                .paged()
                .param("patient_visit_id", patientVisitId)
                .parseList("list", ListItemHomeVisitingRecord.class);
        requestBuilder.request();
    }

    private void bindViews() {
        patientLayout = (LinearLayout) findViewById(R.id.llyt_patient);
        emptyView = findViewById(R.id.rclv_bg);
        logoView = (ImageView) findViewById(R.id.header_logo);
        titleView = (TextView) findViewById(R.id.header_title);
        rightButton = (ImageButton) findViewById(R.id.ibtn_right_small);
        selectView = (TextView) findViewById(R.id.tv_select);
        cancelView = (TextView) findViewById(R.id.tv_qx);
        patientList = (SuperRecyclerView) findViewById(R.id.rclv_patient);
        recordList = (SuperRecyclerView) findViewById(R.id.rclv);
        // Both lists need a layout manager before any adapter is attached.
        patientList.setLayoutManager(new LinearLayoutManager(this));
        recordList.setLayoutManager(new LinearLayoutManager(this));
    }

    private void setupHeader() {
        ViewUtils.setGone(logoView, true);
        titleView.setText("就诊记录");
    }

    /**
     * Patient list results come through the setOnFinish callback rather than onLoadSuccess, so
     * they never reach showRecords; on arrival the header switches to cancel and the panel is
     * filled.
     */
    private void loadPatients() {
        new RequestPagerBuilder(HomeRecordActivity.this)
                .api("patientVisitList")
                .paged()
                .parseList("list", ListItemHomeVisitingRecordPatient.class)
                .setOnFinish(new RequestFinish() {
                    @Override
                    public void onFinish(Object o) {
                        showFilterCancel();
                        showPatients((ArrayList<ListItemHomeVisitingRecordPatient>) o);
                    }
                })
                .request();
    }

    /**
     * Cancel state: the right button and select label are set gone, the cancel label and patient
     * panel are set visible, and tapping cancel returns to the select state.
     */
    private void showFilterCancel() {
        ViewUtils.setGone(rightButton, true);
        ViewUtils.setGone(selectView, true);
        ViewUtils.setGone(cancelView, false);

        ViewUtils.setGone(patientLayout, false);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v,HomeRecordActivity.class);
                showFilterSelect();
            }
        });
    }

    /**
     * Select state: only the select label stays visible and the patient panel is hidden; tapping
     * select fetches patients again.
     */
    private void showFilterSelect() {
        ViewUtils.setGone(rightButton, true);
        ViewUtils.setGone(selectView, false);
        ViewUtils.setGone(cancelView, true);

        ViewUtils.setGone(patientLayout, true);
        selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v,HomeRecordActivity.class);
                loadPatients();
            }
        });
    }

    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity(this.getClass().getName(), this.getClass().getName());

        super.onResume();
        // 有新数据
        if (needReload) {
            // Full reload path: clears needReload, requests all records and resets the filter id
            // to "all".
            ViewUtils.setGone(emptyView, false);
            needReload = false;
            loadRecords();
            showFilterSelect();
            selectedPatientId = "all";
        } else if (itemClicked) {
            // Return from a record's detail page: resends the stored request, so a filter for one
            // patient stays in effect.
            ViewUtils.setGone(emptyView, false);
            itemClicked = false;
            showFilterSelect();
            requestBuilder.request();
        }

        ActivityInfo.endResumeTrace(this.getClass().getName());
    }

    public void showPatients(ArrayList<ListItemHomeVisitingRecordPatient> list) {
        patients = list;
        // Mutates the received list by inserting the "all" entry at index 0, so the list shown
        // always has one more entry than the server returned.
        patients.add(0, new ListItemHomeVisitingRecordPatient("all", "全部"));

        RecyclerAdapter patientAdapter = new RecyclerAdapter<ListItemHomeVisitingRecordPatient>(this, patients,
                new int[]{R.layout.list_item_home_page_visiting_record_patient}) {
            @Override
            protected void convert(RecyclerAdapterHelper helper, final ListItemHomeVisitingRecordPatient item) {
                helper.setText(R.id.tv_name, item.patient_name);
                // Only the row whose id equals selectedPatientId shows the selection mark; with
                // the default "all", only the inserted first row is marked.
                ViewUtils.setGone(helper.getItemView().findViewById(R.id.iv_select), !selectedPatientId.equals(item.patient_visit_id));
                helper.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v,HomeRecordActivity.class);
                        selectedPatientId = item.patient_visit_id;
                        showFilterSelect();
                        // Choosing the "all" entry sends the unfiltered request; any other entry
                        // sends its own patient_visit_id.
                        if ("all".equals(selectedPatientId)) {
                            loadRecords();
                        } else {
                            loadRecordsForPatient(item.patient_visit_id);
                        }
                    }
                });
            }
        };
        patientList.setAdapter(patientAdapter);
    }

    public void showRecords(ArrayList<ListItemHomeVisitingRecord> list) {
        ViewUtils.setGone(emptyView, true);

        // Clearing before addAll replaces the rows instead of appending, so each load result shows
        // only its own page.
        recordAdapter.clear();

        recordAdapter.addAll(list);
        // The adapter is reattached on every result, even though it is the same instance each
        // time.
        recordList.setAdapter(recordAdapter);
    }

    @Override
    public void finish() {
        super.finish();
        // The monitoring finish event is reported after the platform finish call.
        ActivityInfo.finishActivity(this.getClass().getName());
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(this.getClass().getName());
        super.onPause();
    }

    @Override
    public void onStart() {
        // Start tracing brackets super.onStart, using the simple class name rather than the full
        // name used elsewhere.
        ActivityInfo.onStartTrace(this.getClass().getSimpleName());
        super.onStart();
        ActivityInfo.endStartTrace(this.getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }
}
