/*
 * Shows, in a full-screen dialog fragment, the dated quantity rows of one MPZ item inside one work
 * order, read from local tables through SqlOperation, and lets the user add or edit those rows.
 * The argument bundle supplies the ids, name, unit and the plan and ellipse fact counts, which
 * onCreateView reads before onViewCreated builds the list. After every change countTotal re-reads
 * two sums from the database, and the send total it stores drives the limit check of the next
 * save. Row taps in the adapter come back through onMpzValueChange and open the same entry dialog
 * that the add button opens.
 */
package com.project.ad.mobility.view.navigation.workordertab.workorderdetails.fragmentdialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.project.ad.mobility.R;
import com.project.ad.mobility.adapters.tabadapter.worktask.mpz.WorkOrderTaskMpzFactDateAdapter;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.model.modeltab.worktask.dialogeditmodel.WorkOrderTaskMpzFactDateModel;
import com.project.ad.mobility.util.DateFormat;
import com.project.ad.mobility.util.MpzChangeDialog;
import com.project.ad.mobility.util.SingleToast;
import com.project.ad.mobility.view.navigation.workordertab.workorderdetails.WorkOrderDetailedActivity;

import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class DialogMpzFact extends DialogFragment implements View.OnClickListener, MpzChangeDialog {
    private String mUnitCode;
    ScrollView scrollview;
    /**
     * Backing list shared with mAdapter; each call of showMpzDatesList replaces both, and create
     * mode appends to it directly.
     */
    ArrayList<WorkOrderTaskMpzFactDateModel> mpz_fact_model;
    WorkOrderTaskMpzFactDateAdapter mAdapter;
    Button btnAddDate;
    RecyclerView recyclerView;
    private SqlOperation sql;
    private String mMpzID;
    private String mWorkOrderID;
    private String mPlanCnt;
    private String mEllipseFactCnt;
    private String mFactCnt;
    /**
     * Set only by countTotal, so the save handler's limit check relies on countTotal having run
     * first, which showMpzDatesList guarantees.
     */
    private String mSendTotalCnt;
    private TextView tvTotal;
    /**
     * Replaced by countTotal and, when null, given "0.0" on accept; the limit check does not read
     * it.
     */
    private String mTotalCnt;
    private String mMpzName;
    private TextView tvSendTotal;

    private final String LOG_TAG = "myLogs";

    /**
     * getDialog returns null when the fragment is not shown as a dialog, hence the guard;
     * otherwise the window is stretched to fill the screen in both directions.
     */
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        if (dialog != null) {
            int width = WindowManager.LayoutParams.MATCH_PARENT;
            int height = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because onCreate runs before onCreateView and onViewCreated, which both
        // depend on the database helper.
        sql = new SqlOperation(getActivity());
    }

    public View onCreateView(LayoutInflater in, ViewGroup v, Bundle savedInstanceState) {

        // Window features must be requested before the dialog's content is installed, so this has
        // to happen before the view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Every value is read as a string; a missing key leaves the field null, and null plan and
        // ellipse counts are later replaced by "0.0" on accept.
        Bundle mArgs = getArguments();
        mMpzID = mArgs.getString("mpz_id");
        mWorkOrderID = mArgs.getString("work_order_id");
        mMpzName = mArgs.getString("mpz_name");
        mPlanCnt = mArgs.getString("plan_cnt");
        mEllipseFactCnt = mArgs.getString("ellipse_fact_cnt");
        mFactCnt = mArgs.getString("fact_cnt");
        mUnitCode = mArgs.getString("unit_code");

        View view = in.inflate(R.layout.dialog_work_order_mpz_dates, null);

        return view;

    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showMpzDatesList(view);

    }

    /**
     * Finds the views, fills the header, loads the fact rows for the current work order and MPZ,
     * builds a fresh adapter and wires both buttons. It runs on first display and again after an
     * edit is saved, so it must keep reusing the same root view.
     */
    public void showMpzDatesList(View view) {

        recyclerView = view.findViewById(R.id.rv_dialog_work_order_mpz_dates);

        // One span makes the grid a single-column list.
        GridLayoutManager gridLayout = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(gridLayout);

        mpz_fact_model = new ArrayList<>();

        TextView tvTitle = view.findViewById(R.id.tv_dialog_work_order_mpz_fact_title);
        TextView tvName = view.findViewById(R.id.tv_dialog_work_order_mpz_fact_name);
        TextView tvNumbers = view.findViewById(R.id.tv_dialog_work_order_mpz_fact_numbers);
        tvTotal = view.findViewById(R.id.tv_dialog_work_order_mpz_fact_total);
        tvSendTotal = view.findViewById(R.id.tv_dialog_work_order_mpz_send_total);
        Button btnCloseDialog = view.findViewById(R.id.btn_dialog_work_order_mpf_fact_close_dialog);
        btnAddDate = view.findViewById(R.id.btn_dialog_work_order_mpf_fact_add_date);
        scrollview = view.findViewById(R.id.sv_dialog_work_order_mpf_fact);

        WorkOrderTaskMpzFactDateModel model;

        tvTitle.setText("Заполнение МПЗ");
        tvName.setText(mMpzName);
        tvNumbers.setText("План: " + mPlanCnt + " " + mUnitCode);
        tvNumbers.append("\nСписано: " + mEllipseFactCnt + " " + mUnitCode);

        // LEFT JOINs keep fact rows that have no request, status or unit; such rows get
        // status_code 'CREATE'. GROUP BY mpz_fact_id leaves one row per fact even if a join
        // matches several rows.
        String query = "SELECT t.mpz_fact_id,\n" +
                "       t.mpz_id,\n" +
                "       t.work_order_id,\n" +
                "       t.date_to_issue,\n" +
                "       t.cnt,\n" +
                "       t4.unit_code,\n" +
                "       t.request_id,\n" +
                "       t1.status_id,\n" +
                "       ifnull(t2.status_code, 'CREATE') AS status_code\n" +
                "  FROM work_order_mpz_fact_tab t\n" +
                "       LEFT JOIN\n" +
                "       request_tab t1 ON t.request_id = t1.request_id\n" +
                "       LEFT JOIN\n" +
                "       status_tab t2 ON t1.status_id = t2.status_id\n" +
                "       LEFT JOIN\n" +
                "       work_order_mpz_tab t3 ON t.mpz_id = t3.mpz_id\n" +
                "       LEFT JOIN \n" +
                "       unit_tab t4 ON t3.unit_id = t4.unit_id\n" +
                " WHERE t.work_order_id = ? AND t.mpz_id = ?\n" +
                " GROUP BY t.mpz_fact_id;\n";
        ArrayList<Map<String, String>> workOrders = sql.readSP(query, new String[]{mWorkOrderID, mMpzID});
        ArrayList<String> datesList = new ArrayList<>();
        for (Map<String, String> mp : workOrders) {
            model = new WorkOrderTaskMpzFactDateModel(mp.get("mpz_fact_id"), mp.get("mpz_id"), mp.get("work_order_id"), mp.get("date_to_issue"),
                    mp.get("cnt"), mp.get("unit_code"), mp.get("request_id"), mp.get("status_code"));
            mpz_fact_model.add(model);
            datesList.add(mp.get("date_to_issue"));
        }
        // Needs tvTotal and tvSendTotal found above, and fills mSendTotalCnt before any save can
        // happen.
        countTotal();
        mAdapter = new WorkOrderTaskMpzFactDateAdapter(getActivity(), getActivity(), mpz_fact_model, this);
        // The reported count is ignored; totals are always re-queried from the table instead.
        mAdapter.setOnDataChangeListener(new WorkOrderTaskMpzFactDateAdapter.OnDataChangeListener() {
            @Override
            public void onDataChanged(double newCount) {
                countTotal();
            }
        });
        recyclerView.setAdapter(mAdapter);
        // Adding is allowed only when the work order is neither closed nor in closing status; the
        // "0" arguments select create mode in showAddMpzDialog.
        btnAddDate.setOnClickListener(v -> {

            if (!sql.isWorkOrderClosed(mWorkOrderID)) {
                if (!sql.isWorkInCloseStatus(mWorkOrderID)) {
                    showAddMpzDialog("0", "0", "0");
                } else {
                    SingleToast.show(getActivity(), "РЗ находится в процессе закрытия! Добавление невозможно", Toast.LENGTH_LONG);
                }
            } else {
                Toast.makeText(getActivity(), "РЗ закрыто! Добавление невозможно", Toast.LENGTH_SHORT).show();
            }
        });
        btnCloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the host to be WorkOrderDetailedActivity, which is then asked
                // to refresh its MPZ list.
                getDialog().cancel();
                ((WorkOrderDetailedActivity) getActivity()).showMpz();
            }

        });

    }

    /**
     * Opens the entry dialog: a count whose digits parse above zero selects edit mode with the
     * given id and date, anything else selects create mode with today's date.
     */
    public void showAddMpzDialog(String currentID, String currentDate, String currentNum) {

        //Edit mode
        Boolean isEdit = false;
        // Strips every non-digit run, so "12 kg" becomes "12"; a value with no digits becomes
        // empty.
        String currentNum1 = currentNum.replaceAll("\\D+", "");

        String query = "SELECT date_to_issue FROM work_order_mpz_fact_tab WHERE work_order_id = ? AND mpz_id = ?;";
        ArrayList<Map<String, String>> dateList = sql.readSP(query, new String[]{mWorkOrderID, mMpzID});
        ArrayList<String> dateArray = new ArrayList<>();
        for (Map<String, String> map : dateList) {
            dateArray.add(map.get("date_to_issue"));
        }
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_work_order_mpz_fact);

        TextView tvDate = dialog.findViewById(R.id.tv_dialog_work_order_mpz_fact_date);
        EditText etCnt = dialog.findViewById(R.id.et_dialog_work_order_mpz_fact_cnt);
        etCnt.setTransformationMethod(null);

        // An empty or overlong digit string makes parseInt throw; the catch then leaves the date
        // and hint unset and the dialog in create mode.
        try {
            if (Integer.parseInt(currentNum1) > 0) {
                etCnt.setText(currentNum1);
                tvDate.setText(currentDate);
                isEdit = true;
            } else {
                tvDate.setText(DateFormat.getCurrentDate());
                etCnt.setHint("Введите значение");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Button btnAccept = dialog.findViewById(R.id.btn_dialog_work_order_mpz_fact_accept);
        // The picker starts from the dd.MM.yyyy text, subtracting one from the month because the
        // picker counts months from zero. The listener adds it back and pads to two digits, so day
        // 5 and month index 2 give "05.03." plus the year.
        tvDate.setOnClickListener(v -> {
            DatePickerDialog.OnDateSetListener myDateListener = (view1, yearPicker, monthPicker, dayPicker) -> {

                tvDate.setText(StringUtils.leftPad(String.valueOf(dayPicker), 2, "0") + "." + StringUtils.leftPad(String.valueOf(monthPicker + 1), 2, "0") + "." + yearPicker);
            };
            try {
                String[] dateParts = tvDate.getText().toString().split("\\.");
                DatePickerDialog dpd = new DatePickerDialog(getActivity(), android.R.style.Theme_Holo_Dialog,
                        myDateListener, Integer.parseInt(dateParts[2]), Integer.parseInt(dateParts[1]) - 1,
                        Integer.parseInt(dateParts[0]));

                dpd.show();

            } catch (Exception e) {

                // Reached when the text does not split into three numeric parts; the picker then
                // opens at a fixed default date.
                DatePickerDialog dpd = new DatePickerDialog(getActivity(), android.R.style.Theme_Holo_Dialog, myDateListener, 2017, 00, 1);
                dpd.show();
            }
        });
        // Effectively final copies so the accept lambda can capture them.
        Boolean finalIsEdit = isEdit;
        String finalCurrentNum = currentNum1;
        btnAccept.setOnClickListener(v -> {

            try {
                // Nulls become "0.0" so that the parseDouble calls in the limit check do not
                // throw.
                if (mTotalCnt == null) {
                    mTotalCnt = "0.0";
                }
                if (mPlanCnt == null) {
                    mPlanCnt = "0.0";
                }
                if (mEllipseFactCnt == null) {
                    mEllipseFactCnt = "0.0";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            String enteredNum = etCnt.getText().toString().trim();
            // StringUtils.isNumeric accepts only digits, so signs and decimal points are refused,
            // and the leading-zero test refuses "0" and values such as "05".
            if (StringUtils.isNumeric(enteredNum) && !enteredNum.startsWith("0")) {
                if (enteredNum.length() < 1) {
                    Toast.makeText(getActivity(), "Введите число", Toast.LENGTH_SHORT).show();
                } else if (Double.parseDouble(enteredNum) + (Double.parseDouble(mSendTotalCnt) - Integer.parseInt(finalCurrentNum))
                        > Double.parseDouble(mPlanCnt) - Double.parseDouble(mEllipseFactCnt)) {
                    Toast.makeText(getActivity(), "Превышен лимит", Toast.LENGTH_SHORT).show();
                } else {
                    // Edit mode includes the row's existing mpz_fact_id in the values; create mode
                    // leaves it out.
                    ContentValues val = new ContentValues();
                    if (finalIsEdit) {
                        val.put("mpz_fact_id", currentID);
                        val.put("mpz_id", mMpzID);
                    } else {
                        val.put("mpz_id", mMpzID);
                    }
                    val.put("work_order_id", mWorkOrderID);
                    val.put("date_to_issue", tvDate.getText().toString());
                    val.put("cnt", enteredNum);

                    String index = sql.insertSP("work_order_mpz_fact_tab", val);

                    // Create mode appends a model built from the id that insertSP returns, while
                    // edit mode reloads the whole list from the table, which also builds a new
                    // adapter that the next line notifies.
                    if (!finalIsEdit) {
                        mpz_fact_model.add(new WorkOrderTaskMpzFactDateModel(index, mMpzID, mWorkOrderID, tvDate.getText().toString().trim(), enteredNum,
                                mUnitCode, "1", "Не отправлен"));
                    } else {
                        showMpzDatesList(getView());
                    }

                    mAdapter.notifyDataSetChanged();

                    btnAddDate.requestFocus();
                    // Posted so the scroll runs after layout has taken the new row into account.
                    scrollview.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollview.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                    // Refreshes both labels and mSendTotalCnt for the next limit check.
                    countTotal();

                    dialog.dismiss();
                }
            } else {
                Toast.makeText(getActivity(), "Число введено неверно", Toast.LENGTH_SHORT).show();
            }

        });

        dialog.show();

        // Applied after show, once the dialog's window has been set up, so that the full width
        // takes effect.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The total sums cnt over every fact row of this work order and MPZ. The send total sums only
     * rows whose request has status_id 3 or that have no matching request, because the LEFT JOIN
     * yields a null status then. IFNULL turns an empty sum into 0.
     */
    private void countTotal() {
        String querySendTotal = "SELECT t.mpz_id,\n" +
                "                  ifnull(sum(t.cnt), 0) AS send_total_cnt\n" +
                "             FROM work_order_mpz_fact_tab t\n" +
                "                  LEFT JOIN\n" +
                "                  request_tab t1 ON t.request_id = t1.request_id\n" +
                "            WHERE (t1.status_id IN (3) OR \n" +
                "                  t1.status_id IS NULL) AND \n" +
                "                  t.work_order_id = ? AND \n" +
                "                  t.mpz_id = ?";

        String queryTotal = "SELECT mpz_id,\n" +
                "                  IFNULL(sum(cnt), 0) AS total\n" +
                "             FROM work_order_mpz_fact_tab\n" +
                "            WHERE work_order_id = ? AND \n" +
                "                  mpz_id = ?";

        Map<String, String> mpTotal = sql.getSP(queryTotal, new String[]{mWorkOrderID, mMpzID});
        Map<String, String> mpSendTotal = sql.getSP(querySendTotal, new String[]{mWorkOrderID, mMpzID});
        mTotalCnt = mpTotal.get("total");
        mSendTotalCnt = mpSendTotal.get("send_total_cnt");
        tvTotal.setText("Итого: " + mTotalCnt + " " + mUnitCode);
        tvSendTotal.setText("На отправку: " + mSendTotalCnt + " " + mUnitCode);


    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Log.d(LOG_TAG, "Dialog 1: onDismiss");
    }

    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        Log.d(LOG_TAG, "Dialog 1: onCancel");
    }

    /**
     * The adapter receives this fragment as its MpzChangeDialog, so editing a row reopens the
     * entry dialog with that row's id, date and count.
     */
    @Override
    public void onMpzValueChange(String id, String date, String cnt) {
        showAddMpzDialog(id, date, cnt);

    }


}
