/*
 * Shows a full-screen dialog that lists the dated labour-hour entries of one work-force row of a
 * work-order task, read from the local SQL store, with a running total. onCreateView reads the
 * fragment arguments, loads the fact rows into a list shared with the adapter, and fills the total
 * with countTotal. The total is read again from the database after the load, after each adapter
 * change and after each insert. Unless the task progress is "2", the user can reassign the row to
 * an employee or work group through SearchActivity, whose result updates the force table, or add a
 * new date entry through a nested dialog that checks the hours and the date before inserting. sql
 * is created in onCreate and must exist before onCreateView and the later callbacks run.
 */
package com.project.ad.mobility.view.navigation.workordertab.workorderdetails.fragmentdialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.project.ad.mobility.R;
import com.project.ad.mobility.adapters.tabadapter.worktask.taskdetails.force.WorkOrderTaskForceDateAdapter;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.model.modeltab.worktask.dialogeditmodel.WorkOrderTaskForceDateModel;
import com.project.ad.mobility.util.AppConstant;
import com.project.ad.mobility.util.DateFormat;
import com.project.ad.mobility.util.SharedPreferenceEditor;
import com.project.ad.mobility.util.SingleToast;
import com.project.ad.mobility.view.navigation.workordertab.workorderdetails.WorkOrderDetailedTaskActivity;
import com.project.ad.mobility.view.search.SearchActivity;

import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

// Показать детально работу трудзатрат по исполнителям

public class DialogWorkForce extends DialogFragment implements View.OnClickListener {
    /**
     * Created in onCreate and used for every read, update and insert in this dialog.
     */
    private SqlOperation sql;

    /**
     * Filled from the arguments in onCreateView; mWorkForceID keys every query and update, and an
     * mTaskProgress of "2" leaves the search and add buttons without listeners.
     */
    private String mWorkForceID, mWorkOrderTaskID, mWorkOrderID, mUserName, mTaskName, mTaskProgress;
    private TextView tvTotal;

    /**
     * Hold the id and kind ("EMPLOYEE" or "WORKGROUP") last returned by SearchActivity.
     */
    String searchResultID, intentWhat;
    /**
     * The same list object is handed to the adapter, so rows appended here show up after
     * notifyDataSetChanged.
     */
    ArrayList<WorkOrderTaskForceDateModel> force_model;
    WorkOrderTaskForceDateAdapter mAdapter;

    TextView tvName;
    Button btnAddDate;
    ScrollView scrollview;
    ImageButton btnSearchUser;

    private final String LOG_TAG = "myLogs";

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // MATCH_PARENT on both axes stretches the dialog window over the whole screen; the
            // window exists by onStart, and the null check covers a fragment that has no dialog.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceStance) {
        super.onCreate(savedInstanceStance);
        sql = new SqlOperation(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With no result data there is nothing to apply, so the row keeps its current assignee.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case AppConstant.REQ_WORK_TASK_FORCE_EDIT:
                String name = data.getStringExtra("name");
                searchResultID = data.getStringExtra("id");
                intentWhat = data.getStringExtra("what");
                // The employee and work-group columns exclude each other: setting one sets the
                // other to NULL, so the row points at exactly one assignee.
                if (intentWhat.equals("EMPLOYEE")) {
                    String query = "update work_order_force_tab set employee_id = ?, work_group_id = NULL where work_force_id = ?;";
                    sql.execSP(query, new Object[] {searchResultID, mWorkForceID});
                }
                if (intentWhat.equals("WORKGROUP")) {
                    String query = "update work_order_force_tab set work_group_id = ?, employee_id = NULL where work_force_id = ?;";
                    sql.execSP(query, new Object[] {searchResultID, mWorkForceID});
                }
                // The shown name comes straight from the search result; the row is not read back.
                tvName.setText(name);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature only works before the window content is added, which is why it runs here
        // before the view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The caller must supply these six string arguments; mWorkForceID and mWorkOrderTaskID
        // drive all later queries.
        Bundle mArgs = getArguments();
        mWorkOrderID = mArgs.getString("work_order_id");
        mWorkForceID = mArgs.getString("work_force_id");
        mWorkOrderTaskID = mArgs.getString("work_order_task_id");
        mUserName = mArgs.getString("user_name");
        mTaskName = mArgs.getString("task_name");
        mTaskProgress = mArgs.getString("task_progress_status");

        View v = inflater.inflate(R.layout.dialog_work_order_force_list, null);

        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.rv_dialog_work_order_force_list);
        GridLayoutManager gridLayout = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(gridLayout);

        force_model = new ArrayList<WorkOrderTaskForceDateModel>();

        TextView tvTitle = (TextView) v.findViewById(R.id.tv_dialog_work_order_force_title);
        tvName = (TextView) v.findViewById(R.id.tv_dialog_work_order_force_name);
        TextView tvNumbers = (TextView) v.findViewById(R.id.tv_dialog_work_order_force_task_name);
        tvTotal = (TextView) v.findViewById(R.id.tv_dialog_work_order_force_total);
        btnSearchUser = (ImageButton) v.findViewById(R.id.btn_dialog_work_order_force_search_user);
        btnAddDate = (Button) v.findViewById(R.id.btn_dialog_work_order_force_add_time);
        Button btnCloseDialog = (Button) v.findViewById(R.id.btn_dialog_work_order_force_close_dialog);

        scrollview = (ScrollView) v.findViewById(R.id.sv_dialog_work_order_force);

        tvName.setText(mUserName);
        tvNumbers.setText(mTaskName);

// The LEFT JOINs keep fact rows that have no request or status, and ifnull reports such rows as
// 'CREATE'.
String query = "SELECT t.*,\n" +
        "       t2.status_code,\n" +
        "       ifnull(t2.status_code, 'CREATE') AS status_code\n" +
        "  FROM work_order_force_fact_tab t\n" +
        "       LEFT JOIN\n" +
        "       request_tab t1 ON t.request_id = t1.request_id\n" +
        "       LEFT JOIN\n" +
        "       status_tab t2 ON t1.status_id = t2.status_id\n" +
        " WHERE t.work_force_id = ?;\n";

        ArrayList<Map<String, String>> workOrders = sql.readSP(query, new String[] {mWorkForceID});

        for (Map<String, String> mp : workOrders) {
            // Each row becomes one model item, and the current task progress is passed to every
            // item.
            force_model.add(new WorkOrderTaskForceDateModel(mp.get("force_fact_id"), mp.get("work_force_id"), mp.get("work_order_task_id"), mp.get("work_date"), mp.get("work_time_cnt"), mp.get("status_id"), mp.get("status_code"), mp.get("request_id"), mTaskProgress));
        }

        countTotal();

        mAdapter = new WorkOrderTaskForceDateAdapter(getActivity(), getActivity(), force_model);

        // The size argument is ignored; the total is always summed again from the database.
        mAdapter.setOnDataChangeListener(new WorkOrderTaskForceDateAdapter.OnDataChangeListener() {
            public void onDataChanged(double size) {
                countTotal();
            }
        });

        recyclerView.setAdapter(mAdapter);
        // When progress is "2", no listeners are attached, so the search and add buttons do
        // nothing.
        if(!mTaskProgress.equals("2")) {
            btnSearchUser.setOnClickListener(this);
            btnAddDate.setOnClickListener(this);
        }

        // Действие при нажатии

        btnCloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancels this dialog, then asks the host activity to refresh its force list; the
                // cast requires that the host is WorkOrderDetailedTaskActivity.
                DialogWorkForce.this.getDialog().cancel();
                ((WorkOrderDetailedTaskActivity) getActivity()).showWorkOrderForceList();
            }
        });
        return v;
    }

    /**
     * Returns true only for text that parses to zero, for example "0" or "0.00"; text that does
     * not parse returns false and is handled by the later parse in the accept handler.
     */
    private static boolean isZero(String num) {
        try {
            return Double.parseDouble(num) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private void countTotal() {
        // Sums the hours of this task and force row; IFNULL gives 0 when there are no rows. For
        // example, entries of 2.5 and 3 show "Итого: 5.5".
        String query = "SELECT IFNULL(sum(work_time_cnt),0) as total \n" +
                "  FROM work_order_force_fact_tab\n" +
                " WHERE work_order_task_id = ? AND \n" +
                "       work_force_id = ?;\n";
        Map<String, String> mp = sql.getSP(query, new String[] {mWorkOrderTaskID, mWorkForceID});
        tvTotal.setText("Итого: " + mp.get("total"));
    }

    @Override
    public void onClick(View v) {
        // The search result returns under REQ_WORK_TASK_FORCE_EDIT and is handled in
        // onActivityResult.
        if (v == btnSearchUser) {
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            intent.putExtra("search_callback", "WORK_TASK_FORCE");
            startActivityForResult(intent, AppConstant.REQ_WORK_TASK_FORCE_EDIT);
        }

        if (v == btnAddDate) {

            // The existing dates are read once when the nested dialog opens and are used to reject
            // a second entry on the same date.
            String query = "SELECT work_date FROM work_order_force_fact_tab WHERE work_order_task_id = ? AND work_force_id = ?;";
            ArrayList<Map<String, String>> dateList = sql.readSP(query, new String[] {mWorkOrderTaskID, mWorkForceID});
            final ArrayList<String> dateArray =  new ArrayList<>();
            for (Map<String, String> map : dateList) {
                dateArray.add(map.get("work_date"));
            }

            final Dialog dialog = new Dialog(getActivity());
            dialog.setContentView(R.layout.dialog_work_order_force_fact);
            dialog.setTitle("Добавление даты!");

            final TextView tvDate = (TextView) dialog.findViewById(R.id.tv_dialog_work_order_force_fact_date);
            final EditText etCnt = (EditText) dialog.findViewById(R.id.et_dialog_work_order_force_fact_cnt);
            Button btnAccept = (Button) dialog.findViewById(R.id.btn_dialog_work_order_force_fact_accept);

            // The date defaults to today, and the hours are prefilled from the timer for that
            // date.
            final String currentDate = DateFormat.getCurrentDate();
            tvDate.setText(currentDate);
            setTimeFromTimer(etCnt, currentDate);

            // Установить дату

                tvDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // monthOfYear from DatePicker is zero-based, hence the +1; day 5
                                // and monthOfYear 2 give "05.03." followed by the year, matching
                                // the dd.MM.yyyy text parsed below.
                                String date = StringUtils.leftPad(String.valueOf(dayOfMonth), 2, "0") + "." + StringUtils.leftPad(String.valueOf(monthOfYear + 1), 2, "0") + "." + year;
                                tvDate.setText(date);
                                setTimeFromTimer(etCnt, date);
                            }
                        };
                        try {
                            // Opens the picker on the date currently shown, turning the month back
                            // to zero-based; if the text cannot be split and parsed, the picker
                            // opens on a fixed default date.
                            String[] dateParts = tvDate.getText().toString().split("\\.");
                            new DatePickerDialog(getActivity(), android.R.style.Theme_Holo_Dialog,
                                    myDateListener, Integer.parseInt(dateParts[2]), (Integer.parseInt(dateParts[1]) - 1), Integer.parseInt(dateParts[0])).show();
                        } catch (Exception e){
                            new DatePickerDialog(getActivity(), android.R.style.Theme_Holo_Dialog,
                                    myDateListener, 2017, 0, 01).show();
                        }
                    }
                });

            // Нажатие

            btnAccept.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // Проверка EditText на значения

                    String num = etCnt.getText().toString().trim();
                    // The daily hour limit is read from shared preferences and parsed as an
                    // integer.
                    String timeLimit = SharedPreferenceEditor.getFromSharedPreference(getActivity(), "force_time_limit");
                    Integer timeCnt = Integer.parseInt(timeLimit);

                    // Empty input and zero input are rejected with a toast before any parse.
                    if(num.length() < 1){
                        Toast.makeText(getActivity(), "Введите число", Toast.LENGTH_SHORT).show();
                    }
                    else if(isZero(num)){
                        Toast.makeText(getActivity(), "Недопустимое значение", Toast.LENGTH_SHORT).show();
                    } else {

                        try {
                            Double inputTime = Double.parseDouble(num);

                            // Double.toString always contains a dot, so splitter[1] is the
                            // fractional part: "2.125" gives "125" and is rejected, while "3"
                            // becomes "3.0" and passes.
                            String[] splitter = inputTime.toString().split("\\.");
                            if(splitter[1].length() > 2){
                                Toast.makeText(getActivity(), "Максимальное значение после запятой - 2", Toast.LENGTH_SHORT).show();
                            } else if(inputTime > timeCnt){
                                SingleToast.show(getActivity(), "Недопустимое значение! Лимит по трудозатратам за день - " + timeCnt + " ч.", Toast.LENGTH_LONG);
                            } else {
                                // The date must not already be in the snapshot taken when this
                                // dialog opened.
                                if(!dateArray.contains(tvDate.getText().toString().trim())){

                                    ContentValues val = new ContentValues();
                                    val.put("work_force_id", mWorkForceID);
                                    val.put("work_order_task_id", mWorkOrderTaskID);
                                    val.put("work_date", tvDate.getText().toString().trim());
                                    val.put("work_time_cnt", inputTime.toString());

                                    // insertSP returns the new row id, which becomes the model id;
                                    // the new entry starts with status "1", code "CREATE" and no
                                    // request.
                                    String index = sql.insertSP("work_order_force_fact_tab", val);
                                    force_model.add(new WorkOrderTaskForceDateModel(index, mWorkForceID, mWorkOrderTaskID, tvDate.getText().toString().trim(), inputTime.toString(), "1", "CREATE", "", mTaskProgress));
                                    mAdapter.notifyDataSetChanged();
                                    btnAddDate.requestFocus();
                                    // The scroll is posted so that it runs after the list has laid
                                    // out the added row.
                                    scrollview.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            scrollview.fullScroll(ScrollView.FOCUS_DOWN);
                                        }
                                    });
                                    // The total is recomputed from the database, so it includes
                                    // the row just inserted, and then the nested dialog closes.
                                    countTotal();
                                    dialog.dismiss();
                                } else {
                                    Toast.makeText(getActivity(), "Данная дата уже существует!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (NumberFormatException e) {
                            // A parse failure here only logs the stack trace, and the nested
                            // dialog stays open.
                            e.printStackTrace();
                        }
                    }
                }
            });

            dialog.show();
            // setLayout runs after show so that the dialog window already exists to be resized.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Fills the hours field from the timer count stored for this task and date: null clears the
     * field, "0" leaves the current text unchanged, and any other value replaces it; any exception
     * is only logged.
     */
    public void setTimeFromTimer(EditText etCnt, String currentDate){
        try {
            String date = sql.getForceTimerCnt(mWorkOrderTaskID, currentDate);
            if(date != null){
                if(!date.equals("0")){
                    etCnt.setText(date);
                }
            } else {
                etCnt.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Logs the dismiss for debugging; no state is changed.
        Log.d(LOG_TAG, "Dialog 1: onDismiss");
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Logs the cancel, which the close button triggers; no state is changed.
        Log.d(LOG_TAG, "Dialog 1: onCancel");
    }
}
