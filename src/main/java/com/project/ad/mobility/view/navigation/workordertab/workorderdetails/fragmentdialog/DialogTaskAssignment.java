/*
 * Shows a full-screen dialog for one work order assignment: it lists that assignment's rows from
 * work_order_assignment_tab, lets the user reassign it to an employee or a work group through
 * SearchActivity, and lets them set a begin and end date-time in a second, inner dialog. The
 * Bundle arguments fix the assignment and task ids that every query and update uses. mUserStatus
 * comes first from the arguments and later from the search result, and it picks the update branch.
 * The SqlOperation made in onCreate serves all reads and writes, and each successful date save
 * reloads the list through showDatesList.
 */
package com.project.ad.mobility.view.navigation.workordertab.workorderdetails.fragmentdialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.project.ad.mobility.R;
import com.project.ad.mobility.adapters.tabadapter.worktask.taskdetails.assignment.WorkTaskAssignmentDateAdapter;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.model.modeltab.worktask.dialogeditmodel.WorkTaskAssignmentDateModel;
import com.project.ad.mobility.util.AppConstant;
import com.project.ad.mobility.util.DateFormat;
import com.project.ad.mobility.view.navigation.workordertab.workorderdetails.WorkOrderDetailedTaskActivity;
import com.project.ad.mobility.view.search.SearchActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class DialogTaskAssignment extends DialogFragment implements View.OnClickListener {

    /**
     * Created in onCreate, which the fragment lifecycle runs before onCreateView, so showDatesList
     * can already use it when the view is built.
     */
    private SqlOperation sql;

    private TextView tvTotal;
    TextView tvName;
    Button btnAddDate;
    RecyclerView recyclerView;

    ScrollView scrollview;

    ImageButton btnSearchUser;
    WorkTaskAssignmentDateAdapter mAdapter;
    /**
     * Rebuilt from the database on every showDatesList call, so it always holds the rows of the
     * current assignment id.
     */
    ArrayList<WorkTaskAssignmentDateModel> assignment_model;
    Button btnCloseDialog;

    /**
     * Filled from the fragment arguments in onCreateView; mWorkAssignmentID and mWorkOrderTaskID
     * together select the row that the date save updates.
     */
    private String mWorkOrderID,mUserName,mTaskName,mWorkAssignmentID,mWorkOrderTaskID;
    /**
     * Id returned by SearchActivity; it is written into employee_id or work_group_id, depending on
     * mUserStatus.
     */
    String searchResultID;
    private final String LOG_TAG = "myLogs";

    /**
     * Compared with "EMPLOYEE" and "WORKGROUP" in both onActivityResult and the date submit; the
     * search result can replace the value that came in the arguments.
     */
    String mUserStatus;




    /**
     * Window layout is set here rather than in onCreateView because the dialog window is shown by
     * now; MATCH_PARENT in both directions makes the dialog fill the screen.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sql = new SqlOperation(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    /**
     * requestFeature has to be called before the window gets its content, so the title removal
     * comes first. getArguments() must be non-null, and the assignment id must be present for
     * showDatesList to match any rows.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Bundle mArgs = getArguments();
        mWorkOrderID = mArgs.getString("work_order_id");
        mWorkAssignmentID = mArgs.getString("work_assignment_id");
        mWorkOrderTaskID = mArgs.getString("work_order_task_id");
        mUserName = mArgs.getString("user_name");
        mTaskName = mArgs.getString("task_name");
        mUserStatus = mArgs.getString("user_status");



        View v = inflater.inflate(R.layout.dialog_work_task_assignment, null);
        recyclerView = (RecyclerView) v.findViewById(R.id.rv_dialog_work_task_assignment_list);
        // A span count of 1 makes the grid a single-column list.
        GridLayoutManager gridLayout = new GridLayoutManager(getActivity(),1);
        recyclerView.setLayoutManager(gridLayout);

        tvName = (TextView) v.findViewById(R.id.tv_dialog_work_task_assignment_user_name);
        TextView tvNumbers = (TextView) v.findViewById(R.id.tv_dialog_work_task_assignment_name);
        tvTotal = (TextView) v.findViewById(R.id.tv_dialog_work_order_force_total);
        btnSearchUser = (ImageButton) v.findViewById(R.id.btn_dialog_work_task_assignment_search_user);
        btnCloseDialog = (Button) v.findViewById(R.id.btn_dialog_work_task_close_dialog);
        btnAddDate = (Button) v.findViewById(R.id.btn_dialog_work_task_assignment_add_date);

        btnCloseDialog.setOnClickListener(this);
        btnSearchUser.setOnClickListener(this);
        btnAddDate.setOnClickListener(this);

        scrollview = (ScrollView) v.findViewById(R.id.sv_dialog_work_task_assignment);

        try {
            tvName.setText(mUserName);
            tvNumbers.setText(mTaskName);

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Loads the rows after all views are bound, because the adapter is attached to
        // recyclerView.
        showDatesList();


        return v;
    }


    /**
     * The SQL query matches rows on work_order_assignment_id only, and each result map becomes one
     * WorkTaskAssignmentDateModel. A fresh list and a fresh adapter replace the old ones each
     * time, so calling this again after a save shows the stored data, not an in-memory edit.
     */
    public void showDatesList() {

        assignment_model = new ArrayList<>();
        // Both joins are LEFT, so assignment rows with no request or status still appear. ifnull
        // turns a missing status into 'CREATE'; an assignment with no request therefore shows
        // 'CREATE'.
        String query = "SELECT t.*,\n" +
                "       t2.status_code,\n" +
                "       ifnull(t2.status_code, 'CREATE') AS status_code\n" +
                "  FROM work_order_assignment_tab t\n" +
                "       LEFT JOIN\n" +
                "       request_tab t1 ON t.request_id = t1.request_id\n" +
                "       LEFT JOIN\n" +
                "       status_tab t2 ON t1.status_id = t2.status_id\n" +
                " WHERE t.work_order_assignment_id = ?;\n";

        ArrayList<Map<String, String>> workOrders = sql.readSP(query, new String[]{mWorkAssignmentID});

        for (Map<String, String> mp : workOrders) {
            assignment_model.add(new WorkTaskAssignmentDateModel(mp.get("work_order_assignment_id"), mp.get("work_order_task_id"), mp.get("work_date"),mp.get("date_begin"), mp.get("date_end"), mp.get("status_id"), mp.get("status_code")));
        }

        // The fragment itself goes to the adapter as its last argument.
        mAdapter = new WorkTaskAssignmentDateAdapter(getActivity(),getActivity(), assignment_model, this);
        recyclerView.setAdapter(mAdapter);
    }


    /**
     * Calls with no Intent data return at once, and resultCode is not checked. For the search
     * request, the extras "name", "id" and "what" are read. Only "EMPLOYEE" and "WORKGROUP" change
     * the database; any other "what" only updates the shown name.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(data==null){return;}
        switch (requestCode)

        {
            case AppConstant.REQ_WORK_TASK_ASSIGNMENT_EDIT:

                String name = data.getStringExtra("name");
                searchResultID = data.getStringExtra("id");
                mUserStatus = data.getStringExtra("what");
                // Each branch sets one owner column and clears the other to NULL, so an assignment
                // belongs to an employee or a work group, never both. The list is not reloaded
                // here; only tvName is changed.
                if (mUserStatus.equals("EMPLOYEE")){
                    String query = "update work_order_assignment_tab set employee_id = ?, work_group_id = NULL where work_order_assignment_id = ?;";
                    sql.execSP(query, new Object[]{searchResultID, mWorkAssignmentID});
                }
                if (mUserStatus.equals("WORKGROUP")){
                    String query = "update work_order_assignment_tab set work_group_id = ?, employee_id = NULL where work_order_assignment_id = ?;";
                    sql.execSP(query, new Object[]{searchResultID, mWorkAssignmentID});
                }
                tvName.setText(name);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if(v == btnSearchUser){
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            // The "search_callback" extra tells SearchActivity which kind of lookup this is. The
            // result comes back to onActivityResult under REQ_WORK_TASK_ASSIGNMENT_EDIT.
            intent.putExtra("search_callback", "WORK_TASK_ASSIGNMENT");
            startActivityForResult(intent, AppConstant.REQ_WORK_TASK_ASSIGNMENT_EDIT);
        }
        if(v == btnAddDate){
            showAddDatesDialog();
        }
        if(v == btnCloseDialog){
            // The cast assumes the host activity is a WorkOrderDetailedTaskActivity. Any other
            // host would throw ClassCastException after the dialog has already been cancelled.
            getDialog().cancel();
            ((WorkOrderDetailedTaskActivity) getActivity()).showWorkAssignmentList();
        }
    }

    /**
     * Set by MyTextWatcher and checked by the submit button. These are fragment fields, reset each
     * time an add-date dialog opens and after a successful save.
     */
    private boolean isDateStartChanged = false;
    private boolean isDateEndChanged = false;
    private boolean isTimeStartChanged = false;
    private boolean isTimeEndChanged = false;

    /**
     * Opens the inner dialog that sets date_begin and date_end. All four pickers must have been
     * used before submit will save anything.
     */
    private void showAddDatesDialog(){

        // The flags belong to the fragment, not to the inner dialog, so they are cleared here.
        // Without this, choices from an earlier inner dialog that was closed without saving would
        // count as filled.
        isDateStartChanged = false;
        isDateEndChanged = false;
        isTimeStartChanged = false;
        isTimeEndChanged = false;

        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_work_order_assignment);
        dialog.setTitle("Назначение задач");

        final TextView tvDateStart = (TextView) dialog.findViewById(R.id.tv_dialog_work_order_assignment_date_start);
        final TextView tvDateEnd = (TextView) dialog.findViewById(R.id.tv_dialog_work_order_assignment_date_end);
        final TextView tvTimeStart = (TextView) dialog.findViewById(R.id.tv_dialog_work_order_assignment_time_start);
        final TextView tvTimeEnd = (TextView) dialog.findViewById(R.id.tv_dialog_work_order_assignment_time_end);

        final Button submitButton = (Button) dialog.findViewById(R.id.btn_dialog_work_order_assignment_accept);

        tvDateStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {

                        // DatePicker months run from zero, hence month + 1. dayOfMonth 5 with
                        // month 2 gives "05.03." followed by the year, which matches the
                        // dd.MM.yyyy part of the parse pattern used on submit.
                        tvDateStart.setText(StringUtils.leftPad(String.valueOf(dayOfMonth), 2, "0") + "." + StringUtils.leftPad(String.valueOf(month + 1), 2, "0") + "." + year);

                    }
                };

                try{
                    String currentDate = DateFormat.getCurrentDate();
                    String[] dateParts = currentDate.split("\\.");
                    // The code expects getCurrentDate() to give day.month.year separated by dots:
                    // part 2 is the year, part 1 is the one-based month (turned back to
                    // zero-based) and part 0 is the day. If parsing or indexing fails, the catch
                    // opens the picker at a fixed fallback date.
                    DatePickerDialog dg = new DatePickerDialog(getActivity(), android.R.style.Theme_Holo_Dialog, myDateListener, Integer.parseInt(dateParts[2]), Integer.parseInt(dateParts[1])-1, Integer.parseInt(dateParts[0]));
                    dg.show();
                }catch (Exception e){
                    DatePickerDialog dg1 =  new DatePickerDialog(getActivity(), android.R.style.Theme_Holo_Dialog, myDateListener, 2017, 0, 1);
                    dg1.show();
                }

            }
        });

        tvDateEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        // Same formatting as the start date, so both strings can be parsed with
                        // one SimpleDateFormat pattern.
                        tvDateEnd.setText(StringUtils.leftPad(String.valueOf(dayOfMonth), 2, "0") + "." + StringUtils.leftPad(String.valueOf(month + 1), 2, "0") + "." + year);
                    }
                };

                try{
                    String currentDate = DateFormat.getCurrentDate();
                    String[] dateParts = currentDate.split("\\.");
                    DatePickerDialog dg = new DatePickerDialog(getActivity(), android.R.style.Theme_Holo_Dialog, myDateListener, Integer.parseInt(dateParts[2]), Integer.parseInt(dateParts[1])-1, Integer.parseInt(dateParts[0]));
                    dg.show();
                }catch (Exception e){
                    DatePickerDialog dg1 =  new DatePickerDialog(getActivity(), android.R.style.Theme_Holo_Dialog, myDateListener, 2017, 0, 1);
                    dg1.show();
                }

            }
        });

        tvTimeStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog.OnTimeSetListener myTimeListener = new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker timePicker, int hourIn, int minuteIn) {
                        // The 24-hour picker gives hours 0 to 23. The HH:mm text is added after
                        // the date when the value is saved.
                        tvTimeStart.setText(DateFormat.pad(hourIn) + ":" + DateFormat.pad(minuteIn));
                    }
                };

                try{
                    String currentTime = DateFormat.getCurrentTime();
                    currentTime = currentTime.trim();
                    String[] timeParts = currentTime.split(":");
                    // The code expects getCurrentTime() to begin with hour:minute once trimmed.
                    // Any failure falls back to 12:00 in 24-hour mode.
                    TimePickerDialog dg = new TimePickerDialog(getActivity(), android.R.style.Theme_Holo_Dialog, myTimeListener, Integer.parseInt(timeParts[0]), Integer.parseInt(timeParts[1]), true);
                    dg.show();
                }catch (Exception e){
                    TimePickerDialog dg1 =  new TimePickerDialog(getActivity(), android.R.style.Theme_Holo_Dialog, myTimeListener, 12, 0, true);
                    dg1.show();
                }

            }
        });

        tvTimeEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog.OnTimeSetListener myTimeListener = new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker timePicker, int hourIn, int minuteIn) {
                        tvTimeEnd.setText(DateFormat.pad(hourIn) + ":" + DateFormat.pad(minuteIn));
                    }
                };

                try{
                    String currentTime = DateFormat.getCurrentTime();
                    currentTime = currentTime.trim();
                    String[] timeParts = currentTime.split(":");
                    // Same current-time preset and fallback as the start-time picker.
                    TimePickerDialog dg = new TimePickerDialog(getActivity(), android.R.style.Theme_Holo_Dialog, myTimeListener, Integer.parseInt(timeParts[0]), Integer.parseInt(timeParts[1]), true);
                    dg.show();
                }catch (Exception e){
                    TimePickerDialog dg1 =  new TimePickerDialog(getActivity(), android.R.style.Theme_Holo_Dialog, myTimeListener, 12, 0, true);
                    dg1.show();
                }

            }
        });

        // The watchers are added only after the TextViews have their initial layout text, so only
        // a picker choice sets a flag.
        tvDateStart.addTextChangedListener(new MyTextWatcher(tvDateStart));
        tvDateEnd.addTextChangedListener(new MyTextWatcher(tvDateEnd));
        tvTimeStart.addTextChangedListener(new MyTextWatcher(tvTimeStart));
        tvTimeEnd.addTextChangedListener(new MyTextWatcher(tvTimeEnd));

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A flag only shows that a field was picked at least once; the values themselves
                // are checked by the parse and comparison below.
                if (isDateStartChanged && isDateEndChanged && isTimeStartChanged && isTimeEndChanged){
                    String dateBegin = tvDateStart.getText().toString() + " " + tvTimeStart.getText().toString();
                    String dateEnd = tvDateEnd.getText().toString() + " " + tvTimeEnd.getText().toString();
                    String pattern = "dd.MM.yyyy HH:mm";
                    SimpleDateFormat sdf = new SimpleDateFormat(pattern);
                    try {
                        // before() is strict, so a begin equal to the end is rejected and the
                        // toast is shown. A ParseException is only printed, and the inner dialog
                        // stays open.
                        if (sdf.parse(dateBegin).before(sdf.parse(dateEnd))){
                            // Both status branches write the same values. If mUserStatus is
                            // neither value, nothing is written, but the list still reloads and
                            // the dialog still closes.
                            if (mUserStatus.equals("EMPLOYEE")){
                                ContentValues val = new ContentValues();
                                val.put("date_begin",dateBegin);
                                val.put("date_end",dateEnd);
                                // work_date is set to the time of saving, not to the chosen range.
                                val.put("work_date", DateFormat.getCurrentDateAndTime());

                                // The WHERE clause needs both the assignment id and the task id to
                                // match, so a task id that does not match the row leaves it
                                // unchanged.
                                sql.updateSP("work_order_assignment_tab", val, "work_order_assignment_id = ? AND work_order_task_id = ?", new String[]{mWorkAssignmentID, mWorkOrderTaskID});


                            }
                            if (mUserStatus.equals("WORKGROUP")){
                                ContentValues val = new ContentValues();
                                val.put("date_begin",dateBegin);
                                val.put("date_end",dateEnd);
                                val.put("work_date", DateFormat.getCurrentDateAndTime());

                                sql.updateSP("work_order_assignment_tab", val, "work_order_assignment_id = ? AND work_order_task_id = ?", new String[]{mWorkAssignmentID, mWorkOrderTaskID});



                            }
                            // Reloads from the database so the list shows the saved range, then
                            // clears the flags for the next inner dialog.
                            showDatesList();
                            dialog.dismiss();
                            isDateStartChanged = false;
                            isDateEndChanged = false;
                            isTimeStartChanged = false;
                            isTimeEndChanged = false;
                        } else {
                            Toast.makeText(getActivity(),"Неверный формат даты", Toast.LENGTH_SHORT).show();
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(getActivity(),"Не все даты заполнены",Toast.LENGTH_SHORT).show();
                }

            }
        });

        dialog.show();
        // The window size is applied after show(): full width, and height that fits the content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    // Marks which of the date/time fields the user has filled in
    private class MyTextWatcher implements TextWatcher {

        /**
         * Holds the TextView that this watcher is attached to; its id in afterTextChanged decides
         * which flag to set.
         */
        private View view;
        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        /**
         * Any text change sets the flag, including an empty one. The text itself is not checked
         * here.
         */
        public void afterTextChanged(Editable editable) {
            String text = editable.toString();
            switch(view.getId()) {
                case R.id.tv_dialog_work_order_assignment_date_end:
                    isDateEndChanged = true;
                    break;
                case R.id.tv_dialog_work_order_assignment_date_start:
                    isDateStartChanged = true;
                    break;
                case R.id.tv_dialog_work_order_assignment_time_end:
                    isTimeEndChanged = true;
                    break;
                case R.id.tv_dialog_work_order_assignment_time_start:
                    isTimeStartChanged = true;
                    break;
                // Ids other than the four date and time fields set no flag.
                default:
                    break;
            }
        }
    }




    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Only logs; dismissing does not refresh the host list, unlike the close button.
        Log.d(LOG_TAG, "Dialog 1: onDismiss");
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Only logs, after the base class has handled the cancel.
        Log.d(LOG_TAG, "Dialog 1: onCancel");
    }
}
