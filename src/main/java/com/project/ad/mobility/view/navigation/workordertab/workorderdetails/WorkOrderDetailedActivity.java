/*
 * Shows one work order's details screen. Header fields come from the launching Intent's extras.
 * The task, MPZ, work-time, issue-requisition and resource sections are filled from local database
 * queries through the shared `sql` helper, keyed by work_order_id. A single onClick handles every
 * tap: section headers toggle visibility, the date label reloads work time for a picked day, and
 * action buttons check local data, build JSON through JsonGenerator and queue a request through
 * CommonFunctions.setRequest and startAlarmSyncService. Each send links the affected rows to the
 * returned request id, and later checks read those requests' statuses to find what is unsent or
 * failed. checkStatusCode runs on every resume and hides actions according to
 * work_order_status_code.
 */
package com.project.ad.mobility.view.navigation.workordertab.workorderdetails;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.project.ad.mobility.R;
import com.project.ad.mobility.adapters.tabadapter.worktask.WorkTaskListAdapter;
import com.project.ad.mobility.adapters.tabadapter.worktask.mpz.WorkOrderTaskMpzAdapter;
import com.project.ad.mobility.adapters.tabadapter.worktask.requisition.WorkOrderTaskRequisitionIssueAdapter;
import com.project.ad.mobility.adapters.tabadapter.worktask.taskdetails.resource.WorkOrderTaskResourceAdapter;
import com.project.ad.mobility.adapters.tabadapter.worktask.worktime.WorkOrderWorkTimeAdapter;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.model.modeltab.worktask.WorkOrderIssueRequisitionModel;
import com.project.ad.mobility.model.modeltab.worktask.WorkOrderTaskModel;
import com.project.ad.mobility.model.modeltab.worktask.WorkOrderTaskMpzModel;
import com.project.ad.mobility.model.modeltab.worktask.WorkOrderTaskResourceModel;
import com.project.ad.mobility.model.modeltab.worktask.WorkOrderWorkTimeModel;
import com.project.ad.mobility.util.CommonFunctions;
import com.project.ad.mobility.util.JsonGenerator;
import com.project.ad.mobility.util.NumberFormat;
import com.project.ad.mobility.util.SingleToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements View.OnClickListener so one onClick method serves every clickable view registered in
 * onCreate; it tells the views apart by comparing references.
 */
public class WorkOrderDetailedActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Bound as the parameter of nearly every query and passed as the owner id of every request
     * created here. It comes from the "work_order_id" extra and is never checked for null.
     */
    private String work_order_id;
    private String work_order_code;
    private String work_order_type;
    private String work_order_toir_type;
    private String work_order_equipment;
    private String work_order_unit;
    private String work_order_curator;
    private String work_order_dates;
    private String work_order_status;
    private String work_order_desc;
    /**
     * Compared against "1", "2" and "3" in checkStatusCode and passed to every task model. A
     * switch on a null String throws NullPointerException, so the extra must be present before
     * onResume runs.
     */
    private String work_order_status_code;
    private TextView tv_workOrderTitle;
    private TextView tv_workOrderEquipment;
    private TextView tv_workOrderType;
    private TextView tv_workOrderToirType;
    private TextView tv_workOrderUnit;
    private TextView tv_workOrderCurator;
    private TextView tv_workOrderDates;
    private TextView tv_workOrderStatus;
    private TextView tv_work_order_desc;
    /**
     * Action buttons. checkStatusCode hides some of them by status code, and onClick validates
     * local data before each one sends anything.
     */
    private Button btnSendWorkData;
    private Button btnSendMpz;
    private Button btnSendForce;
    private Button btnSendAssignment;
    /**
     * Header rows of the four collapsible sections. Each row and its arrow button below trigger
     * the same toggle in onClick.
     */
    private LinearLayout llShowTaskList;
    private LinearLayout llShowMpzList;
    private LinearLayout llShowWorkList;
    private LinearLayout llShowRequisitionList;
    /**
     * Section borders that the status-3 branch of checkStatusCode hides as whole blocks.
     */
    private LinearLayout llBorderMpz;
    private LinearLayout llBorderWork;
    private LinearLayout llBorderIssues;
    private LinearLayout llBorderResources;
    /**
     * Holds the chosen work-time date as dd.MM.yyyy text. The date picker and showWorkTime both
     * read the date back from this view, so its text is the only store of the current date.
     */
    private TextView tvWorkTimeDate;
    RecyclerView rvMpzList;
    RecyclerView rvWorkList;
    
    private Button btnShowTaskList;
    private Button btnShowWorkList;
    private Button btnShowMpzList;
    private Button btnShowRequisitionList;
    private Button btnSendWorkOrderFinish;
    private Button btnBindUnplanned;
    /**
     * Containers toggled by the MPZ, requisition and work-time headers. onCreate collapses them
     * before any data loads.
     */
    LinearLayout llMpzList;
    LinearLayout llRequisitionList;
    LinearLayout llWorkList;
    RecyclerView rvTaskList;
    
    private TextView tv_workOrderJson;
    /**
     * Created in onCreate and shared by every query, update and transaction here. It is also
     * passed to CommonFunctions and JsonGenerator.
     */
    private SqlOperation sql;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_order_detailed);
        setTitle("Паспорт РЗ");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();
        
        // The code is used only as the title text. When the extra is absent, a fixed literal is
        // shown in its place.
        if (intent.getStringExtra("work_order_code") != null) {
            work_order_code = intent.getStringExtra("work_order_code");
        } else {
            work_order_code = "KEK";
        }

        // Must exist before the show* calls further down, because all of them query through it.
        sql = new SqlOperation(getApplicationContext());
        
        work_order_id = intent.getStringExtra("work_order_id");
        work_order_type = intent.getStringExtra("work_order_type");
        work_order_toir_type = intent.getStringExtra("work_order_toir_type");
        work_order_equipment = intent.getStringExtra("work_order_equipment");
        work_order_unit = intent.getStringExtra("work_order_unit");
        work_order_curator = intent.getStringExtra("work_order_curator");
        work_order_dates = intent.getStringExtra("work_order_dates");
        work_order_status = intent.getStringExtra("work_order_status");
        work_order_desc = intent.getStringExtra("work_order_desc");
        work_order_status_code = intent.getStringExtra("work_order_status_code");

        tv_workOrderTitle = (TextView) findViewById(R.id.tv_work_order_details_title);
        tv_workOrderEquipment = (TextView) findViewById(R.id.tv_work_order_details_equipment);
        tv_workOrderType = (TextView) findViewById(R.id.tv_work_order_details_type);
        tv_workOrderToirType = (TextView) findViewById(R.id.tv_work_order_details_toir_type);
        tv_workOrderUnit = (TextView) findViewById(R.id.tv_work_order_details_unit);
        tv_workOrderCurator = (TextView) findViewById(R.id.tv_work_order_details_curator);
        tv_workOrderDates = (TextView) findViewById(R.id.tv_work_order_details_dates);
        tv_workOrderStatus = (TextView) findViewById(R.id.tv_work_order_details_status);
        tv_work_order_desc = (TextView) findViewById(R.id.tv_work_order_detail_desc);
        tvWorkTimeDate = (TextView) findViewById(R.id.tv_work_order_work_time_datepicker);

        // Today's date in dd.MM.yyyy form. The date picker later splits this text on dots and
        // showWorkTime binds it as work_date, so the format must match both.
        tvWorkTimeDate.setText(new SimpleDateFormat("dd.MM.yyyy").format(new Date()));

        rvTaskList = (RecyclerView) findViewById(R.id.rv_work_order_task_list);
        // Starts collapsed. The toggle in onClick and the status-3 branch of checkStatusCode are
        // what expand it.
        rvTaskList.setVisibility(View.GONE);

        llBorderMpz = (LinearLayout) findViewById(R.id.ll_work_order_mpz_border);
        llBorderWork = (LinearLayout) findViewById(R.id.ll_work_order_work_time_border);
        llBorderIssues = (LinearLayout) findViewById(R.id.ll_work_order_issue_border);
        llBorderResources = (LinearLayout) findViewById(R.id.ll_work_order_resources_border);

        llShowTaskList = (LinearLayout) findViewById(R.id.ll_show_task_list);
        llShowWorkList = (LinearLayout) findViewById(R.id.ll_show_task_work_time_list);
        llShowMpzList = (LinearLayout) findViewById(R.id.ll_show_mpz_list);
        llShowRequisitionList = (LinearLayout) findViewById(R.id.ll_show_task_req_list);

        btnShowTaskList = (Button) findViewById(R.id.btn_work_task_list_expand);
        btnShowWorkList = (Button) findViewById(R.id.btn_work_task_work_time_expand);
        btnShowMpzList = (Button) findViewById(R.id.btn_work_task_mpz_expand);
        btnShowRequisitionList = (Button) findViewById(R.id.btn_work_task_requisition_expand);
        
        // Each section registers both its header row and its arrow button, and onClick treats a
        // tap on either as the same toggle.
        llShowTaskList.setOnClickListener(this);
        llShowMpzList.setOnClickListener(this);
        llShowWorkList.setOnClickListener(this);
        llShowRequisitionList.setOnClickListener(this);
        tvWorkTimeDate.setOnClickListener(this);

        btnShowRequisitionList.setOnClickListener(this);
        btnShowTaskList.setOnClickListener(this);
        btnShowMpzList.setOnClickListener(this);
        btnShowWorkList.setOnClickListener(this);

        llMpzList = (LinearLayout) findViewById(R.id.ll_work_order_mpz_list);
        llWorkList = (LinearLayout) findViewById(R.id.ll_work_order_work_time_list);
        llRequisitionList = (LinearLayout) findViewById(R.id.ll_work_order_requisition);

        // All three sections start collapsed; rvTaskList was collapsed above.
        llMpzList.setVisibility(View.GONE);
        llWorkList.setVisibility(View.GONE);
        llRequisitionList.setVisibility(View.GONE);

        btnSendWorkData = (Button) findViewById(R.id.btn_work_order_send_data);
        btnSendWorkOrderFinish = (Button) findViewById(R.id.btn_work_order_finish);
        btnSendMpz = (Button) findViewById(R.id.btn_work_order_send_mpz);
        btnSendForce = (Button) findViewById(R.id.btn_work_order_force_close);
        btnSendAssignment = (Button) findViewById(R.id.btn_work_order_send_assignment);
        btnBindUnplanned = (Button) findViewById(R.id.btn_work_order_detail_bind_unplanned);
        
        // Header values are shown as received. Equipment and description get a fixed label prefix.
        tv_workOrderTitle.setText(work_order_code);
        tv_workOrderType.setText(work_order_type);
        tv_workOrderToirType.setText(work_order_toir_type);
        tv_workOrderEquipment.setText("Оборудование: " + work_order_equipment);
        tv_workOrderUnit.setText(work_order_unit);
        tv_workOrderCurator.setText(work_order_curator);
        tv_workOrderDates.setText(work_order_dates);
        tv_work_order_desc.setText("Описание: " + work_order_desc);

        // The loads run only after every view is bound. showWorkTime takes the date that was
        // already written into tvWorkTimeDate.
        addWorkOrderStatus();
        showWorkOrderTaskList();
        showWorkOrderResources();
        showMpz();
        showWorkOrderTaskIssueRequisition();
        showWorkTime(tvWorkTimeDate.getText().toString());

        tv_workOrderJson = findViewById(R.id.tv_work_order_json);
        // The new object is not stored; it is built just before the static formatString call. That
        // call formats the JSON returned by getWorkOrderJson for display.
        new CommonFunctions(getApplicationContext(), sql);
        tv_workOrderJson.setText(CommonFunctions.formatString(sql.getWorkOrderJson(work_order_id)));

        // The action buttons are wired last, after all lists have loaded. checkStatusCode later
        // adjusts their visibility in onResume.
        btnSendWorkData.setOnClickListener(this);
        btnSendWorkOrderFinish.setOnClickListener(this);
        btnSendMpz.setOnClickListener(this);
        btnSendForce.setOnClickListener(this);
        btnSendAssignment.setOnClickListener(this);
        btnBindUnplanned.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each block is a separate if on the view reference. Every view appears in only one
        // condition, so one tap runs at most one block.
        if (v == btnShowTaskList || v == llShowTaskList) {
            // isShown is true only when the view and all its ancestors are visible. A section
            // inside a hidden parent therefore reads as collapsed, and the tap makes it VISIBLE.
            // The arrow icon is swapped to match the new state.
            if (rvTaskList.isShown()) {
                btnShowTaskList.setBackgroundResource(R.drawable.ic_expand_more);
                rvTaskList.setVisibility(View.GONE);
            } else {
                btnShowTaskList.setBackgroundResource(R.drawable.ic_expand_less);
                rvTaskList.setVisibility(View.VISIBLE);
            }
        }
        if (v == btnShowMpzList || v == llShowMpzList) {
            if (llMpzList.isShown()) {
                btnShowMpzList.setBackgroundResource(R.drawable.ic_expand_more);
                llMpzList.setVisibility(View.GONE);
            } else {
                btnShowMpzList.setBackgroundResource(R.drawable.ic_expand_less);
                llMpzList.setVisibility(View.VISIBLE);
            }
        }
        if (v == btnShowWorkList || v == llShowWorkList) {
            if (llWorkList.isShown()) {
                btnShowWorkList.setBackgroundResource(R.drawable.ic_expand_more);
                llWorkList.setVisibility(View.GONE);
            } else {
                btnShowWorkList.setBackgroundResource(R.drawable.ic_expand_less);
                llWorkList.setVisibility(View.VISIBLE);
            }
        }
        if (v == btnShowRequisitionList || v == llShowRequisitionList) {
            if (llRequisitionList.isShown()) {
                btnShowRequisitionList.setBackgroundResource(R.drawable.ic_expand_more);
                llRequisitionList.setVisibility(View.GONE);
            } else {
                btnShowRequisitionList.setBackgroundResource(R.drawable.ic_expand_less);
                llRequisitionList.setVisibility(View.VISIBLE);
            }
        }
        if (v == tvWorkTimeDate) {
            // DatePickerDialog reports a zero-based month, hence month + 1. Day and month are
            // left-padded to two digits so the text stays in dd.MM.yyyy form; for example, day 5
            // and month index 2 give "05.03." followed by the year. The work-time list then
            // reloads for the new date.
            DatePickerDialog.OnDateSetListener myDateListener = (arg0, year, month, dayOfMonth) -> {
                tvWorkTimeDate.setText(
                        StringUtils.leftPad(String.valueOf(dayOfMonth), 2, "0") + "." +
                                StringUtils.leftPad(String.valueOf(month + 1), 2, "0") + "." +
                                year);
                showWorkTime(tvWorkTimeDate.getText().toString());
            };
            try {
                // Opens the picker on the date currently shown, turning the month back into a
                // zero-based index. If the text does not split into three numeric parts, parsing
                // or indexing throws, and the catch opens the picker on a fixed fallback date
                // instead.
                String[] dateParts = tvWorkTimeDate.getText().toString().split("\\.");
                new DatePickerDialog(this, android.R.style.Theme_Holo_Dialog, myDateListener, Integer.parseInt(dateParts[2]), Integer.parseInt(dateParts[1]) - 1, Integer.parseInt(dateParts[0])).show();
            } catch (Exception e1) {
                new DatePickerDialog(this, android.R.style.Theme_Holo_Dialog, myDateListener, 2019, 11, 1).show();
            }
            
        }
        // Closing runs five lookups first, all keyed by work_order_id, then checks the results in
        // a fixed order. The first unmet condition decides the toast, and alertWorkFinish opens
        // only when every check passes.
        if (v == btnSendWorkOrderFinish) {
            //Проверка наличия истории выполнения задач
            String query = "SELECT t.work_order_id,\n" +
                    "       t1.work_order_task_id,\n" +
                    "       t2.task_time_start,\n" +
                    "       t2.task_time_finish\n" +
                    "  FROM work_order_tab t\n" +
                    "       LEFT JOIN\n" +
                    "       work_order_task_tab t1 ON t.work_order_id = t1.work_order_id\n" +
                    "       LEFT JOIN\n" +
                    "       work_order_task_time_tab t2 ON t1.work_order_task_id = t2.work_order_task_id\n" +
                    " WHERE t.work_order_id = ? AND \n" +
                    "       t2.task_time_start IS NOT NULL AND \n" +
                    "       t2.task_time_finish IS NOT NULL\n" +
                    "LIMIT 1;\n";

            // mp gets a row only when some task of this order has a time entry with both start and
            // finish set, that is, at least one completed timing exists.
            Map<String, String> mp = sql.getSP(query, new String[]{work_order_id});

            //Проверка статуса запроса по РЗ
            query = "SELECT t.work_order_id\n" +
                    "  FROM work_order_tab t\n" +
                    "       LEFT JOIN\n" +
                    "       request_tab t1 ON t.request_id = t1.request_id\n" +
                    "       LEFT JOIN\n" +
                    "       status_tab t2 ON t1.status_id = t2.status_id\n" +
                    " WHERE (t.request_id IS NULL OR \n" +
                    "        t2.status_code IN ('ERROR') )\n" +
                    "        AND t.work_order_id = ?;\n";

            // mp2 gets a row when the order has no request yet, or when its request's status is
            // ERROR. A row here is what lets closing go on.
            Map<String, String> mp2 = sql.getSP(query, new String[]{work_order_id});

            //Проверка осталось ли МПЗ
            query = "SELECT t.work_order_id\n" +
                    "  FROM work_order_mpz_fact_tab t\n" +
                    "       LEFT JOIN\n" +
                    "       request_tab t1 ON t.request_id = t1.request_id\n" +
                    "       LEFT JOIN\n" +
                    "       status_tab t2 ON t1.status_id = t2.status_id\n" +
                    " WHERE (t.request_id IS NULL\n" +
                    "        OR t2.status_code IN ('PROCESS')\n" +
                    "        OR t2.status_code IN ('ERROR'))\n" +
                    "        AND t.work_order_id = ?\n" +
                    "        AND t.mpz_id IN (SELECT mpz_id FROM work_order_mpz_tab WHERE work_order_id = ?);\n";

            // mpMpz gets a row for any fact of a planned MPZ that is unsent (no request) or whose
            // request is in PROCESS or ERROR status. Closing requires that no such row exists. The
            // id is bound twice, once for each placeholder.
            Map<String, String> mpMpz = sql.getSP(query, new String[]{work_order_id, work_order_id});

            //Проверка статусов назначений
            query = "SELECT t.work_order_id\n" +
                    "  FROM work_order_assignment_tab t\n" +
                    "       LEFT JOIN\n" +
                    "       request_tab t1 ON t.request_id = t1.request_id\n" +
                    "       LEFT JOIN\n" +
                    "       status_tab t2 ON t1.status_id = t2.status_id\n" +
                    " WHERE (t.request_id IS NULL\n" +
                    "                OR t2.status_code IN ('PROCESS')\n" +
                    "                OR t2.status_code IN ('ERROR'))\n" +
                    "        AND t.work_order_id = ?;\n";

            // mpAss gets a row for any assignment of this order that has no request or a
            // PROCESS/ERROR request. Closing requires that none exists.
            Map<String, String> mpAss = sql.getSP(query, new String[]{work_order_id});

            //Проверка трудозатрат
            query = "SELECT t0.work_order_id, count(t.work_time_cnt) force_cnt\n" +
                    "  FROM work_order_force_fact_tab t\n" +
                    "       LEFT JOIN\n" +
                    "       work_order_force_tab t0 ON t0.work_order_task_id = t.work_order_task_id\n" +
                    "       LEFT JOIN\n" +
                    "       request_tab t1 ON t.request_id = t1.request_id\n" +
                    "       LEFT JOIN\n" +
                    "       status_tab t2 ON t1.status_id = t2.status_id\n" +
                    " WHERE (t.request_id IS NULL\n" +
                    "                OR t2.status_code IN ('PROCESS')\n" +
                    "                OR t2.status_code IN ('ERROR')) AND \n" +
                    "       t0.work_order_id = ?;";

            // force_cnt counts non-null work_time_cnt values on force facts that are unsent or in
            // PROCESS/ERROR status for this order's force rows. As an aggregate it returns a
            // count, and closing needs that count to be zero.
            Map<String, String> mpForce = sql.getSP(query, new String[]{work_order_id});

            // The checks run in this order: requisitions filled, no sent status, a completed
            // timing (mp), an order request that is absent or ERROR (mp2), no open MPZ fact
            // (mpMpz), force resources present, zero open force facts, no open assignment (mpAss).
            // Each failure shows its own toast and stops the chain.
            if (sql.isIssueRequisitionFilled(work_order_id)) {
                if (!sql.isWorkOrderStatusSend(work_order_id)) {
                    if (mp.get("work_order_id") != null) {
                        if (mp2.get("work_order_id") != null) {
                            if (mpMpz.get("work_order_id") == null) {
                                if (sql.isWorkForceResourcesExist(work_order_id)) {
                                    // force_cnt is parsed as a double. "0" passes, and any
                                    // positive count such as "2" blocks the close with the labour
                                    // toast.
                                    if (Double.parseDouble(mpForce.get("force_cnt")) == 0) {
                                        if (mpAss.get("work_order_id") == null) {
                                            alertWorkFinish();
                                        } else {
                                            SingleToast.show(getApplicationContext(), "Нельзя закрыть РЗ! Проверьте заполнение Назначений", Toast.LENGTH_LONG);
                                        }
                                    } else {
                                        SingleToast.show(getApplicationContext(), "Нельзя закрыть РЗ! Проверьте заполнение Трудозатрат", Toast.LENGTH_LONG);
                                    }
                                } else {
                                    SingleToast.show(getApplicationContext(), "Отсутсвуют трудозатраты", Toast.LENGTH_SHORT);
                                }
                            } else {
                                SingleToast.show(getApplicationContext(), "Нельзя закрыть РЗ! Проверьте заполнение МПЗ", Toast.LENGTH_LONG);
                            }
                        } else {
                            SingleToast.show(getApplicationContext(), "РЗ уже закрыто или отправлен запрос на изменение статуса", Toast.LENGTH_LONG);
                        }
                    } else {
                        SingleToast.show(getApplicationContext(), "Отсутсвует история выполнения задач", Toast.LENGTH_LONG);
                    }
                } else {
                    SingleToast.show(WorkOrderDetailedActivity.this, "Закрытие невозможно! Ожидается получение паспорта РЗ", Toast.LENGTH_LONG);
                }
            } else {
                SingleToast.show(WorkOrderDetailedActivity.this, "Закрытие невозможно! Есть несписанный остаток по МПЗ", Toast.LENGTH_LONG);
            }
        }
        // Sending is blocked while isWorkOrderStatusSend reports true for this order. Otherwise
        // sendWorkData opens all three send confirmations.
        if (v == btnSendWorkData) {
            if (!sql.isWorkOrderStatusSend(work_order_id)) {
                sendWorkData();
            } else {
                SingleToast.show(WorkOrderDetailedActivity.this, "Отправка невозможна! Ожидается получение паспорта РЗ", Toast.LENGTH_LONG);
            }
        }
        // These buttons open their confirmation directly, without the isWorkOrderStatusSend check
        // used above.
        if (v == btnSendMpz) alertSendMpz();
        if (v == btnSendForce) alertSendForce();
        if (v == btnSendAssignment) alertSendAssignment();

        // Binding needs at least one completed timing on this order (isBindTimerExist) and no
        // timing still running (isBindTimerIsFinished) before the dialog opens.
        if (v == btnBindUnplanned) {
            if (isBindTimerExist()) {
                if (isBindTimerIsFinished())
                    bindUnplannedWorkDialog();
                else
                    SingleToast.show(getApplicationContext(), "Остановите таймер в задаче",
                            Toast.LENGTH_SHORT);
            } else {
                SingleToast.show(getApplicationContext(), "Отсутствует история выполнения задачи",
                        Toast.LENGTH_LONG);
            }
        }
    }

    private boolean isOpenTaskExist() {
        return false;
    }

    /**
     * Rebuilds the work-time list for one date, with one row per employee linked to this order's
     * force rows and that date's hours split into four sums. It runs from onCreate, onRestart, the
     * refresh item and the date picker. Each call looks up the view again, sets a new layout
     * manager and replaces the adapter.
     */
    private void showWorkTime(String date) {
        rvWorkList = findViewById(R.id.rv_work_order_task_work_time);

        GridLayoutManager gridLayout = new GridLayoutManager(getApplicationContext(), 1);
        rvWorkList.setLayoutManager(gridLayout);

        ArrayList<WorkOrderWorkTimeModel> work_time_model = new ArrayList<>();

        // Subquery a lists each employee on this order's force rows once, with a name made of the
        // last name plus the first letters of the first and middle names. a1 sums all hours on the
        // date, a2 the hours with no request or request status_id 0 or 1, a3 status_id 2, and a4
        // status_id 3. The left joins keep employees with no hours that day; their sums come back
        // null.
        String query = "select a.employee_name,\n" +
                "       a.employee_code,\n" +
                "       a1.cnt total_cnt,\n" +
                "       a2.cnt send_cnt,\n" +
                "       a3.cnt ellipse_cnt,\n" +
                "       a4.cnt error_cnt\n" +
                "from\n" +
                "(\n" +
                "SELECT t1.employee_id,\n" +
                "       t2.last_name ||' '|| substr(t2.first_name,1,1) || ' '|| substr(t2.middle_name,1,1) as employee_name, t2.employee_code \n" +
                "FROM  work_order_force_tab t1\n" +
                "left join employee_tab t2 on t1.employee_id = t2.employee_id\n" +
                "where t1.work_order_id = ?\n" +
                "group by t1.employee_id\n" +
                ") a\n" +
                "left join\n" +
                "(\n" +
                "SELECT t1.employee_id, sum(t.work_time_cnt) cnt \n" +
                "FROM work_order_force_fact_tab t\n" +
                "left join work_order_force_tab t1 on t.work_force_id = t1.work_force_id\n" +
                "where t1.work_order_id = ?\n" +
                "  and t.work_date IN (?)\n" +
                "group by t1.employee_id\n" +
                ") a1 on a.employee_id = a1.employee_id\n" +
                "left join\n" +
                "(\n" +
                "SELECT t1.employee_id, sum(t.work_time_cnt) cnt \n" +
                "FROM work_order_force_fact_tab t\n" +
                "left join work_order_force_tab t1 on t.work_force_id = t1.work_force_id\n" +
                "LEFT JOIN request_tab t2 ON t.request_id = t2.request_id\n" +
                "where t1.work_order_id = ?\n" +
                "  and t.work_date IN (?)\n" +
                "  and (t2.status_id IN (0, 1) OR t.request_id IS NULL)\n" +
                "group by t1.employee_id\n" +
                ") a2 on a.employee_id = a2.employee_id\n" +
                "left join\n" +
                "(\n" +
                "SELECT t1.employee_id, sum(t.work_time_cnt) cnt \n" +
                "FROM work_order_force_fact_tab t\n" +
                "left join work_order_force_tab t1 on t.work_force_id = t1.work_force_id\n" +
                "LEFT JOIN request_tab t2 ON t.request_id = t2.request_id\n" +
                "where t1.work_order_id = ?\n" +
                "  and t.work_date IN (?)\n" +
                "  and (t2.status_id IN (2))\n" +
                "group by t1.employee_id\n" +
                ") a3 on a.employee_id = a3.employee_id\n" +
                "left join\n" +
                "(\n" +
                "SELECT t1.employee_id, sum(t.work_time_cnt) cnt \n" +
                "FROM work_order_force_fact_tab t\n" +
                "left join work_order_force_tab t1 on t.work_force_id = t1.work_force_id\n" +
                "LEFT JOIN request_tab t2 ON t.request_id = t2.request_id\n" +
                "where t1.work_order_id = ?\n" +
                "  and t.work_date IN (?)\n" +
                "  and (t2.status_id IN (3))\n" +
                "group by t1.employee_id\n" +
                ") a4 on a.employee_id = a4.employee_id\n" +
                "ORDER BY a.employee_name";

        // Nine parameters bound in placeholder order: the id for a, then the id and the date for
        // each of a1 to a4. The date is matched as text with IN (?), so a stored work_date counts
        // only when it equals this dd.MM.yyyy string.
        ArrayList<Map<String, String>> workOrders = sql.readSP(query, new String[]{
                work_order_id,
                work_order_id,
                date,
                work_order_id,
                date,
                work_order_id,
                date,
                work_order_id,
                date
        });
        // Column aliases map to model arguments in order: name, code, total, sent, ellipse_cnt and
        // error_cnt.
        for (Map<String, String> mp : workOrders) {
            work_time_model.add(new WorkOrderWorkTimeModel(
                    mp.get("employee_name")
                    , mp.get("employee_code")
                    , mp.get("total_cnt")
                    , mp.get("send_cnt")
                    , mp.get("ellipse_cnt")
                    , mp.get("error_cnt")
            ));
        }
        WorkOrderWorkTimeAdapter mAdapter = new WorkOrderWorkTimeAdapter(getApplicationContext(), this, work_time_model);
        rvWorkList.setAdapter(mAdapter);
    }

    /**
     * Returns true when no task of this order has a timing with a start but no finish, meaning no
     * timer is running. An order with no timings at all also returns true, which is why onClick
     * calls isBindTimerExist first.
     */
    private boolean isBindTimerIsFinished() {
        String query = "SELECT t.work_order_id,\n" +
                "       t1.work_order_task_id,\n" +
                "       t2.task_time_start,\n" +
                "       t2.task_time_finish\n" +
                "  FROM work_order_tab t\n" +
                "       LEFT JOIN\n" +
                "       work_order_task_tab t1 ON t.work_order_id = t1.work_order_id\n" +
                "       LEFT JOIN\n" +
                "       work_order_task_time_tab t2 ON t1.work_order_task_id = t2.work_order_task_id\n" +
                " WHERE t.work_order_id = ? AND \n" +
                "       t2.task_time_start IS NOT NULL AND \n" +
                "       t2.task_time_finish IS NULL\n" +
                "LIMIT 1;\n";
        Map<String, String> mp = sql.getSP(query, new String[]{work_order_id});
        String work_order_id_result = mp.get("work_order_id");

        return (work_order_id_result == null);
    }

    /**
     * Same join and filter as the close check's first query. Returns true when at least one timing
     * of this order has both start and finish set.
     */
    private boolean isBindTimerExist() {
        String query = "SELECT t.work_order_id,\n" +
                "       t1.work_order_task_id,\n" +
                "       t2.task_time_start,\n" +
                "       t2.task_time_finish\n" +
                "  FROM work_order_tab t\n" +
                "       LEFT JOIN\n" +
                "       work_order_task_tab t1 ON t.work_order_id = t1.work_order_id\n" +
                "       LEFT JOIN\n" +
                "       work_order_task_time_tab t2 ON t1.work_order_task_id = t2.work_order_task_id\n" +
                " WHERE t.work_order_id = ? AND \n" +
                "       t2.task_time_start IS NOT NULL AND \n" +
                "       t2.task_time_finish IS NOT NULL\n" +
                "LIMIT 1;\n";
        Map<String, String> mp = sql.getSP(query, new String[]{work_order_id});
        String work_order_id_result = mp.get("work_order_id");

        return (work_order_id_result != null);
    }

    /**
     * Opens three separate confirmation dialogs at once: assignment first, then force, then MPZ,
     * so the MPZ dialog is shown last and sits on top. Each dialog sends only its own data when
     * confirmed, and cancelling one leaves the others open.
     */
    private void sendWorkData() {
        alertSendAssignment();
        alertSendForce();
        alertSendMpz();
    }

    @Override
    protected void onResume() {
        // onResume follows onCreate and every onRestart, so button visibility is recomputed each
        // time the screen comes back.
        super.onResume();
        checkStatusCode();
    }

    @Override
    protected void onRestart() {
        // Reloads tasks and work time when the user returns from another screen. The MPZ,
        // requisition and resource lists are not reloaded here, and checkStatusCode follows in
        // onResume.
        super.onRestart();
        showWorkOrderTaskList();
        showWorkTime(tvWorkTimeDate.getText().toString());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_detailed_work_order , menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home acts as back, and the refresh item reloads tasks, MPZ and work time but not
        // requisitions or resources. Every item still falls through to the super call, whose
        // result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_refresh_detailed_work_order:
                showWorkOrderTaskList();
                showMpz();
                showWorkTime(tvWorkTimeDate.getText().toString());
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Status "1" hides the send and finish buttons only while a close request is in BEGIN or
     * PROCESS status, and shows a view-only alert. Status "2" hides them always. Status "3" hides
     * the MPZ, issue and resource sections and all send buttons. Any other code changes nothing.
     * No code here makes these views visible again.
     */
    private void checkStatusCode() {

        switch (work_order_status_code) {
            case "1":
                if (isWorkInCloseProcess()) {
                    btnSendWorkData.setVisibility(View.GONE);
                    btnSendWorkOrderFinish.setVisibility(View.GONE);
                    // The OK listener is empty because AlertDialog dismisses itself on a button
                    // click. This method runs from onResume, so the alert appears again on every
                    // resume while the close request stays BEGIN or PROCESS.
                    new AlertDialog.Builder(this)
                            .setIcon(R.drawable.ic_add_alert_black_24dp)
                            .setTitle("Ожидается закрытие РЗ")
                            .setMessage("В текушем РЗ нельзя вносить изменения. Доступен только просмотр")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                }
                break;
            case "2":
                btnSendWorkData.setVisibility(View.GONE);
                btnSendWorkOrderFinish.setVisibility(View.GONE);
                break;
            case "3":
                llBorderResources.setVisibility(View.GONE);
                llBorderIssues.setVisibility(View.GONE);
                llBorderMpz.setVisibility(View.GONE);
                btnSendAssignment.setVisibility(View.GONE);
                btnSendForce.setVisibility(View.GONE);
                btnSendMpz.setVisibility(View.GONE);
                rvTaskList.setVisibility(View.VISIBLE);
                btnSendWorkOrderFinish.setVisibility(View.GONE);
                // INVISIBLE keeps this button's layout space, unlike the GONE used for the other
                // buttons.
                btnSendWorkData.setVisibility(View.INVISIBLE);

                // count(*) returns one row even when there are no tasks, so "cnt" is present and
                // parses. "0" leaves the bind button as the layout set it.
                String query = "SELECT count(*) as cnt FROM work_order_task_tab WHERE work_order_id = ?";
                Map<String, String> mp = sql.getSP(query, new String[]{work_order_id});
                int lTaskCnt = Integer.parseInt(mp.get("cnt"));

                // When tasks exist, the bind button is shown and the same toggle as in onClick
                // runs once on the task list, which was made visible just above.
                if (lTaskCnt > 0) {
                    btnBindUnplanned.setVisibility(View.VISIBLE);

                    if (rvTaskList.isShown()) {
                        btnShowTaskList.setBackgroundResource(R.drawable.ic_expand_more);
                        rvTaskList.setVisibility(View.GONE);
                    } else {
                        btnShowTaskList.setBackgroundResource(R.drawable.ic_expand_less);
                        rvTaskList.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    /**
     * True when a WORK_ORDER_CLOSE request for this order has status BEGIN or PROCESS.
     * isResultExist reports only whether any row came back.
     */
    private boolean isWorkInCloseProcess() {
        String query = "SELECT t.request_id\n" +
                "  FROM request_tab t\n" +
                "       LEFT JOIN\n" +
                "       request_type_tab t1 ON t.request_type_id = t1.request_type_id\n" +
                "       LEFT JOIN\n" +
                "       status_tab t2 ON t.status_id = t2.status_id\n" +
                " WHERE t1.request_type_code IN ('WORK_ORDER_CLOSE') AND \n" +
                "       t2.status_code IN ('BEGIN',\n" +
                "       'PROCESS') AND t.work_order_id = ?;";

        return sql.isResultExist(query, new String[]{work_order_id});
    }

    /**
     * Asks for the numeric code of another work order. If that order qualifies, the current
     * order's task data moves onto one of its open tasks, the current order is deleted and the
     * screen closes. Any exception in the submit handler goes to showErrorClip and leaves the
     * dialog open.
     */
    private void bindUnplannedWorkDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_add_single_row);
        dialog.setTitle("Привязать к РЗ");

        EditText inputText = dialog.findViewById(R.id.et_dialog_single_row_input);
        inputText.setHint("Код РЗ");
        inputText.setInputType(InputType.TYPE_CLASS_NUMBER);
        Button submitButton = dialog.findViewById(R.id.btn_dialog_single_row_accept);
        Button closeButton = dialog.findViewById(R.id.btn_dialog_single_row_cancel);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String workOrderCode = inputText.getText().toString();

                    // Counts orders with the typed code whose work_order_status_id is 1 and that
                    // have either no request or a WORK_ORDER_CLOSE request not in BEGIN, PROCESS
                    // or SUCCESS status. As an aggregate without GROUP BY it returns one row:
                    // result_cnt is "0" when nothing matches, and otherwise work_order_id comes
                    // from a matching row.
                    String query = "SELECT t.work_order_id,\n" +
                            "       ifnull(count(1), 0) AS result_cnt\n" +
                            "  FROM work_order_tab t\n" +
                            "       LEFT JOIN\n" +
                            "       request_tab t1 ON t.request_id = t1.request_id\n" +
                            "       LEFT JOIN\n" +
                            "       status_tab t2 ON t1.status_id = t2.status_id\n" +
                            "       LEFT JOIN\n" +
                            "       request_type_tab t3 ON t1.request_type_id = t3.request_type_id\n" +
                            " WHERE t.work_order_code IN (?) AND \n" +
                            "       (t.request_id IS NULL OR \n" +
                            "        (t2.status_code NOT IN ('BEGIN',\n" +
                            "         'PROCESS',\n" +
                            "         'SUCCESS') AND \n" +
                            "         t3.request_type_code IN ('WORK_ORDER_CLOSE') ) ) AND\n" +
                            "         t.work_order_status_id = 1;\n";
                    Map<String, String> mp = sql.getSP(query, new String[]{workOrderCode});
                    int lResult = Integer.parseInt(mp.get("result_cnt"));

                    if (lResult > 0) {
                        // oldTaskID is the work_order_task_id from the single row getSP returns
                        // for this order's tasks. Only records linked to that task id are moved
                        // below.
                        query = "SELECT * FROM work_order_task_tab WHERE work_order_id = ?";
                        Map<String, String> mp2 = sql.getSP(query, new String[]{work_order_id});

                        String bindWorkOrderID = mp.get("work_order_id");
                        String oldTaskID = mp2.get("work_order_task_id");

                        //Ищем открытую задачу
                        query = "SELECT t.work_order_task_id\n" +
                                "  FROM work_order_task_tab t\n" +
                                "       LEFT JOIN\n" +
                                "       request_tab t1 ON t1.request_id = t.request_id\n" +
                                "       LEFT JOIN\n" +
                                "       status_tab t2 ON t2.status_id = t1.status_id\n" +
                                " WHERE (t.request_id IS NULL OR \n" +
                                "        t2.status_code IN ('ERROR') ) AND \n" +
                                "       t.work_order_id = ? \n" +
                                "       AND t.status_id = 1\n" +
                                " LIMIT 1;";

                        mp = sql.getSP(query, new String[]{bindWorkOrderID});
                        String bindTaskID = mp.get("work_order_task_id");

                        if (bindTaskID == null) {
                            Toast.makeText(WorkOrderDetailedActivity.this, "Нет открытых задач в этом РЗ. Привязка невозможна", Toast.LENGTH_SHORT).show();
                        } else {
                            // The move goes ahead only when isBindTaskHasActiveTimer returns false
                            // for the target task.
                            boolean timerStatus = sql.isBindTaskHasActiveTimer(bindTaskID);
                            if (!timerStatus) {
                                //Цепляем все к новой задачи
                                ContentValues val = new ContentValues();
                                val.put("work_order_task_id", bindTaskID);
                                sql.updateSP("work_order_task_time_tab", val, "work_order_task_id = ?", new String[]{oldTaskID});

                                //Цепляем все к новой задачи
                                val = new ContentValues();
                                val.put("work_order_task_id", bindTaskID);
                                sql.updateSP("work_order_task_photo_tab", val, "work_order_task_id = ?", new String[]{oldTaskID});

                                //Цепляем все к новой задачи
                                val = new ContentValues();
                                val.put("work_order_task_id", bindTaskID);
                                sql.updateSP("work_order_task_audio_tab", val, "work_order_task_id = ?", new String[]{oldTaskID});

                                //Цепляем все к новой задачи
                                val = new ContentValues();
                                val.put("work_order_task_id", bindTaskID);
                                sql.updateSP("work_order_task_gps_tab", val, "work_order_task_id = ?", new String[]{oldTaskID});

                                //Цепляем все к новой задачи
                                val = new ContentValues();
                                val.put("work_order_task_id", bindTaskID);
                                val.put("work_order_id", bindWorkOrderID);
                                sql.updateSP("work_order_assignment_tab", val, "work_order_task_id = ?", new String[]{oldTaskID});

                                //Цепляем все к новой задачи
                                val = new ContentValues();
                                val.put("work_order_task_id", bindTaskID);
                                val.put("work_order_id", bindWorkOrderID);
                                sql.updateSP("work_order_force_tab", val, "work_order_task_id = ?", new String[]{oldTaskID});

                                //Цепляем все к новой задачи
                                ContentValues val2 = new ContentValues();
                                val2.put("work_order_task_id", bindTaskID);
                                sql.updateSP("work_order_force_fact_tab", val2, "work_order_task_id = ?", new String[]{oldTaskID});

                                //Удаляем старое РЗ
                                query = "DELETE FROM work_order_tab WHERE work_order_id = ?";
                                // Runs after every re-linking update. Only the row in
                                // work_order_tab is deleted here.
                                sql.execSP(query, new Object[]{work_order_id});

                                Toast.makeText(WorkOrderDetailedActivity.this, "Внеплановое РЗ успешно привязано!", Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                                // The current order no longer exists, so the activity closes by
                                // going back.
                                onBackPressed();

                            } else {
                                Toast.makeText(WorkOrderDetailedActivity.this, "Таймер в Основном РЗ должен быть остановлен", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(WorkOrderDetailedActivity.this, "РЗ не найдено или завершено", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonFunctions.showErrorClip(getApplicationContext(), getSupportFragmentManager(), e);
                }
            }
        });


        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Opens the close dialog, where the actual volume is entered either as a count or as a
     * percentage of the planned unit_cnt, and each field updates the other. Submitting checks MPZ
     * facts, stores the count as unit_fact_cnt and queues the close request.
     */
    private void alertWorkFinish() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_work_order_finish);
        dialog.setTitle("Закрытие РЗ");

        //Получаем данные по текущему РЗ
        String query = "SELECT unit_id, unit_cnt FROM work_order_tab WHERE work_order_id = ?;";
        Map<String, String> mp = sql.getSP(query, new String[]{work_order_id});
        // The plan stays 0 when unit_cnt is null. The watchers below divide by it, so a zero plan
        // gives non-finite results instead of a numeric percentage.
        double unitCntTotal = 0;
        if (mp.get("unit_cnt") != null)
            unitCntTotal = Double.parseDouble(mp.get("unit_cnt"));

        EditText inputFactCnt = (EditText) dialog.findViewById(R.id.dialog_input_work_order_finish_fact_cnt);
        EditText inputFactPercent = (EditText) dialog.findViewById(R.id.dialog_input_work_order_finish_fact_percent);
        //Заполняем в диалоге HINT значением плана
        inputFactCnt.setHint("План " + String.valueOf(unitCntTotal));
        // An effectively final copy, so the anonymous watchers can read the plan.
        double finalUnitCntTotal = unitCntTotal;

        inputFactCnt.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each watcher acts only while its own field has focus. Setting the other field's
                // text from here fires that field's watcher, but its focus check fails, so the two
                // fields never update each other in a loop.
                if (inputFactCnt.hasFocus()) {
                    try {
                        //Проставляем черную краску
                        inputFactPercent.setTextColor(Color.BLACK);

                        String str = inputFactCnt.getText().toString().trim();

                        // Percent of plan: a plan of 40 and a count of 10 give 10 * 100 / 40 = 25,
                        // which is rounded and written to the percent field. A count of 50 gives
                        // 125, above 100, so the percent is cleared and the count turns red. With
                        // a plan of 0 the double division gives Infinity or NaN instead of
                        // throwing, and both fail the <= 100 test.
                        double result = Double.parseDouble(str) * 100 / finalUnitCntTotal;

                        if (result <= 100) {
                            inputFactCnt.setTextColor(Color.BLACK);
                            inputFactPercent.setText(String.valueOf(NumberFormat.roundDoubleTwoDigit(result, 2)));
                        } else {
                            inputFactPercent.setText("");
                            inputFactCnt.setTextColor(Color.RED);
                        }
                    } catch (Exception e) {
                        inputFactPercent.setText("");
                        e.printStackTrace();
                        CommonFunctions.showErrorClip(getApplicationContext(), getSupportFragmentManager(), e);
                    }
                }

            }

            public void afterTextChanged(Editable s) {
            }
        });

        inputFactPercent.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (inputFactPercent.hasFocus()) {
                    try {
                        inputFactCnt.setTextColor(Color.BLACK);

                        String str = inputFactPercent.getText().toString().trim();

                        // Count from percent: a plan of 40 and 25 percent give 25 * 40 / 100 = 10.
                        // A percent above 100 gives more than the plan, so the count is cleared
                        // and the percent turns red. With a plan of 0 any percent gives 0, which
                        // passes the check.
                        double result = (Double.parseDouble(str) * finalUnitCntTotal) / 100;

                        if (result <= finalUnitCntTotal) {
                            inputFactPercent.setTextColor(Color.BLACK);
                            inputFactCnt.setText(String.valueOf(NumberFormat.roundDoubleTwoDigit(result, 2)));
                        } else {
                            inputFactCnt.setText("");
                            inputFactPercent.setTextColor(Color.RED);
                        }
                    } catch (Exception e) {
                        inputFactCnt.setText("");
                        e.printStackTrace();
                        CommonFunctions.showErrorClip(getApplicationContext(), getSupportFragmentManager(), e);
                    }
                }

            }

            public void afterTextChanged(Editable s) {
                // Only typed text counts: a typed percent starting with 0, such as "0", "05" or
                // "0.5", is wiped, while one computed from the count stays. Wiping it re-enters
                // onTextChanged, where the empty string fails to parse and clears the count as well.
                if (inputFactPercent.hasFocus() && s.toString().startsWith("0")) {
                    inputFactPercent.setText("");
                }
            }
        });

        Button submitButton = (Button) dialog.findViewById(R.id.btn_dialog_work_finish_accept);
        Button closeButton = (Button) dialog.findViewById(R.id.btn_dialog_work_finish_close);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    //Проверка , что все поля заполнены
                    if ((inputFactCnt.length() == 0) || (inputFactPercent.length() == 0)) {
                        Toast.makeText(WorkOrderDetailedActivity.this, "Неверно заполнен объем работ", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    try {
                        // finishWork shows its own toast whether it passes or fails. On failure
                        // nothing is saved and the dialog stays open.
                        if (!finishWork())
                            return;

                        try {
                            //Прописываем фактические ед.изм
                            ContentValues val = new ContentValues();
                            // The fact count is written to the order row before the close JSON is
                            // generated and sent.
                            val.put("unit_fact_cnt", Double.parseDouble(inputFactCnt.getText().toString().trim()));
                            sql.updateSP("work_order_tab", val, "work_order_id = ?", new String[]{work_order_id});

                            //Формируем и отправляем запрос на закрытие РЗ
                            String json = JsonGenerator.genWorkClose(getApplicationContext(), work_order_id, sql);
                            sendWorkClose(json);
                            // After the request is queued, visibility is checked again. For status
                            // code "1", the new close request hides the send and finish buttons if
                            // its status is BEGIN or PROCESS.
                            checkStatusCode();
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                            CommonFunctions.showErrorClip(getApplicationContext(), getSupportFragmentManager(), e);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonFunctions.showErrorClip(getApplicationContext(), getSupportFragmentManager(), e);
                        SingleToast.show(getApplicationContext(), "Неверный формат введенных чисел", Toast.LENGTH_LONG);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonFunctions.showErrorClip(getApplicationContext(), getSupportFragmentManager(), e);
                }
            }
        });

        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Confirmation for sending labour data. The real send action is attached to the positive
     * button after show(); the builder listeners are empty.
     */
    private void alertSendForce() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setIcon(android.R.drawable.ic_dialog_alert);

        builder.setTitle("Отправка данных по Трудозатратам");
        builder.setMessage("Вы действительно хотите отправить Данные По Трудозатратам в Ellipse?");

        builder.setPositiveButton("Да", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        final AlertDialog dialog = builder.create();

        dialog.show();

        // Replacing the button's listener after show() stops a tap from dismissing the dialog on
        // its own. The dialog closes only when JSON was generated and sent; otherwise it stays
        // open.
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Generating the JSON, sending it and updating request_id in sendForce all run
                    // inside one transaction. commit is reached only when nothing throws, and
                    // endTransaction always runs in finally.
                    sql.beginTransaction();

                    String json = JsonGenerator.genWorkForce(getApplicationContext(), work_order_id, sql);
                    // An empty JSON string means there is nothing to send. The transaction is
                    // still committed and the dialog stays open.
                    if (json.length() > 0) {
                        sendForce(json);
                        dialog.dismiss();
                    }
                    sql.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonFunctions.showErrorClip(getApplicationContext(), getSupportFragmentManager(), e);
                } finally {
                    sql.endTransaction();
                }
            }
        });
    }

    /**
     * Confirmation for sending assignments, built the same way as alertSendForce: empty builder
     * listeners, and a positive-button listener replaced after show() so the dialog closes only
     * after a send.
     */
    private void alertSendAssignment() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setIcon(android.R.drawable.ic_dialog_alert);

        builder.setTitle("Отправка Назначений по Задачам");
        builder.setMessage("Вы действительно хотите отправить Назначения по Задачам в Ellipse?");

        builder.setPositiveButton("Да", (dialog, which) -> {

        });

        builder.setNegativeButton("Отмена", (dialog, which) -> {

        });

        final AlertDialog dialog = builder.create();

        dialog.show();

        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(v -> {
            try {
                sql.beginTransaction();
                // An empty result skips sendAssignment and leaves the dialog open, while the
                // commit below still runs.
                String json = JsonGenerator.genWorkAssignmentClose(getApplicationContext(), work_order_id, sql);
                if (json.length() > 0) {
                    sendAssignment(json);
                    dialog.dismiss();
                }
                sql.commit();
            } catch (Exception e) {
                e.printStackTrace();
                CommonFunctions.showErrorClip(getApplicationContext(), getSupportFragmentManager(), e);
            } finally {
                sql.endTransaction();
            }
        });
    }

    /**
     * Confirmation for the MPZ write-off. On confirm, fillIssueRequisitionCnt writes requisition
     * items first. The request is sent and the transaction committed only when that succeeds and
     * genWorkMpzClose returns non-null.
     */
    private void alertSendMpz() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);

        builder.setTitle("Отправка МПЗ");
        builder.setMessage("Вы действительно хотите отправить списание МПЗ в Ellipse?");

        builder.setPositiveButton("Да", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        final AlertDialog dialog = builder.create();

        dialog.show();

        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    sql.beginTransaction();

                    boolean result = fillIssueRequisitionCnt();
                    if (result) {
                        String json = JsonGenerator.genWorkMpzClose(getApplicationContext(), work_order_id, sql);
                        // This path checks the generated JSON for null, where the force and
                        // assignment paths check it for zero length.
                        if (json != null) {
                            sendMpz(json);
                            dialog.dismiss();
                        } else {
                            // Returning here skips commit, but the finally block still calls
                            // endTransaction.
                            return;
                        }
                        sql.commit();
                    } else {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonFunctions.showErrorClip(getApplicationContext(), getSupportFragmentManager(), e);
                } finally {
                    sql.endTransaction();
                }
            }
        });
    }

    /**
     * setRequest returns the new request id as text. It is stored on the order row and parsed as
     * an int for the sync alarm, so it must be numeric.
     */
    private void sendWorkClose(String json) {
        CommonFunctions commonFunctions = new CommonFunctions(getApplicationContext(), sql);
        String id = commonFunctions.setRequest("WORK_ORDER_CLOSE", work_order_id, json);

        String query = "UPDATE work_order_tab SET request_id = ? WHERE work_order_id = ?";

        sql.execSP(query, new String[]{id, work_order_id});
        commonFunctions.startAlarmSyncService(this, "TAG_WORK_ORDER_CLOSE", 105, Integer.parseInt(id));
    }

    /**
     * Creates a WORK_ORDER_MPZ_CLOSE request and passes its id to setMpzStatus, converted to an
     * Integer, so the id must parse as a number.
     */
    public void sendMpz(String json) {
        CommonFunctions commonFunctions = new CommonFunctions(getApplicationContext(), sql);
        String id = commonFunctions.setRequest("WORK_ORDER_MPZ_CLOSE", work_order_id, json);

        sql.setMpzStatus(work_order_id, Integer.valueOf(id));

        commonFunctions.startAlarmSyncService(this, "TAG_WORK_ORDER_CLOSE", 105, Integer.parseInt(id));
    }

    /**
     * Links the new request to force facts of this order's tasks that were unsent or whose request
     * ended in ERROR, so failed rows go out again under the new request.
     */
    private void sendForce(String json) {
        CommonFunctions commonFunctions = new CommonFunctions(getApplicationContext(), sql);
        String id = commonFunctions.setRequest("WORK_ORDER_FORCE_CLOSE", work_order_id, json);

        String query = "UPDATE work_order_force_fact_tab\n" +
                "   SET request_id = ?\n" +
                " WHERE (work_order_task_id IN (\n" +
                "         SELECT work_order_task_id \n" +
                "         FROM work_order_task_tab \n" +
                "         WHERE work_order_id = ?  \n" +
                ")) AND (request_id IS NULL OR \n" +
                "        force_fact_id IN (\n" +
                "    SELECT a.force_fact_id\n" +
                "      FROM work_order_force_fact_tab a,\n" +
                "           request_tab b,\n" +
                "           status_tab c\n" +
                "           LEFT JOIN\n" +
                "           work_order_force_tab f ON a.work_force_id = f.work_force_id\n" +
                "     WHERE f.work_order_id = ? AND \n" +
                "           a.request_id = b.request_id AND \n" +
                "           b.status_id = c.status_id AND \n" +
                "           c.status_code = 'ERROR'\n" +
                "));\n";

        // Three parameters: the request id, then the order id once for each subquery.
        sql.execSP(query, new String[]{id, work_order_id, work_order_id});
        commonFunctions.startAlarmSyncService(this, "WORK_ORDER_FORCE_CLOSE", 106, Integer.parseInt(id));
    }

    private void sendAssignment(String json) {
        CommonFunctions commonFunctions = new CommonFunctions(getApplicationContext(), sql);
        String id = commonFunctions.setRequest("WORK_ORDER_ASSIGNMENT_CLOSE", work_order_id, json);

        // Only assignments with date_begin greater than 0 are linked, and a null date_begin counts
        // as 0. Among those, rows whose request_id is empty or null, or whose request ended in
        // ERROR, get the new id.
        String query = "UPDATE work_order_assignment_tab\n" +
                "   SET request_id = ?\n" +
                " WHERE ifnull(date_begin, 0) > 0\n" +
                " AND\n" +
                "        work_order_id = ? \n" +
                " AND \n" +
                "       (request_id = '' OR request_id IS NULL OR \n" +
                "        work_order_assignment_id IN (\n" +
                "           SELECT a.work_order_assignment_id\n" +
                "             FROM work_order_assignment_tab a,\n" +
                "                  request_tab b,\n" +
                "                  status_tab c\n" +
                "            WHERE a.work_order_id = ? AND \n" +
                "                  a.request_id = b.request_id AND \n" +
                "                  b.status_id = c.status_id AND \n" +
                "                  c.status_code = 'ERROR'\n" +
                "       ));\n";

        // Same binding order as sendForce: the request id, then the order id twice.
        sql.execSP(query, new String[]{id, work_order_id, work_order_id});
        commonFunctions.startAlarmSyncService(this, "TAG_WORK_ORDER_ASSIGNMENT_CLOSE", 108, Integer.parseInt(id));
    }

    private void addWorkOrderStatus() {
        // Shows the status name from the extra. onActivityResult can later replace it with a
        // returned STATUS_NAME.
        tv_workOrderStatus.setText(work_order_status);
    }

    /**
     * For each MPZ row from readMPZ, inserts a requisition item for its user_fact quantity. An
     * empty list, or the first insert that fails, shows a toast and returns false.
     */
    private boolean fillIssueRequisitionCnt() {
        //Переносим в накладную списываемое количество
        //Получаем информацию по МПЗ и кол-во которое нужно отправить
        ArrayList<Map<String, String>> workOrders = sql.readMPZ(work_order_id);
        if (workOrders.size() == 0) {
            Toast.makeText(WorkOrderDetailedActivity.this, "Нет данных для отправки. Проверьте заявки", Toast.LENGTH_SHORT).show();
            return false;
        }
        boolean result = false;
        // The list is non-empty here, so the value returned after the loop is true only when every
        // insert succeeded. Items inserted before a failure stay inside the caller's transaction,
        // which alertSendMpz does not commit when this returns false.
        for (Map<String, String> workOrderses : workOrders) {
            String mpz_id = workOrderses.get("mpz_id");
            String user_fact = workOrderses.get("user_fact");

            // user_fact is parsed as a double, so every row must carry a numeric quantity.
            result = sql.insertRequisitionItem(mpz_id, work_order_id, Double.parseDouble(user_fact));
            if (!result) {
                Toast.makeText(WorkOrderDetailedActivity.this, "Не хватает кол-во в позициях по заявкам", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return result;
    }

    /**
     * Any row from readMPZFactClear blocks the close, and the toast shows the first row's name,
     * fact and requested totals. Otherwise the success toast is shown and true is returned, before
     * the caller stores or sends anything.
     */
    private boolean finishWork() {
        ArrayList<Map<String, String>> mpzList = sql.readMPZFactClear(work_order_id);

        if (mpzList.size() > 0) {
            Toast.makeText(WorkOrderDetailedActivity.this, "Неверно заполнен ФАКТ МПЗ \n" +
                    "Название: " + mpzList.get(0).get("mpz_name") + "\n" +
                    " в факте: " + mpzList.get(0).get("fact_cnt") + "\n" +
                    " в заявках: " + mpzList.get(0).get("total_req"), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            Toast.makeText(WorkOrderDetailedActivity.this, "Закрытие РЗ отправлено на сервер!", Toast.LENGTH_SHORT).show();
            return true;
        }
    }

    /**
     * Builds one row per planned MPZ of this order, combining plan, issued quantity, unsent fact,
     * error count and a request status. Besides onCreate, it runs from onActivityResult and the
     * refresh item.
     */
    public void showMpz() {
        rvMpzList = findViewById(R.id.rv_work_order_task_mpz);

        GridLayoutManager gridLayout = new GridLayoutManager(getApplicationContext(), 1);
        rvMpzList.setLayoutManager(gridLayout);

        ArrayList<WorkOrderTaskMpzModel> mpz_model = new ArrayList<>();

        // a groups planned rows by mpz_id and name and sums cnt_plan. b sums issued quantities
        // from requisition items. c sums fact quantities that have no request or an ERROR request,
        // with 0 when there are none. t_error counts facts whose request has status_id 3.
        // t_request_status gives one status_id per MPZ, with 0 when there is none. ORDER BY 5
        // sorts descending by the fifth column, ellipse_fact.
        String query = "SELECT a.mpz_id,\n" +
                "       a.mpz_name,\n" +
                "       a.cnt_plan plan_cnt,\n" +
                "       a.unit_code,\n" +
                "       b.cnt_issued ellipse_fact,\n" +
                "       ifnull(c.cnt_to_issue,0) user_fact,\n" +
                "       a.work_order_id,\n" +
                "       a.work_order_task_id,\n" +
                "       a.unit_id,\n" +
                "       ifnull(t_error.cnt,0) error_cnt,\n" +
                "       ifnull(t_request_status.status_id, 0) status_id\n" +
                "  FROM (\n" +
                "           SELECT t.mpz_id,\n" +
                "                  t.mpz_name,\n" +
                "                  sum(t.cnt_plan) cnt_plan,\n" +
                "                  coalesce(t1.unit_code, '') unit_code,\n" +
                "                  t.work_order_id,\n" +
                "                  t.unit_id,\n" +
                "                  t.work_order_task_id\n" +
                "             FROM work_order_mpz_tab t\n" +
                "                  LEFT JOIN\n" +
                "                  unit_tab t1 ON t.unit_id = t1.unit_id\n" +
                "            WHERE t.work_order_id = ?\n" +
                "            GROUP BY t.mpz_id,\n" +
                "                     t.mpz_name\n" +
                "       )\n" +
                "       a\n" +
                "       LEFT JOIN\n" +
                "       (\n" +
                "           SELECT t.mpz_id,\n" +
                "                  sum(t.cnt_issued) cnt_issued\n" +
                "             FROM work_order_issue_requisition_item_tab t\n" +
                "            WHERE t.work_order_id = ?\n" +
                "            GROUP BY mpz_id\n" +
                "       )\n" +
                "       b ON a.mpz_id = b.mpz_id\n" +
                "       LEFT JOIN\n" +
                "       (\n" +
                "           SELECT t.mpz_id,\n" +
                "                  sum(t.cnt) cnt_to_issue\n" +
                "             FROM work_order_mpz_fact_tab t\n" +
                "                  LEFT JOIN\n" +
                "                  request_tab t1 ON t.request_id = t1.request_id\n" +
                "                  LEFT JOIN\n" +
                "                  status_tab t2 ON t1.status_id = t2.status_id\n" +
                "            WHERE (t.request_id IS NULL OR \n" +
                "                   t2.status_code IN ('ERROR') ) AND \n" +
                "                  t.work_order_id = ?\n" +
                "            GROUP BY t.mpz_id\n" +
                "       )\n" +
                "       c ON a.mpz_id = c.mpz_id\n" +
                "       LEFT JOIN\n" +
                "       (\n" +
                "           SELECT t.mpz_id,\n" +
                "                  count(1) cnt\n" +
                "           FROM   work_order_mpz_fact_tab t,\n" +
                "                  request_tab t1\n" +
                "           WHERE  t.request_id = t1.request_id\n" +
                "             AND  t1.status_id = 3\n" +
                "             AND  t.work_order_id = ?\n" +
                "           GROUP BY t.mpz_id  \n" +
                "       ) \n" +
                "       t_error ON a.mpz_id = t_error.mpz_id\n" +
                "       LEFT JOIN\n" +
                "       (\n" +
                "           SELECT t.mpz_id,\n" +
                "                  t1.status_id\n" +
                "           FROM   work_order_mpz_fact_tab t,\n" +
                "                  request_tab t1\n" +
                "           WHERE  t.request_id = t1.request_id\n" +
                "             AND  t.work_order_id = ?\n" +
                "           GROUP BY t.mpz_id  \n" +
                "       ) \n" +
                "       t_request_status ON a.mpz_id = t_request_status.mpz_id\n" +
                "       \n" +
                " ORDER BY 5 DESC;\n";

        // The same id is bound five times, once for each subquery placeholder.
        ArrayList<Map<String, String>> workOrders = sql.readSP(query, new String[]{work_order_id, work_order_id, work_order_id, work_order_id, work_order_id});
        for (Map<String, String> mp : workOrders) {
            WorkOrderTaskMpzModel model;
            model = new WorkOrderTaskMpzModel(
                    mp.get("mpz_id"),
                    mp.get("work_order_id"),
                    mp.get("mpz_name"),
                    mp.get("unit_id"),
                    mp.get("unit_code"),
                    mp.get("plan_cnt"),
                    mp.get("work_order_task_id"),
                    mp.get("user_fact"),
                    mp.get("ellipse_fact"),
                    mp.get("error_cnt"),
                    mp.get("status_id")
            );

            mpz_model.add(model);
        }
        WorkOrderTaskMpzAdapter mAdapter = new WorkOrderTaskMpzAdapter(getApplicationContext(), this, mpz_model);
        rvMpzList.setAdapter(mAdapter);
    }

    /**
     * Runs from onCreate, onRestart and the refresh item. The divider is added only when no
     * decoration exists, so repeated calls do not stack dividers.
     */
    private void showWorkOrderTaskList() {
        GridLayoutManager gridLayout = new GridLayoutManager(getApplicationContext(), 1);
        rvTaskList.setLayoutManager(gridLayout);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(rvTaskList.getContext(),
                gridLayout.getOrientation());
        if (rvTaskList.getItemDecorationCount() == 0) {
            rvTaskList.addItemDecoration(dividerItemDecoration);
        }

        ArrayList<WorkOrderTaskModel> work_task_model = new ArrayList<>();

        // status_code falls back to CREATE for tasks without a request. error_cnt adds up, per
        // task, the force fact and assignment rows whose request has status_id 3, and is null for
        // tasks with none. Tasks are listed by priority_num, highest first.
        String query = "SELECT t.*,\n" +
                "       ifnull(t2.status_code, 'CREATE') AS status_code,\n" +
                "       t_error.cnt error_cnt\n" +
                "  FROM work_order_task_tab t\n" +
                "       LEFT JOIN\n" +
                "       request_tab t1 ON t.request_id = t1.request_id\n" +
                "       LEFT JOIN\n" +
                "       status_tab t2 ON t1.status_id = t2.status_id\n" +
                "       LEFT JOIN\n" +
                "       (\n" +
                "           SELECT a.work_order_task_id,\n" +
                "                  sum(a.cnt) cnt\n" +
                "             FROM (\n" +
                "                      SELECT t.work_order_task_id,\n" +
                "                             count(1) cnt\n" +
                "                        FROM work_order_force_fact_tab t,\n" +
                "                             request_tab t1\n" +
                "                       WHERE t.request_id = t1.request_id AND \n" +
                "                             t1.status_id = 3\n" +
                "                       GROUP BY t.work_order_task_id\n" +
                "                      UNION\n" +
                "                      SELECT t.work_order_task_id,\n" +
                "                             count(1) cnt\n" +
                "                        FROM work_order_assignment_tab t,\n" +
                "                             request_tab t1\n" +
                "                       WHERE t.request_id = t1.request_id AND \n" +
                "                             t1.status_id = 3\n" +
                "                       GROUP BY t.work_order_task_id\n" +
                "                  )\n" +
                "                  a\n" +
                "            GROUP BY a.work_order_task_id\n" +
                "       )\n" +
                "       t_error ON t.work_order_task_id = t_error.work_order_task_id\n" +
                " WHERE t.work_order_id = ?\n" +
                " ORDER BY t.priority_num DESC\n";
        ArrayList<Map<String, String>> workOrders = sql.readSP(query, new String[]{work_order_id});
        for (Map<String, String> mp : workOrders) {
            WorkOrderTaskModel model;

            // Besides the row's own columns, each model gets this order's status code.
            model = new WorkOrderTaskModel(
                    mp.get("work_order_task_id")
                    , mp.get("work_order_id")
                    , mp.get("work_order_task_name")
                    , mp.get("is_start")
                    , mp.get("status_code")
                    , mp.get("status_id")
                    , mp.get("error_cnt")
                    , mp.get("request_id")
                    , work_order_status_code
            );

            work_task_model.add(model);
        }
        WorkTaskListAdapter mAdapter = new WorkTaskListAdapter(getApplicationContext(), this, work_task_model);
        rvTaskList.setAdapter(mAdapter);
    }

    private void showWorkOrderTaskIssueRequisition() {
        // This local variable hides the rvTaskList field of the same name; the task list itself is
        // left alone.
        RecyclerView rvTaskList = (RecyclerView) findViewById(R.id.rv_work_order_task_requisition);
        GridLayoutManager gridLayout = new GridLayoutManager(getApplicationContext(), 1);
        rvTaskList.setLayoutManager(gridLayout);

        ArrayList<WorkOrderIssueRequisitionModel> work_issue_model = new ArrayList<>();

        ArrayList<Map<String, String>> workOrders = sql.readIssueRequisition(work_order_id);
        for (Map<String, String> mp : workOrders) {
            // Each row from readIssueRequisition supplies the warehouse, entry date, requisition
            // id and requisition number for one model.
            work_issue_model.add(new WorkOrderIssueRequisitionModel(
                    mp.get("warehouse")
                    , mp.get("date_entered")
                    , mp.get("issue_requisition_id")
                    , mp.get("issue_requisition_no"))
            );
        }
        WorkOrderTaskRequisitionIssueAdapter mAdapter = new WorkOrderTaskRequisitionIssueAdapter(getApplicationContext(), this, work_issue_model);
        rvTaskList.setAdapter(mAdapter);
    }

    /**
     * Lists resource class names with their time counts. It loads only in onCreate, and unlike the
     * other adapters this one does not receive the activity.
     */
    private void showWorkOrderResources() {
        RecyclerView rvTaskList = (RecyclerView) findViewById(R.id.rv_work_order_task_resources);
        GridLayoutManager gridLayout = new GridLayoutManager(getApplicationContext(), 1);
        rvTaskList.setLayoutManager(gridLayout);

        ArrayList<WorkOrderTaskResourceModel> task_resources_model = new ArrayList<>();

        ArrayList<Map<String, String>> workOrders = sql.readWorkOrderResources(work_order_id);
        for (Map<String, String> mp : workOrders) {
            task_resources_model.add(new WorkOrderTaskResourceModel(mp.get("class_name"), mp.get("time_cnt")));
        }
        WorkOrderTaskResourceAdapter mAdapter = new WorkOrderTaskResourceAdapter(getApplicationContext(), task_resources_model);
        rvTaskList.setAdapter(mAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        if (requestCode == 3) {
            showMpz();
        }

        if (resultCode == 103) {
            tv_workOrderStatus.setText(data.getStringExtra("STATUS_NAME"));
        }
    }
}
