/*
 * Shows one task of a work order and lets the user edit its local records: timing history, labour
 * (force) rows, assignments, material (MPZ) plan facts and resources. Every list is read from the
 * local database through `sql` and is rebuilt into a new adapter each time it is shown. Starting
 * and finishing the timer happen in `WorkApplication`, so `onResume` re-reads the open interval
 * and restarts the chronometer. Search results come back through `onActivityResult`, which
 * dispatches on the request code. The fields `searchResultID`, `intentWhat`,
 * `assignmentEmployeeID`, `inputEmployeeName` and `etAssignmentUserName` link each open dialog to
 * the search result it waits for. Closing the task runs a chain of database checks, stores the
 * actual volume, creates a queued close request and schedules alarm-driven sync.
 */
package com.project.ad.mobility.view.navigation.workordertab.workorderdetails;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.project.ad.mobility.R;
import com.project.ad.mobility.adapters.tabadapter.worktask.taskdetails.WorkOrderTaskTimeAdapter;
import com.project.ad.mobility.adapters.tabadapter.worktask.taskdetails.assignment.WorkOrderTaskAssignmentAdapter;
import com.project.ad.mobility.adapters.tabadapter.worktask.taskdetails.force.WorkOrderTaskForceAdapter;
import com.project.ad.mobility.adapters.tabadapter.worktask.taskdetails.mpz.WorkOrderTaskMpzPlanAdapter;
import com.project.ad.mobility.adapters.tabadapter.worktask.taskdetails.resource.WorkOrderTaskResourceAdapter;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.model.jsonmodel.JobSendModel;
import com.project.ad.mobility.model.modeltab.worktask.WorkOrderTaskAssignmentModel;
import com.project.ad.mobility.model.modeltab.worktask.WorkOrderTaskForceModel;
import com.project.ad.mobility.model.modeltab.worktask.WorkOrderTaskMpzPlanModel;
import com.project.ad.mobility.model.modeltab.worktask.WorkOrderTaskResourceModel;
import com.project.ad.mobility.model.modeltab.worktask.WorkOrderTaskTimeModel;
import com.project.ad.mobility.networkapi.RetrofitApiInterface;
import com.project.ad.mobility.util.AppConstant;
import com.project.ad.mobility.util.CommonFunctions;
import com.project.ad.mobility.util.DateFormat;
import com.project.ad.mobility.util.IMEIReader;
import com.project.ad.mobility.util.JsonGenerator;
import com.project.ad.mobility.util.NumberFormat;
import com.project.ad.mobility.util.SharedPreferenceEditor;
import com.project.ad.mobility.util.SingleToast;
import com.project.ad.mobility.view.search.SearchActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements `View.OnClickListener` so that all screen buttons share the single `onClick`
 * dispatcher, which compares the clicked view by identity.
 */
public class WorkOrderDetailedTaskActivity extends AppCompatActivity implements View.OnClickListener{

    private ImageButton btnTaskStatusControl, btnAddWorkAssignment, btnAddWorkForce, btnSetForceAssignment;
    private Button  btnTaskStart, btnTaskFinish, btnTaskClose;
    private ImageView imageWorkAssignmentStatus;
    private TextView tvTaskTimer, tvTaskTitle;
    private Chronometer chrTaskTime;
    /**
     * Identifiers and flags read from the launching intent in `onCreate`. `mWorkTaskStatus` starts
     * as the intent's `status` value, but `checkTaskStatus` overwrites it with "true" or "false"
     * from the database on every resume.
     */
    private String mWorkTaskID, mWorkTaskName, mWorkTaskStatus, mWorkOrderID, mTaskStartTime, mWorkTaskProgressStatus, mWorkOrderStatusCode;
    /**
     * Created by `showWorkForceDialog` and filled by `onActivityResult` for
     * `REQ_WORK_TASK_FORCE_EDIT`. That result only arrives after the dialog has set this field.
     */
    private EditText inputEmployeeName;
    /**
     * Created by `showEditAssignmentDialog`, together with `assignmentEmployeeID`. The employee
     * search launched from that dialog writes the picked name and id back into these fields.
     */
    EditText etAssignmentUserName;
    String assignmentEmployeeID;
    LinearLayout llBorderAssignment, llBorderMpz, llBorderForce, llBorderResources;
    RecyclerView recyclerViewAssignmentList, recyclerViewForceList;
    /**
     * The adapters are kept in fields, but every `show...List` call replaces them with new
     * instances built from fresh query results.
     */
    WorkOrderTaskAssignmentAdapter mAssignmentListAdapter;
    WorkOrderTaskForceAdapter mForceListAdapter;
    private SqlOperation sql;
    private Button btnShowMpz;
    private LinearLayout llMpz;
    /**
     * Set by search results and by the edit dialogs. `intentWhat` is "EMPLOYEE" or "WORKGROUP" and
     * selects which column (`employee_id` or `work_group_id`) receives `searchResultID` or
     * `assignmentEmployeeID`.
     */
    private String searchResultID, intentWhat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Lays out the screen, reads the task identity from the intent, loads all sections, and
        // then decides whether editing listeners are attached at all.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_order_detailed_task);
        setTitle("Задача");
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Uses the application context so the helper does not hold on to this activity.
        sql = new SqlOperation(getApplicationContext());

        Intent intent = getIntent();
        // `task_id` is the key for almost every query below. `task_work_id` is the work order id,
        // used for order-level checks and inserts.
        mWorkTaskID = intent.getStringExtra("task_id");
        mWorkOrderID = intent.getStringExtra("task_work_id");
        mWorkTaskName = intent.getStringExtra("task_name");
        mWorkTaskStatus = intent.getStringExtra("status");
        mWorkTaskProgressStatus = intent.getStringExtra("send_progress_status");
        mWorkOrderStatusCode = intent.getStringExtra("work_order_status_code");

        btnTaskStatusControl = (ImageButton) findViewById(R.id.btn_work_order_task_status_control);
        tvTaskTimer = (TextView) findViewById(R.id.tv_work_task_timer);
        chrTaskTime = (Chronometer) findViewById(R.id.chr_task_stopwatch);
        btnTaskStart = (Button) findViewById(R.id.btn_start_work_task);
        btnTaskFinish = (Button) findViewById(R.id.btn_finish_work_task);
        btnTaskClose = (Button) findViewById(R.id.btn_work_order_task_close);
        tvTaskTitle = (TextView) findViewById(R.id.tv_work_order_task_title);

        btnAddWorkAssignment = (ImageButton) findViewById(R.id.btn_add_work_assignment);
        imageWorkAssignmentStatus = (ImageView) findViewById(R.id.iv_work_order_assignment_item_status);
        btnAddWorkForce = (ImageButton) findViewById(R.id.btn_add_work_force);
        btnSetForceAssignment = (ImageButton) findViewById(R.id.btn_add_work_force_from_timer);
        llBorderAssignment = (LinearLayout) findViewById(R.id.ll_work_task_assignment_border);
        llBorderMpz = (LinearLayout) findViewById(R.id.ll_work_task_mpz_border);
        llBorderForce = (LinearLayout) findViewById(R.id.ll_work_task_force_border);
        llBorderResources = (LinearLayout) findViewById(R.id.ll_work_task_resources_border);
        llMpz = (LinearLayout) findViewById(R.id.ll_work_task_mpz);
        // The MPZ section starts collapsed. `btnShowMpz` gets its listener before the read-only
        // branch, so expanding works even when editing is disabled.
        llMpz.setVisibility(View.GONE);
        btnShowMpz = (Button) findViewById(R.id.btn_work_task_detail_mpz_expand);
        btnShowMpz.setOnClickListener(this);

        // The sections are filled before the read-only decision, so a closed task still shows all
        // its data.
        setTaskTitle();

        showWorkTimeList();
        showWorkOrderForceList();
        showWorkAssignmentList();
        showMpzPlan();
        showWorkOrderResources();

        // A finished task or one (or its work order) awaiting closure is read-only
        if("2".equals(mWorkTaskProgressStatus) || isTaskInCloseProcess() || isWorkInCloseProcess()){
            // In read-only mode none of the edit buttons get a listener, so tapping them does
            // nothing. The dialog's OK handler only dismisses.
            new AlertDialog.Builder(WorkOrderDetailedTaskActivity.this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Задача закрыта!")
                    .setMessage("Доступен только просмотр")
                    .setPositiveButton("ОК", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        }else {
            btnTaskStart.setOnClickListener(this);
            btnTaskFinish.setOnClickListener(this);
            btnTaskClose.setOnClickListener(this);
            btnAddWorkAssignment.setOnClickListener(this);
            btnAddWorkForce.setOnClickListener(this);
            btnSetForceAssignment.setOnClickListener(this);
            btnTaskStatusControl.setOnClickListener(this);
        }

        // Independently of read-only mode, work order status code "3" hides the close button and
        // the resource, force, MPZ and assignment sections.
        if (mWorkOrderStatusCode.equals("3")){
            btnTaskClose.setVisibility(View.INVISIBLE);
            llBorderResources.setVisibility(LinearLayout.GONE);
            llBorderForce.setVisibility(LinearLayout.GONE);
            llBorderMpz.setVisibility(LinearLayout.GONE);
            llBorderAssignment.setVisibility(LinearLayout.GONE);
        }
    }


    /**
     * True when a `WORK_ORDER_TASK_CLOSE` request in status BEGIN or PROCESS exists whose
     * `work_order_id` column equals `mWorkTaskID`. The joins resolve the type and status codes
     * from their ids.
     */
    private boolean isTaskInCloseProcess() {
        String query = "SELECT t.request_id\n" +
                "  FROM request_tab t\n" +
                "       LEFT JOIN\n" +
                "       request_type_tab t1 ON t.request_type_id = t1.request_type_id\n" +
                "       LEFT JOIN\n" +
                "       status_tab t2 ON t.status_id = t2.status_id\n" +
                " WHERE t1.request_type_code IN ('WORK_ORDER_TASK_CLOSE') AND \n" +
                "       t2.status_code IN ('BEGIN',\n" +
                "       'PROCESS') AND t.work_order_id = ?;";

        return sql.isResultExist(query, new String[]{mWorkTaskID});
    }

    /**
     * The same existence test for `WORK_ORDER_CLOSE` requests, matched against the work order id.
     * An order being closed makes all its tasks read-only.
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

        return sql.isResultExist(query, new String[]{mWorkOrderID});
    }

    /**
     * Builds the header from the task name plus the planned volume and unit code. For example,
     * unit_cnt 12 and unit_code "m" give the name, a line break, then the volume label and "12 m".
     * If either value is missing, for example no unit row or no task row, only the name is shown.
     */
    private void setTaskTitle() {
        String query = "SELECT t.unit_id,\n" +
                "       t1.unit_code,\n" +
                "       t1.unit_name,\n" +
                "       t.unit_cnt\n" +
                "  FROM work_order_task_tab t\n" +
                "       LEFT JOIN\n" +
                "       work_unit_tab t1 ON t.unit_id = t1.unit_id\n" +
                " WHERE t.work_order_task_id = ?;\n";

        Map<String, String> mp = sql.getSP(query, new String[] {mWorkTaskID});

        String unit_code = mp.get("unit_code");
        String unit_cnt = mp.get("unit_cnt");
        if (unit_cnt != null && unit_code != null) {
            tvTaskTitle.setText(mWorkTaskName + "\nОбъем: " + unit_cnt + " " + unit_code);
        } else {
            tvTaskTitle.setText(mWorkTaskName);
        }
    }



    @Override
    protected void onResume() {
        // Runs after `onCreate` and again after returning from `WorkApplication`, so the timer
        // icon, chronometer and time history show any interval started or finished there.
        super.onResume();

        // The icon shows the action available now: timer-off while an interval is open, timer when
        // none is open.
        if(checkTaskStatus()){
            btnTaskStatusControl.setBackgroundResource(R.drawable.ic_timer_off_black_24dp);
        }else{
            btnTaskStatusControl.setBackgroundResource(R.drawable.ic_timer_black_24dp);
        }

        runTimer();
        showWorkTimeList();
    }

    /**
     * Restarts the on-screen stopwatch from the stored start of the open interval instead of
     * keeping time in memory. The elapsed time therefore survives leaving and re-entering the
     * screen.
     */
    private void runTimer() {
        // `ifnull(..., 0)` makes the query return the string "0" when the task has no open
        // interval, which the check below uses as the "not running" marker.
        String query = "SELECT ifnull(max(task_time_start), 0) task_time_start FROM work_order_task_time_tab WHERE task_time_finish IS NULL AND work_order_task_id = ?";
        String timeStart = sql.getSP(query, new String[]{mWorkTaskID}).get("task_time_start");
        String timeCurrent = DateFormat.getCurrentDateAndTimeSecond();

        if (!timeStart.equals("0")){
            try {
                // Both stored times and `getCurrentDateAndTimeSecond` are parsed with this
                // pattern. A value in any other shape throws, which is caught below and reported
                // through the error clip.
                SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

                Date date1 = format.parse(timeStart);
                Date date2 = format.parse(timeCurrent);
                long difference = date2.getTime() - date1.getTime();
                Date date = new Date(difference);
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                formatter.format(date);

                // When the device clock is earlier than the stored start, a time-format toast is
                // shown and the chronometer is left as it was.
                if (date2.before(date1)){
                    Toast.makeText(this, "Неверный формат времени", Toast.LENGTH_SHORT).show();
                }
                else {
                    // Setting the base in the past makes the chronometer display the elapsed time.
                    // For example, start 10:00:00 and now 10:05:30 give a difference of 330000 ms,
                    // so it shows 05:30 and keeps counting.
                    chrTaskTime.setBase(SystemClock.elapsedRealtime() - difference);
                    chrTaskTime.start();
                }

            } catch (Exception e) {
                e.printStackTrace();
                CommonFunctions.showErrorClip(getApplicationContext(), getSupportFragmentManager(), e);

            }
        } else {
            // With no open interval the chronometer is stopped and reset so that it reads 00:00.
            chrTaskTime.stop();
            chrTaskTime.setBase(SystemClock.elapsedRealtime());
        }
    }

    /**
     * Lists every interval of the task, including an open one whose finish is null, in a
     * one-column grid.
     */
    private void showWorkTimeList() {

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_work_task_time);
        GridLayoutManager gridLayout = new GridLayoutManager(getApplicationContext(), 1);
        recyclerView.setLayoutManager(gridLayout);
        ArrayList<WorkOrderTaskTimeModel> task_workers_model = new ArrayList<>();

        String query = "SELECT * FROM work_order_task_time_tab WHERE work_order_task_id = ?";

        ArrayList<Map<String, String>> workOrders = sql.readSP(query, new String[]{mWorkTaskID});

        for (Map<String, String> mp : workOrders) {

            task_workers_model.add(new WorkOrderTaskTimeModel(

                            mp.get("task_time_start"),
                            mp.get("task_time_finish")

            ));
        }
        WorkOrderTaskTimeAdapter mAdapter = new WorkOrderTaskTimeAdapter(getApplicationContext(), this, task_workers_model);
        recyclerView.setAdapter(mAdapter);
    }


    /**
     * Side effect: refreshes `mWorkTaskStatus`, which `onClick` reads to choose START or FINISH.
     * An interval counts as open when it has a start and no finish.
     */
    private boolean checkTaskStatus() {

        String openIntervalQuery = "SELECT task_time_id\n" +
                "FROM work_order_task_time_tab \n" +
                "WHERE work_order_task_id = ? \n" +
                "AND task_time_start IS NOT NULL\n" +
                "AND task_time_finish IS NULL";

        if (sql.getSP(openIntervalQuery, new String[]{mWorkTaskID}).get("task_time_id")== null) {
            mWorkTaskStatus = "false";
        }
        else {
            mWorkTaskStatus = "true";
        }

        return mWorkTaskStatus.equals("true");
    }

    @Override
    public void onClick(View v) {

        if (v == btnTaskStatusControl) {

            // Opens `WorkApplication` with FINISH while an interval is open and START otherwise.
            // `IS_START` passes the current "true"/"false" flag along.
            if(mWorkTaskStatus.equals("true")){
                Intent intent = new Intent(getApplicationContext(), WorkApplication.class);
                intent.putExtra("WORK_TASK_ID", mWorkTaskID);
                intent.putExtra("STATUS", "FINISH");
                intent.putExtra("IS_START", mWorkTaskStatus);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getApplicationContext(), WorkApplication.class);
                intent.putExtra("WORK_TASK_ID", mWorkTaskID);
                intent.putExtra("STATUS", "START");
                intent.putExtra("IS_START", mWorkTaskStatus);
                startActivity(intent);
            }
        }

        if (v == btnShowMpz) {
            // `isShown` also checks the ancestors, so a section hidden by status "3" is treated as
            // collapsed.
            if(llMpz.isShown()) {
                btnShowMpz.setBackgroundResource(R.drawable.ic_expand_less);
                llMpz.setVisibility(LinearLayout.GONE);
            } else {
                btnShowMpz.setBackgroundResource(R.drawable.ic_expand_more);
                llMpz.setVisibility(LinearLayout.VISIBLE);
            }
        }

        // The explicit start and finish buttons always send their own STATUS, whatever the current
        // timer state.
        if( v == btnTaskStart) {
            Intent intent = new Intent(getApplicationContext(), WorkApplication.class);
            intent.putExtra("WORK_TASK_ID", mWorkTaskID);
            intent.putExtra("STATUS", "START");
            intent.putExtra("IS_START", mWorkTaskStatus);
            startActivity(intent);
        }

        if( v == btnTaskFinish) {
            Intent intent = new Intent(getApplicationContext(), WorkApplication.class);
            intent.putExtra("WORK_TASK_ID", mWorkTaskID);
            intent.putExtra("STATUS", "FINISH");
            intent.putExtra("IS_START", mWorkTaskStatus);
            startActivity(intent);
        }

        // The five lookups below run first. The nested checks then apply, in this order: order not
        // awaiting its passport, no open interval, task request absent or in ERROR, at least one
        // finished interval, resource/labour rule, no pending force facts, no pending assignments.
        // The first failing check shows its own toast, and only full success opens
        // `alertTaskClose`.
        if ( v == btnTaskClose) {
            // A non-null `task_time_id` means the timer is still running, which blocks closing.
            String query = "SELECT task_time_id, work_order_task_id\n" +
                    "  FROM work_order_task_time_tab\n" +
                    " WHERE work_order_task_id = ? AND \n" +
                    "       task_time_start IS NOT NULL AND \n" +
                    "       task_time_finish IS NULL;";
            Map<String, String> mp = sql.getSP(query, new String[] {mWorkTaskID});

            // Returns the task only when it has no request yet or its request ended in ERROR. A
            // close request that is BEGIN, PROCESS or otherwise done makes this null, so a new
            // close is refused.
            String sendQuery = "SELECT t.work_order_task_id\n" +
                    "  FROM work_order_task_tab t\n" +
                    "       LEFT JOIN\n" +
                    "       request_tab t1 ON t.request_id = t1.request_id\n" +
                    "       LEFT JOIN\n" +
                    "       status_tab t2 ON t1.status_id = t2.status_id\n" +
                    " WHERE (t.request_id IS NULL OR \n" +
                    "        t2.status_code IN ('ERROR') )\n" +
                    "        AND t.work_order_task_id = ?;\n";

            Map<String, String> mp2 = sql.getSP(sendQuery, new String[] {mWorkTaskID});

            // Despite the LEFT JOIN, the WHERE clause on t2 keeps only tasks with at least one
            // interval that has both a start and a finish.
            String queryTimer = "SELECT t1.work_order_task_id,\n" +
                    "       t2.task_time_start,\n" +
                    "       t2.task_time_finish\n" +
                    "  FROM work_order_task_tab t1\n" +
                    "       LEFT JOIN\n" +
                    "       work_order_task_time_tab t2 ON t1.work_order_task_id = t2.work_order_task_id\n" +
                    " WHERE t1.work_order_task_id = ? AND \n" +
                    "       t2.task_time_start IS NOT NULL AND \n" +
                    "       t2.task_time_finish IS NOT NULL\n" +
                    "LIMIT 1;\n";

            Map<String, String> mpTimer = sql.getSP(queryTimer, new String[] {mWorkTaskID});

            // Any assignment that has no request yet, or whose request is in PROCESS or ERROR,
            // makes this non-null and blocks closing.
            String assignmentQuery = "SELECT t.work_order_task_id\n" +
                    "  FROM work_order_assignment_tab t\n" +
                    "       LEFT JOIN\n" +
                    "       request_tab t1 ON t.request_id = t1.request_id\n" +
                    "       LEFT JOIN\n" +
                    "       status_tab t2 ON t1.status_id = t2.status_id\n" +
                    " WHERE (t.request_id IS NULL\n" +
                    "                OR t2.status_code IN ('PROCESS')\n" +
                    "                OR t2.status_code IN ('ERROR'))\n" +
                    "        AND t.work_order_task_id = ?;\n";

            Map<String, String> mpAss = sql.getSP(assignmentQuery, new String[] {mWorkTaskID});

            // The same pending test applied to the labour fact rows of the task.
            String forceQuery = "SELECT t.work_order_task_id\n" +
                    "  FROM work_order_force_fact_tab t\n" +
                    "       LEFT JOIN\n" +
                    "       request_tab t1 ON t1.request_id = t.request_id\n" +
                    "       LEFT JOIN\n" +
                    "       status_tab t2 ON t1.status_id = t2.status_id\n" +
                    " WHERE (t.request_id IS NULL\n" +
                    "                OR t2.status_code IN ('PROCESS')\n" +
                    "                OR t2.status_code IN ('ERROR')) AND \n" +
                    "       t.work_order_task_id = ?;";

            Map<String, String> mpForce = sql.getSP(forceQuery, new String[] {mWorkTaskID});

            // `isWorkOrderStatusSend` returning true stops the whole chain at its outermost
            // branch.
            if (!sql.isWorkOrderStatusSend(mWorkOrderID)){
                if (mp.get("task_time_id") == null) {
                    if (mp2.get("work_order_task_id") != null) {
                        if (mpTimer.get("work_order_task_id") != null){
                            if(checkResourceExistence()){
                                if (mpForce.get("work_order_task_id") == null) {
                                    if (mpAss.get("work_order_task_id") == null) {
                                        alertTaskClose();
                                    } else {
                                        SingleToast.show(getApplicationContext(),"Нельзя закрыть Задачу! Проверьте назначения", Toast.LENGTH_LONG);
                                    }
                                } else {
                                    SingleToast.show(getApplicationContext(),"Нельзя закрыть Задачу! Проверьте трудозатраты", Toast.LENGTH_LONG);

                                }
                            }else{
                                SingleToast.show(getApplicationContext(),"Отсутсвуют заполненные трудозатраты", Toast.LENGTH_LONG);

                            }
                        } else {
                            SingleToast.show(getApplicationContext(),"Отсутствует история выполнения задачи", Toast.LENGTH_LONG);

                        }
                    } else {
                        SingleToast.show(this,"Задача уже закрыта или отправлен запрос на изменение статуса", Toast.LENGTH_LONG);
                    }
                } else {
                    SingleToast.show(this,"Для закрытия задачи таймер должен быть остановлен", Toast.LENGTH_LONG);
                }
            } else {
                SingleToast.show(this,"Закрытие невозможно! Ожидается получение паспорта РЗ", Toast.LENGTH_LONG);
            }

        }

        // The assignment search result is handled in `onActivityResult` under
        // `REQ_WORK_TASK_ASSIGNMENT`, which inserts a new assignment row.
        if(v == btnAddWorkAssignment) {
            Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
            intent.putExtra("search_callback", "WORK_TASK_ASSIGNMENT");
            startActivityForResult(intent, AppConstant.REQ_WORK_TASK_ASSIGNMENT);
        }

        if( v == btnAddWorkForce) {


            // Labour can only be added once the task has at least one finished interval.
            // `checkTimerFirstSet` returns null otherwise.
            if (checkTimerFirstSet() != null) {

                Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
                intent.putExtra("search_callback", "WORK_TASK_FORCE");
                startActivityForResult(intent, AppConstant.REQ_WORK_TASK_FORCE);

            } else {
                SingleToast.show(getApplicationContext(),"Невозможно добавить сотрудника без хотя бы одной записи в Истории выполнения задачи", Toast.LENGTH_LONG);
            }

        }

         if ( v == btnSetForceAssignment) {
            // After confirmation, the finished-interval precondition is checked again, then
            // assignments are copied into the force table and the force list is reloaded. Any
            // exception is reported through the error clip.
            new AlertDialog.Builder(this)
                    .setTitle("Перенос сотрудников из назначений")
                    .setPositiveButton("Подтвердить", new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog, int whichButton) {
                            try {
                                if (checkTimerFirstSet() != null) {

                                    if (setForceFromAssignment()) {

                                        showWorkOrderForceList();
                                    } else {
                                        Toast.makeText(WorkOrderDetailedTaskActivity.this, "Ошибка при переносе сотрудников",
                                                Toast.LENGTH_SHORT).show();

                                    }
                                } else {
                                    SingleToast.show(getApplicationContext(),"Невозможно добавить сотрудника без хотя бы одной записи в Истории выполнения задачи", Toast.LENGTH_LONG);
                                }
                            } catch (Exception e) {

                                e.printStackTrace();
                                CommonFunctions.showErrorClip(getApplicationContext(), getSupportFragmentManager(), e);
                            }
                        }})
                    .setNegativeButton("Отмена", new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    }).show();
        }
    }

    /**
     * When the task has resources, closing needs at least one filled labour hour.
     * `count(t1.work_time_cnt)` counts only non-null hours across the task's force rows. Example:
     * res_cnt 2 with force_cnt 0 gives false. With res_cnt 0 the method returns true without
     * checking hours.
     */
    private boolean checkResourceExistence() {
        String resourceQuery = "SELECT count(1) res_cnt\n" +
                "  FROM work_resource_tab t\n" +
                " WHERE work_order_task_id = ?;\n";

            if (Integer.parseInt(sql.getSP(resourceQuery, new String[]{mWorkTaskID}).get("res_cnt")) > 0) {
                String forceQuery = "SELECT count(t1.work_time_cnt) force_cnt \n" +
                        "  FROM work_order_force_tab t\n" +
                        "  left join work_order_force_fact_tab t1 ON t.work_force_id = t1.work_force_id\n" +
                        " WHERE t.work_order_task_id = ?;";

                // The count comes back as a string. Parsing it as a double still accepts integer
                // text such as "3".
                return (Double.parseDouble(sql.getSP(forceQuery, new String[]{mWorkTaskID}).get("force_cnt")) > 0);
            } else {
                return true;
            }
    }

    /**
     * Returns the id of some finished interval, or null when none exists. Callers only test for
     * null.
     */
    private String checkTimerFirstSet() {

        String query = "SELECT task_time_id\n" +
                "  FROM work_order_task_time_tab\n" +
                " WHERE task_time_start IS NOT NULL AND \n" +
                "       task_time_finish IS NOT NULL AND \n" +
                "       work_order_task_id = ?;\n";

        return sql.getSP(query, new String[] {mWorkTaskID}).get("task_time_id");
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // Up navigation returns RESULT_OK with a `callback_result` extra and finishes, so the
            // caller can refresh. The call then falls through to `super`.
            case android.R.id.home: {
                Intent intent = new Intent(getApplicationContext(), WorkOrderDetailedActivity.class);
                intent.putExtra("callback_result", "from detailed task activity update mpz");
                setResult(RESULT_OK,intent);
                finish();
            }

        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A null `data`, as when a search is left without a choice, ends handling and changes
        // nothing.
        if (data == null){
            return;
        }
        // The force search, the assignment search, the employee search inside the assignment edit
        // dialog and the one inside the force dialog each have their own request code.
        if (requestCode == AppConstant.REQ_WORK_TASK_FORCE) {
            // `SearchActivity` returns the picked `id` and `what`. `what` says whether the id is
            // an employee or a work group.
            searchResultID = data.getStringExtra("id");
            intentWhat = data.getStringExtra("what");

            // Refuses duplicates: the count of force rows with this employee on this task must be
            // 0 before inserting.
            if (intentWhat.equals("EMPLOYEE")) {
                String query = "SELECT count(1) employee_cnt\n" +
                        "  FROM work_order_force_tab\n" +
                        " WHERE employee_id = ? AND work_order_task_id = ?;\n";

                Map<String, String> mp = sql.getSP(query, new String[] {searchResultID, mWorkTaskID});
                String cnt = mp.get("employee_cnt");

                if (Integer.parseInt(cnt) > 0) {
                    Toast.makeText(this, "Выбранный сотрудник уже назначен", Toast.LENGTH_SHORT).show();
                } else {
                    ContentValues val = new ContentValues();
                    val.put("work_order_id", mWorkOrderID);
                    val.put("work_order_task_id", mWorkTaskID);
                    val.put("employee_id", searchResultID);
                    sql.insertSP("work_order_force_tab", val);
                    // Writes the current time in seconds, for example 123456789 ms / 1000 =
                    // 123456, into the employee row through `addSearchEmployeeValue`. Work group
                    // picks do not do this.
                    addSearchEmployeeValue(searchResultID, System.currentTimeMillis() / 1000);
                }



            }

            if(intentWhat.equals("WORKGROUP")) {
                String query = "SELECT count(1) employee_cnt\n" +
                        "  FROM work_order_force_tab\n" +
                        " WHERE work_group_id = ? AND work_order_task_id = ?;\n";

                Map<String, String> mp = sql.getSP(query, new String[] {searchResultID, mWorkTaskID});
                String cnt = mp.get("employee_cnt");

                if (Integer.parseInt(cnt) > 0) {
                    Toast.makeText(this, "Выбранная группа уже назначена", Toast.LENGTH_SHORT).show();
                } else {
                    ContentValues val = new ContentValues();
                    val.put("work_order_id", mWorkOrderID);
                    val.put("work_order_task_id", mWorkTaskID);
                    val.put("work_group_id", searchResultID);
                    sql.insertSP("work_order_force_tab", val);
                }
            }

            // Reloads the force list whichever branch ran, including when a duplicate was refused.
            showWorkOrderForceList();
        }

        // Only fills the open force dialog. Nothing is written until its submit button is pressed.
        if (requestCode == AppConstant.REQ_WORK_TASK_FORCE_EDIT) {
            searchResultID = data.getStringExtra("id");
            intentWhat = data.getStringExtra("what");
            inputEmployeeName.setText(data.getStringExtra("name"));
        }

        // Fills the open assignment dialog, and overwrites `intentWhat` so that its submit writes
        // the id into the column that matches the newly picked kind.
        if (requestCode == AppConstant.REQ_WORK_ORDER_EMPLOYEE_ASSIGNMENT) {
            String name = data.getStringExtra("name");
            assignmentEmployeeID = data.getStringExtra("id");
            etAssignmentUserName.setText(name);
            intentWhat = data.getStringExtra("what");
        }

        if (requestCode == AppConstant.REQ_WORK_TASK_ASSIGNMENT) {
            searchResultID = data.getStringExtra("id");
            intentWhat = data.getStringExtra("what");

            // Same duplicate rule as for force rows, but against `work_order_assignment_tab`.
            // `insertSP` returns the new row id as text, parsed here for `addDateIfExist`.
            if (intentWhat.equals("EMPLOYEE")) {
                String query = "SELECT count(1) employee_cnt\n" +
                        "  FROM work_order_assignment_tab\n" +
                        " WHERE employee_id = ? AND work_order_task_id = ?;\n";

                Map<String, String> mp = sql.getSP(query, new String[] {searchResultID, mWorkTaskID});
                String cnt = mp.get("employee_cnt");

                if (Integer.parseInt(cnt) > 0) {
                    Toast.makeText(this, "Выбранный сотрудник уже назначен", Toast.LENGTH_SHORT).show();
                } else {
                    ContentValues val = new ContentValues();
                    val.put("work_order_id", mWorkOrderID);
                    val.put("work_order_task_id", mWorkTaskID);
                    val.put("employee_id", searchResultID);
                    int id = Integer.parseInt(sql.insertSP("work_order_assignment_tab", val));
                    addSearchEmployeeValue(searchResultID, System.currentTimeMillis() / 1000);
                    // Gives the new assignment the date range of the most recent dated assignment
                    // of this task, if one exists.
                    addDateIfExist(id);
                }



            }

            if(intentWhat.equals("WORKGROUP")) {
                String query = "SELECT count(1) employee_cnt\n" +
                        "  FROM work_order_assignment_tab\n" +
                        " WHERE work_group_id = ? AND work_order_task_id = ?;\n";

                Map<String, String> mp = sql.getSP(query, new String[] {searchResultID, mWorkTaskID});
                String cnt = mp.get("employee_cnt");

                if (Integer.parseInt(cnt) > 0) {
                    Toast.makeText(this, "Выбранная группа уже назначена", Toast.LENGTH_SHORT).show();
                } else {
                    ContentValues val = new ContentValues();
                    val.put("work_order_id", mWorkOrderID);
                    val.put("work_order_task_id", mWorkTaskID);
                    val.put("work_group_id", searchResultID);
                    int id = Integer.parseInt(sql.insertSP("work_order_assignment_tab", val));
                    addDateIfExist(id);
                }
            }

            // Reloads the list even when a duplicate was refused and nothing was inserted.
            showWorkAssignmentList();
        }
    }

    /**
     * Copies `date_begin` and `date_end` from the highest-id assignment of this task that has a
     * begin date into row `id`. The new row has no begin date yet, so it never matches itself.
     * Example: rows 5 and 7 are dated and 9 is new, so 9 gets the dates of 7. With no dated rows
     * nothing changes. LIMIT 1 means the loop runs at most once.
     */
    private void addDateIfExist(int id) {
        String query = "SELECT * FROM work_order_assignment_tab\n" +
                "WHERE work_order_task_id = ? AND\n" +
                "date_begin IS NOT NULL \n" +
                "ORDER BY work_order_assignment_id DESC\n" +
                "LIMIT 1";

        ArrayList<Map<String, String>> list =  sql.readSP(query, new String[]{mWorkTaskID});

        if (list.size() > 0) {
            for (Map<String, String> mp : list) {
                ContentValues val = new ContentValues();
                val.put("date_begin", mp.get("date_begin"));
                val.put("date_end", mp.get("date_end"));
                sql.updateSP("work_order_assignment_tab", val, "work_order_assignment_id = ?", new String[] {String.valueOf(id)});
            }
        }
    }


    /**
     * Stores the given seconds value in the `app_name` column of that employee's row. The search
     * activity is one place this column could be read.
     */
    private void addSearchEmployeeValue(String employee_id, long profOrderValue) {
        ContentValues val = new ContentValues();
        val.put("app_name", profOrderValue);
        sql.updateSP("employee_tab", val, "employee_id = ?", new String[]{employee_id});
    }

    /**
     * Asks for the actual volume before closing, either as an amount or as a percentage of the
     * planned `unit_cnt`. The two fields are kept consistent with each other.
     */
    private void alertTaskClose() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_work_order_finish);
        dialog.setTitle("Закрытие Задачи");

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_dialog_work_close_title);
        tvTitle.setText("Закрытие Задачи");
        tvTitle.setTextColor(Color.GREEN);

        String query = "SELECT unit_id, unit_cnt FROM work_order_task_tab WHERE work_order_task_id= ?;";

        Map<String, String> mp = sql.getSP(query, new String[] {mWorkTaskID});
        double unitCntTotal = 0;

        // A task without a planned count keeps a plan of 0, which makes every entry in either
        // field fall outside the accepted range below.
        if (mp.get("unit_cnt") != null) {
            unitCntTotal = Double.parseDouble(mp.get("unit_cnt"));
        }


        EditText inputFactCnt = (EditText) dialog.findViewById(R.id.dialog_input_work_order_finish_fact_cnt);
        EditText inputFactPercent = (EditText) dialog.findViewById(R.id.dialog_input_work_order_finish_fact_percent);

        inputFactCnt.setHint("План " + String.valueOf(unitCntTotal));

        final double finalUnitCntTotal = unitCntTotal;

        // Keep the fact amount and the percentage of the plan in sync
        inputFactCnt.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The `hasFocus` guard stops the feedback loop. Writing the percent field fires
                // its watcher, but that field is not focused, so it does not write back.
                if (inputFactCnt.hasFocus()) {
                    try {
                        String str;
                        inputFactPercent.setTextColor(Color.BLACK);
                        str = inputFactCnt.getText().toString().trim();
                        // Example: plan 40 and amount 10 give 25.0%. Amount 50 gives 125, above
                        // 100, so the percent is cleared and the amount turns red. Empty or
                        // non-numeric text throws, which clears the percent and shows the error
                        // clip.
                        double result = (Double.parseDouble(str) * 100) / finalUnitCntTotal;
                        if (result <= 100){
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

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        inputFactPercent.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (inputFactPercent.hasFocus()) {
                    try {
                        String str;
                        inputFactCnt.setTextColor(Color.BLACK);
                        str = inputFactPercent.getText().toString().trim();
                        // Reverse conversion. Example: plan 40 and 25% give 10.0. A percentage
                        // whose result exceeds the plan clears the amount and turns the percent
                        // red.
                        double result = (Double.parseDouble(str) * finalUnitCntTotal) / 100;

                        if (result <= finalUnitCntTotal){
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

            @Override
            public void afterTextChanged(Editable s) {
                // A focused percent field whose text starts with "0" is emptied, so entries such
                // as "05" or "0.5" cannot be typed there.
                String str = s.toString();
                if (inputFactPercent.hasFocus() && str.startsWith("0")){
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




        // Both fields must be non-empty. Only the amount is stored, as `unit_fact_cnt`. The update
        // runs before `genWorkTaskClose`, which receives the same `sql`. The close request is
        // queued first, then the task data, then the activity finishes. A failure anywhere in the
        // block keeps the dialog open and shows the error clip.
        submitButton.setOnClickListener(v -> {
            if (inputFactCnt.length() != 0 && inputFactPercent.length() != 0) {
                try {
                    ContentValues val = new ContentValues();

                    val.put("unit_fact_cnt", Double.parseDouble(inputFactCnt.getText().toString().trim()));

                    sql.updateSP("work_order_task_tab", val, "work_order_task_id = ?", new String[]{mWorkTaskID});

                    String json = JsonGenerator.genWorkTaskClose(getApplicationContext(), mWorkOrderID, mWorkTaskID, sql);

                    sendTaskClose(json);
                    sendTaskDataSend();
                    Toast.makeText(this, "Запрос на закрытие отправлен!", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    finish();

                } catch (Exception e) {
                    e.printStackTrace();
                    CommonFunctions.showErrorClip(getApplicationContext(), getSupportFragmentManager(), e);

                }

            } else {
                Toast.makeText(WorkOrderDetailedTaskActivity.this, "Неверно заполнен объем работ", Toast.LENGTH_SHORT).show();
            }

        });

        dialog.show();
        // The width is set after `show()` so that it applies to the displayed window.
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Copies this task's assignments into the force table in one transaction, skipping employees
     * or groups that already have a force row on the task. Example: assignments for employee 1,
     * employee 2 and group 7, with employee 1 already in force, insert employee 2 and group 7. On
     * any exception `commit` is skipped, `endTransaction` in `finally` ends the transaction, and
     * false is returned.
     */
    private boolean setForceFromAssignment() {
        try {
            sql.beginTransaction();
            String query = "INSERT INTO work_order_force_tab (work_order_id, work_order_task_id, employee_id, work_group_id )\n" +
                    "SELECT t.work_order_id,\n" +
                    "       t.work_order_task_id,\n" +
                    "       t.employee_id,\n" +
                    "       t.work_group_id\n" +
                    "FROM work_order_assignment_tab t\n" +
                    "WHERE t.work_order_task_id = ?\n" +
                    "  AND (t.employee_id IS NULL OR t.employee_id NOT IN (SELECT a.employee_id FROM work_order_force_tab a where a.employee_id is not null AND a.work_order_task_id = ?))\n" +
                    "  AND (t.work_group_id IS NULL OR t.work_group_id NOT IN (SELECT a.work_group_id FROM work_order_force_tab a where a.work_group_id is not null AND a.work_order_task_id = ?))\n" +
                    "  ";
            // The task id is bound three times: once for the source rows and once for each of the
            // two exclusion subqueries.
            sql.execSP(query, new String[] {mWorkTaskID, mWorkTaskID, mWorkTaskID});

            Toast.makeText(this, "Сотрудники перенесены", Toast.LENGTH_SHORT).show();

            sql.commit();
        } catch (Exception e) {
            e.printStackTrace();
            CommonFunctions.showErrorClip(getApplicationContext(), getSupportFragmentManager(), e);
            return false;
        } finally {
            sql.endTransaction();
        }
        return true;
    }


    /**
     * Builds the task-close data JSON and queues it. A `JSONException` leaves `json` null, which
     * leads to the "no data" toast instead of a queued request.
     */
    private void sendTaskDataSend() {
        String json = null;
        try {
            json = JsonGenerator.genTaskCloseData(getApplicationContext(), mWorkTaskID, mWorkOrderID, sql);
        } catch (JSONException e) {
            e.printStackTrace();
            CommonFunctions.showErrorClip(getApplicationContext(), getSupportFragmentManager(), e);
        }

        if (json != null && json.length() > 0) {

            sendOfflineAlarmData(json);

        } else {
            Toast.makeText(this, "Данные отсутствуют!", Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * `setRequest` stores the JSON as a `SEND_WORK_TASK_TIME` request and returns its id as text.
     * That id, parsed to int, and the tag are passed to `startAlarmSyncService`.
     */
    private void sendOfflineAlarmData(String json) {
        CommonFunctions commonFunctions = new CommonFunctions(getApplicationContext(), sql);
        commonFunctions.startAlarmSyncService(
                this,
                "TAG_SEND_WORK_TASK_TIME",
                105,
                Integer.parseInt(commonFunctions.setRequest("SEND_WORK_TASK_TIME", mWorkTaskID, json))
        );
    }

    /**
     * Uploads the task's photo and audio parts together with the JSON as one multipart Retrofit
     * call to the server stored in preferences. The call carries the token and IMEI. It is
     * asynchronous, and its callbacks report success with a toast and failure through the error
     * clip.
     */
    private void sendTaskCloseDataOnline(String json) {

        String query = "SELECT * FROM work_order_task_photo_tab WHERE work_order_task_id = ?";

        List<MultipartBody.Part> imagesFileList = sql.genTaskCloseDataImage(query, new String[]{mWorkTaskID});

        query = "SELECT * FROM work_order_task_audio_tab WHERE work_order_task_id = ?";

        List<MultipartBody.Part> audioFileList = sql.genTaskCloseDataAudio(query, new String[]{mWorkTaskID});


        String sSERVER = SharedPreferenceEditor.getServerName(getApplicationContext());
        String sIMEI = IMEIReader.getIMEI(getApplicationContext());
        String sToken = SharedPreferenceEditor.getFromSharedPreference(getApplicationContext(), "token");

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(sSERVER)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        RetrofitApiInterface service = retrofit.create(RetrofitApiInterface.class);

        RequestBody desc = RequestBody.create(MultipartBody.FORM, json);

        Call<JobSendModel> call = service.uploadTaskCloseData(imagesFileList, audioFileList, desc, sToken, sIMEI, "SEND_WORK_TASK_TIME", "0", 0, 0, "");

        call.enqueue(new Callback<JobSendModel>() {
            @Override
            public void onResponse(Call<JobSendModel> call, Response<JobSendModel> response) {

                if (response.isSuccessful()) {
                    Toast.makeText(WorkOrderDetailedTaskActivity.this, "Файлы по задаче успешно отправлены", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<JobSendModel> call, Throwable t) {
                t.printStackTrace();
                CommonFunctions.showErrorClip(getApplicationContext(), getSupportFragmentManager(), t);

            }
        });
    }

    /**
     * Records a `WORK_ORDER_TASK_CLOSE` request and stores its id in the task's `request_id`. From
     * then on the close check's `sendQuery` no longer matches this task unless that request
     * reaches ERROR. An alarm is then scheduled for the request id.
     */
    private void sendTaskClose(String json) {
        CommonFunctions commonFunctions = new CommonFunctions(getApplicationContext(), sql);
        String id = commonFunctions.setRequest("WORK_ORDER_TASK_CLOSE", mWorkTaskID, json);
        Log.e("id", id);
        String query = "UPDATE work_order_task_tab\n" +
                "   SET request_id = ?\n" +
                " WHERE work_order_task_id = ?;\n";

        sql.execSP(query, new String[] {id, mWorkTaskID});

        commonFunctions.startAlarmSyncService(
                this,
                "TAG_WORK_ORDER_TASK_CLOSE",
                105,
                Integer.parseInt(id)
        );
    }

    /**
     * The plan and fact rows come from `readDetailedMPZ`. A row with `mpz_fact_id` null has no
     * fact yet, which `showWorkMpzDialog` turns into an insert instead of an update.
     */
    private void showMpzPlan() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_work_order_task_detailed_mpz);
        GridLayoutManager gridLayout = new GridLayoutManager(getApplicationContext(), 1);
        recyclerView.setLayoutManager(gridLayout);
        ArrayList<WorkOrderTaskMpzPlanModel> mpz_plan_model = new ArrayList<>();

        ArrayList<Map<String, String>> workOrders = sql.readDetailedMPZ(mWorkOrderID, mWorkTaskID);

        for (Map<String, String> mp : workOrders) {
            mpz_plan_model.add(new WorkOrderTaskMpzPlanModel(
                    mp.get("mpz_id"),
                    mp.get("mpz_name"),
                    mp.get("unit_id"),
                    mp.get("unit_code"),
                    mp.get("plan_cnt"),
                    mp.get("fact_cnt"),
                    mp.get("mpz_fact_id")
            ));
        }
        WorkOrderTaskMpzPlanAdapter mAdapter = new WorkOrderTaskMpzPlanAdapter(getApplicationContext(), this, mpz_plan_model);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Shows each resource's class name with its time count. The order and filtering come from
     * `readWorkOrderDetailedResources`.
     */
    private void showWorkOrderResources() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_work_order_task_resources);
        GridLayoutManager gridLayout = new GridLayoutManager(getApplicationContext(), 1);
        recyclerView.setLayoutManager(gridLayout);
        ArrayList<WorkOrderTaskResourceModel> task_resources_model = new ArrayList<>();

        ArrayList<Map<String, String>> workOrders = sql.readWorkOrderDetailedResources(mWorkOrderID, mWorkTaskID);

        for (Map<String, String> mp : workOrders) {
            task_resources_model.add(new WorkOrderTaskResourceModel(
                    mp.get("class_name"),
                    mp.get("time_cnt")
            ));
        }
        WorkOrderTaskResourceAdapter mAdapter = new WorkOrderTaskResourceAdapter(getApplicationContext(), task_resources_model);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * One row per force entry of the task. Each row has the summed fact hours (`time_sum`), the
     * count of facts whose request has `status_id` 3 (`error_cnt`), and one request status per
     * force id, with 0 when absent. Example: facts of 2.5 and 3 hours give a `time_sum` of 5.5.
     * `id`, `what` and `force_name` come from the employee (full name) when `employee_id` is set,
     * and from the work group otherwise.
     */
    public void showWorkOrderForceList() {
        recyclerViewForceList = (RecyclerView) findViewById(R.id.rv_work_order_task_detailed_force);
        GridLayoutManager gridLayout = new GridLayoutManager(getApplicationContext(), 1);
        recyclerViewForceList.setLayoutManager(gridLayout);
        ArrayList<WorkOrderTaskForceModel> task_force_model = new ArrayList<>();

        String query = "SELECT t.work_order_id,\n" +
                "       t.work_order_task_id,\n" +
                "       t.work_group_id,\n" +
                "       t.work_force_id,\n" +
                "       t.employee_id,\n" +
                "       ifnull(t.time_cnt, 0) time_cnt,\n" +
                "       t1.employee_code,\n" +
                "       t.work_time_id,\n" +
                "       t3.work_order_task_name,\n" +
                "       ifnull(t4.time_sum, 0) time_sum,\n" +
                "       ifnull(t_error.cnt, 0) error_cnt,\n" +
                "       CASE WHEN t.employee_id IS NOT NULL THEN t.employee_id ELSE t.work_group_id END id,\n" +
                "       CASE WHEN t.employee_id IS NOT NULL THEN 'EMPLOYEE' ELSE 'WORKGROUP' END what,\n" +
                "       CASE WHEN t.employee_id IS NOT NULL THEN t1.last_name || ' ' || t1.first_name || ' ' || t1.middle_name ELSE t2.work_group_desc END force_name,\n" +
                "       ifnull(t_request_status.status_id, 0) status_id       \n" +
                "  FROM work_order_force_tab t\n" +
                "       LEFT JOIN\n" +
                "       employee_tab t1 ON t.employee_id = t1.employee_id\n" +
                "       LEFT JOIN\n" +
                "       work_group_tab t2 ON t.work_group_id = t2.work_group_id\n" +
                "       LEFT JOIN\n" +
                "       work_order_task_tab t3 ON t.work_order_task_id = t3.work_order_task_id\n" +
                "       LEFT JOIN\n" +
                "       (\n" +
                "           SELECT t.work_force_id,\n" +
                "                  sum(t.work_time_cnt) AS time_sum\n" +
                "             FROM work_order_force_fact_tab t\n" +
                "            WHERE t.work_order_task_id = ?\n" +
                "            GROUP BY t.work_force_id\n" +
                "       )\n" +
                "       t4 ON t.work_force_id = t4.work_force_id\n" +
                "       LEFT JOIN\n" +
                "       (\n" +
                "           SELECT t.work_force_id,\n" +
                "                  count(1) cnt\n" +
                "             FROM work_order_force_fact_tab t,\n" +
                "                  request_tab t1\n" +
                "            WHERE t.request_id = t1.request_id AND \n" +
                "                  t1.status_id = 3 AND \n" +
                "                  t.work_order_task_id = ?\n" +
                "            GROUP BY t.work_force_id\n" +
                "       )\n" +
                "       t_error ON t.work_force_id = t_error.work_force_id\n" +
                "       LEFT JOIN\n" +
                "       (\n" +
                "           SELECT t.work_force_id,\n" +
                "                  t1.status_id\n" +
                "             FROM work_order_force_fact_tab t,\n" +
                "                  request_tab t1\n" +
                "            WHERE t.request_id = t1.request_id AND \n" +
                "                  t.work_order_task_id = ?\n" +
                "            GROUP BY t.work_force_id\n" +
                "       )\n" +
                "       t_request_status ON t.work_force_id = t_request_status.work_force_id\n" +
                " WHERE t.work_order_task_id = ?;\n";

        // The same task id fills all four placeholders: the three subqueries and the outer WHERE.
        ArrayList<Map<String, String>> workOrders = sql.readSP(query, new String[]{mWorkTaskID, mWorkTaskID, mWorkTaskID, mWorkTaskID});

        for (Map<String, String> mp : workOrders) {
            WorkOrderTaskForceModel model;
            task_force_model.add(model = new WorkOrderTaskForceModel(
                    mp.get("work_force_id"),
                    mp.get("id"),
                    mp.get("employee_code"),
                    mWorkOrderID,
                    mp.get("work_order_task_id"),
                    mp.get("force_name"),
                    mp.get("time_sum"),
                    mp.get("what"),
                    mp.get("work_order_task_name"),
                    mp.get("error_cnt"),
                    mWorkTaskProgressStatus,
                    mp.get("time_cnt"),
                    mp.get("status_id")
            ));
        }

        // The adapter gets this activity, which has the public `showWorkForceDialog` and
        // `showToast` methods.
        mForceListAdapter = new WorkOrderTaskForceAdapter(getApplicationContext(), this, task_force_model);
        recyclerViewForceList.setAdapter(mForceListAdapter);
    }

    public void showWorkAssignmentList() {
        recyclerViewAssignmentList = (RecyclerView) findViewById(R.id.rv_work_order_task_detailed_workers_list);
        GridLayoutManager gridLayout = new GridLayoutManager(getApplicationContext(), 1);
        recyclerViewAssignmentList.setLayoutManager(gridLayout);
        ArrayList<WorkOrderTaskAssignmentModel> task_workers_model = new ArrayList<>();

        // Stored dates look like "dd.MM.yyyy HH:mm". `substr(...,1,10)` gives the date, and
        // `substr(...,11,8)` gives the time with a leading space, which `showEditAssignmentDialog`
        // later trims. Without a request, `status_code` reads CREATE. Employee names are shortened
        // to the last name plus initials.
        String query = "SELECT substr(t.date_begin, 1, 10) date_begin,\n" +
                "       substr(t.date_begin, 11, 8) time_begin,\n" +
                "       substr(t.date_end, 1, 10) date_end,\n" +
                "       substr(t.date_end, 11, 8) time_end,\n" +
                "       CASE WHEN t.employee_id IS NOT NULL THEN t.employee_id ELSE t.work_group_id END id,\n" +
                "       t.work_order_task_id,\n" +
                "       t.work_order_assignment_id,\n" +
                "       t.request_id,\n" +
                "       CASE WHEN t.employee_id IS NOT NULL THEN 'EMPLOYEE' ELSE 'WORKGROUP' END what,\n" +
                "       CASE WHEN t.employee_id IS NOT NULL THEN t1.last_name || ' ' || substr(t1.first_name, 1, 1) || ' ' || substr(t1.middle_name, 1, 1) ELSE t2.work_group_desc END assignment_author,\n" +
                "       ifnull(t4.status_code, 'CREATE') AS status_code,\n" +
                "       t.is_ellipse\n" +
                "  FROM work_order_assignment_tab t\n" +
                "       LEFT JOIN\n" +
                "       employee_tab t1 ON t.employee_id = t1.employee_id\n" +
                "       LEFT JOIN\n" +
                "       work_group_tab t2 ON t.work_group_id = t2.work_group_id\n" +
                "       LEFT JOIN\n" +
                "       request_tab t3 ON t.request_id = t3.request_id\n" +
                "       LEFT JOIN\n" +
                "       status_tab t4 ON t3.status_id = t4.status_id\n" +
                " WHERE t.work_order_task_id = ?;";

        ArrayList<Map<String, String>> workOrders = sql.readSP(query, new String[]{mWorkTaskID});

        for (Map<String, String> mp : workOrders) {
            WorkOrderTaskAssignmentModel model;
            task_workers_model.add(model = new WorkOrderTaskAssignmentModel(
                    mp.get("assignment_author"),
                    mp.get("date_begin"),
                    mp.get("date_end"),
                    mp.get("time_begin"),
                    mp.get("time_end"),
                    mp.get("work_order_assignment_id"),
                    mp.get("work_order_task_id"),
                    mp.get("id"),
                    mp.get("what"),
                    mWorkTaskName,
                    mp.get("status_code"),
                    mp.get("request_id"),
                    mWorkTaskProgressStatus,
                    mp.get("is_ellipse")
            ));
        }

        // The adapter gets this activity, which has the public `showEditAssignmentDialog`.
        mAssignmentListAdapter = new WorkOrderTaskAssignmentAdapter(getApplicationContext(), this, task_workers_model);
        recyclerViewAssignmentList.setAdapter(mAssignmentListAdapter);
    }

    /**
     * Edits one assignment row. The person or group can change only through the search button,
     * because the name field is disabled. Dates and times are set through pickers. Submit
     * validates the range, rewrites the row and reloads the list. `assignmentEmployeeID` and
     * `intentWhat` start from the current row and are replaced if a new search result arrives.
     */
    public void showEditAssignmentDialog(String assignmentID, String employeeID, String userName, String dateBegin, String dateEnd, String timeBegin, String timeEnd) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_work_order_assignment);
        assignmentEmployeeID = employeeID;
        // Decides the kind from the stored row rather than from a parameter, so submitting without
        // a new search keeps the original column.
        intentWhat = sql.getSP("SELECT CASE WHEN employee_id IS NOT NULL THEN 'EMPLOYEE' ELSE 'WORKGROUP' END what FROM work_order_assignment_tab WHERE work_order_assignment_id = ?;", new String[]{assignmentID}).get("what");
        etAssignmentUserName = (EditText) dialog.findViewById(R.id.et_dialog_assignment_search_employee);
        etAssignmentUserName.setEnabled(false);
        etAssignmentUserName.setText(userName);
        ImageButton btnSearch = (ImageButton) dialog.findViewById(R.id.btn_dialog_assignment_search_employee);
        TextView tvDateStart = (TextView) dialog.findViewById(R.id.tv_dialog_work_order_assignment_date_start);
        TextView tvDateEnd = (TextView) dialog.findViewById(R.id.tv_dialog_work_order_assignment_date_end);
        TextView tvTimeStart = (TextView) dialog.findViewById(R.id.tv_dialog_work_order_assignment_time_start);

        TextView tvTimeEnd = (TextView) dialog.findViewById(R.id.tv_dialog_work_order_assignment_time_end);
        Button btnClose = (Button) dialog.findViewById(R.id.btn_dialog_work_order_assignment_close);
        Button submitButton = (Button) dialog.findViewById(R.id.btn_dialog_work_order_assignment_accept);

        // `trim()` removes the leading space left by the `substr` split in the assignment list
        // query.
        tvDateStart.setText(dateBegin.trim());
        tvDateEnd.setText(dateEnd.trim());
        tvTimeStart.setText(timeBegin.trim());
        tvTimeEnd.setText(timeEnd.trim());

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
                intent.putExtra("search_callback", "WORK_TASK_ASSIGNMENT");
                startActivityForResult(intent, AppConstant.REQ_WORK_ORDER_EMPLOYEE_ASSIGNMENT);
            }
        });

        btnClose.setOnClickListener(v -> {
            dialog.dismiss();
        });

        tvDateStart.setOnClickListener(v -> {
            // `DatePicker` months are zero-based, hence `month + 1`. Example: day 5 with month
            // index 2 gives "05.03." followed by the year.
            DatePickerDialog.OnDateSetListener myDateListener = (view, year, month, dayOfMonth) -> {
                String newDate = StringUtils.leftPad(String.valueOf(dayOfMonth), 2, "0") + "."
                        + StringUtils.leftPad(String.valueOf(month + 1), 2, "0") + "."
                        + year;
                tvDateStart.setText(newDate);
            };
            try {
                // Opens the picker at the date already shown. If the text cannot be split and
                // parsed, for example when empty, it opens at today, with `getCurrentMonth()`
                // reduced by one for the picker.
                String[] dateParts = tvDateStart.getText().toString().split("\\.");
                new DatePickerDialog(this, android.R.style.Theme_Holo_Dialog, myDateListener, Integer.parseInt(dateParts[2]),
                        Integer.parseInt(dateParts[1]) - 1, Integer.parseInt(dateParts[0])).show();
            } catch (Exception e) {
                new DatePickerDialog(this, android.R.style.Theme_Holo_Dialog, myDateListener, DateFormat.getCurrentYear(),
                        DateFormat.getCurrentMonth() - 1, DateFormat.getCurrentDay()).show();
            }
        });

        tvDateEnd.setOnClickListener(v -> {
            DatePickerDialog.OnDateSetListener myDateListener = (view, year, month, dayOfMonth) -> {
                String newDate = StringUtils.leftPad(String.valueOf(dayOfMonth), 2, "0") + "."
                        + StringUtils.leftPad(String.valueOf(month + 1), 2, "0") + "."
                        + year;
                tvDateEnd.setText(newDate);
            };
            try {
                String[] dateParts = tvDateEnd.getText().toString().split("\\.");
                new DatePickerDialog(this, android.R.style.Theme_Holo_Dialog, myDateListener, Integer.parseInt(dateParts[2]),
                        Integer.parseInt(dateParts[1]) - 1, Integer.parseInt(dateParts[0])).show();
            } catch (Exception e) {
                new DatePickerDialog(this, android.R.style.Theme_Holo_Dialog, myDateListener, DateFormat.getCurrentYear(),
                        DateFormat.getCurrentMonth() - 1, DateFormat.getCurrentDay()).show();
            }
        });

        tvTimeStart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TimePickerDialog.OnTimeSetListener myTimeListener = new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        tvTimeStart.setText(DateFormat.pad(hourOfDay) + ":" + DateFormat.pad(minute));
                    }
                };
                try {
                    // Pre-sets the picker from "HH:mm". Unparseable text falls back to 12:00 in
                    // 24-hour mode.
                    String[] timeParts = tvTimeStart.getText().toString().trim().split(":");
                    new TimePickerDialog(WorkOrderDetailedTaskActivity.this, android.R.style.Theme_Holo_Dialog, myTimeListener, Integer.parseInt(timeParts[0]),
                            Integer.parseInt((timeParts[1])), true).show();
                } catch (Exception e) {
                    new TimePickerDialog(WorkOrderDetailedTaskActivity.this, android.R.style.Theme_Holo_Dialog, myTimeListener, 12, 0, true).show();
                }
            }
        });
        tvTimeEnd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TimePickerDialog.OnTimeSetListener myTimeListener = new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        tvTimeEnd.setText(DateFormat.pad(hourOfDay) + ":" + DateFormat.pad(minute));
                    }
                };
                try {
                    String[] timeParts = tvTimeEnd.getText().toString().trim().split(":");
                    new TimePickerDialog(WorkOrderDetailedTaskActivity.this, android.R.style.Theme_Holo_Dialog, myTimeListener, Integer.parseInt(timeParts[0]),
                            Integer.parseInt((timeParts[1])), true).show();
                } catch (Exception e) {
                    new TimePickerDialog(WorkOrderDetailedTaskActivity.this, android.R.style.Theme_Holo_Dialog, myTimeListener, 12, 0, true).show();
                }
            }
        });


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String dateBegin = tvDateStart.getText().toString() + " " + tvTimeStart.getText().toString();
                String dateEnd = tvDateEnd.getText().toString() + " " + tvTimeEnd.getText().toString();
                // Minute precision. An empty or malformed date or time throws `ParseException`,
                // which is reported and keeps the dialog open.
                SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");

                try {
                    Date d1 = sdf.parse(dateBegin);
                    Date d2 = sdf.parse(dateEnd);

                    // Begin must be strictly before end. An equal or reversed range only shows a
                    // toast.
                    if (d1.before(d2)) {
                        ContentValues val = new ContentValues();
                        // assignmentEmployeeID is either the id passed in or the one picked
                        // through the employee search of this dialog, and intentWhat tells its column.
                        if ("WORKGROUP".equals(intentWhat)) {
                            val.put("work_group_id", assignmentEmployeeID);
                            val.putNull("employee_id");
                        } else {
                            val.put("employee_id", assignmentEmployeeID);
                            val.putNull("work_group_id");
                        }
                        val.put("date_begin", dateBegin);
                        val.put("date_end", dateEnd);
                        // Clearing `request_id` makes the assignment count as pending for the
                        // close check until it is sent again.
                        val.putNull("request_id");
                        sql.updateSP("work_order_assignment_tab", val, "work_order_assignment_id = ?", new String[]{assignmentID});
                        dialog.dismiss();
                        showWorkAssignmentList();
                    } else {
                        Toast.makeText(WorkOrderDetailedTaskActivity.this, "Неверно заполнены даты или время", Toast.LENGTH_SHORT).show();
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                    CommonFunctions.showErrorClip(getApplicationContext(), getSupportFragmentManager(), e);

                }
            }
        });

        dialog.show();
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Enters the actual quantity of one MPZ item. A count of "0" leaves the field empty. A null
     * `mpzFactID` inserts a new fact row, and otherwise the existing row is updated. The quantity
     * is stored as the trimmed text typed.
     */
    public void showWorkMpzDialog(String mpzFactID, String mpzID, String mpzCnt, String mpzName, String unitID) {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_work_order_mpz_fact);
        dialog.setTitle("Факт МПЗ");

        EditText inputNumber = (EditText) dialog.findViewById(R.id.et_dialog_work_order_mpz_fact_cnt);
        if (!mpzCnt.equals("0")){
            inputNumber.setText(mpzCnt);
        }

        Button submitButton = (Button) dialog.findViewById(R.id.btn_dialog_work_order_mpz_fact_accept);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //здесь дейтсвие если мпз НЕ в таблице фактов
                if (mpzFactID == null){
                    String query = "INSERT INTO work_order_mpz_tab(mpz_id, work_order_task_id, mpz_name, unit_id, cnt_fact, work_order_id) VALUES (?,?,?,?,?,?);";
                    sql.execSP(query, new Object[]{mpzID, mWorkTaskID, mpzName, unitID, inputNumber.getText().toString().trim(), mWorkOrderID });
                    showMpzPlan();
                }
                //здесь дейтсвие если мпз В таблице фактов
                else {
                    String query = "UPDATE work_order_mpz_tab set cnt_fact = ? where mpz_fact_id = ?;";
                    sql.execSP(query, new Object[]{inputNumber.getText().toString().trim(), mpzFactID});
                    showMpzPlan();
                }

                dialog.dismiss();
            }
        });

        dialog.show();
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Adds or edits one labour row. `forceID` "0" means a new row. `searchResultID` and
     * `intentWhat` start as the row's current id and kind, and a new search result replaces them
     * before submit.
     */
    public void showWorkForceDialog(String forceID, String ID, String forceEmployeeName, String forceTime, String what) {
        searchResultID = ID;
        intentWhat = what;
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_work_order_force);
        dialog.setTitle("Выберите сотрудника");
        ImageButton btnSearchEmployee = (ImageButton) dialog.findViewById(R.id.btn_dialog_search_employee);
        inputEmployeeName = (EditText) dialog.findViewById(R.id.et_dialog_force_search_employee);
        inputEmployeeName.setText(forceEmployeeName);

        EditText inputTime = (EditText) dialog.findViewById(R.id.et_dialog_force_time_cnt);
        inputTime.setText(forceTime);

        btnSearchEmployee.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
                intent.putExtra("search_callback", "WORK_TASK_FORCE");
                // Its result only fills the dialog and overwrites searchResultID and
                // intentWhat; the submit button writes the row.
                startActivityForResult(intent, AppConstant.REQ_WORK_TASK_FORCE_EDIT);
            }
        });

        Button submitButton = (Button) dialog.findViewById(R.id.btn_dialog_work_order_force_accept);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //здесь действие если сотрудник НЕ в таблице фактов
                if (forceID.equals("0")) {
                    if (intentWhat.equals("EMPLOYEE")) {
                        String query = "INSERT INTO \n" +
                                "work_order_force_tab(work_order_task_id, employee_id, time_cnt) \n" +
                                "VALUES (?,?,?)";
                        sql.execSP(query, new Object[]{mWorkTaskID, searchResultID, inputTime.getText().toString().trim()});
                    }
                    if (intentWhat.equals("WORKGROUP")) {
                        String query = "INSERT INTO \n" +
                                "work_order_force_tab(work_order_task_id, work_group_id, time_cnt) \n" +
                                "VALUES (?,?,?)";
                        sql.execSP(query, new Object[]{mWorkTaskID, searchResultID, inputTime.getText().toString().trim()});
                    }

                    showWorkOrderForceList();
                    dialog.dismiss();

                    //здесь действие если сотрудник В таблице фактов
                } else {
                    // When the kind changes, the update clears the other id column, so a row never
                    // holds both an employee and a group.
                    if (intentWhat.equals("EMPLOYEE")) {
                        String query = "update work_order_force_tab set employee_id = ?, work_group_id = NULL, time_cnt = ? where work_force_id = ?;";
                        sql.execSP(query, new Object[]{searchResultID, inputTime.getText().toString().trim(), forceID});
                    }

                    if (intentWhat.equals("WORKGROUP")) {
                        String query = "update work_order_force_tab set work_group_id = ?, employee_id = NULL, time_cnt = ? where work_force_id = ?;";
                        sql.execSP(query, new Object[]{searchResultID, inputTime.getText().toString().trim(), forceID});
                    }

                    showWorkOrderForceList();
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Shows a fixed short toast saying the entry cannot be deleted. It takes no arguments and
     * reads no state.
     */
    public void showToast() {
        Toast.makeText(WorkOrderDetailedTaskActivity.this, "Удаление невозможно. Сотрудник добавлен в Ellipse", Toast.LENGTH_SHORT).show();
    }
}
