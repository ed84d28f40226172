/*
 * Lists the recorded values of one measure parameter and lets the user add a value or edit one.
 * onCreate takes four ids from the launching intent. showMeasureValueList loads every
 * measure_value_tab row for the parameter id, with the status of its linked request, into the
 * shared monitor_item_model list and a new adapter. addValueDialog inserts a row stamped with the
 * current date and time and appends it to that list. updateValueDialog rewrites one row's value
 * and then rebuilds the list from the database. Both dialogs depend on onCreate having set the ids
 * and the database helper, and on showMeasureValueList having created the list and adapter.
 */
package com.project.ad.mobility.view.navigation.monitor;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.project.ad.mobility.R;
import com.project.ad.mobility.adapters.monitorapp.MeasureValueListAdapter;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.model.monitorapp.MeasureValueListModel;

import java.util.ArrayList;
import java.util.Map;

import static com.project.ad.mobility.util.DateFormat.dateFormatConverter;
import static com.project.ad.mobility.util.DateFormat.getCurrentDate;
import static com.project.ad.mobility.util.DateFormat.getCurrentTime;

public class MeasureValueList extends AppCompatActivity {

    SqlOperation sql;
    RecyclerView recyclerView;
    MeasureValueListAdapter adapter;

    /**
     * Filled from intent extras in onCreate. addValueDialog writes all four into each new row, but
     * the list query uses only the parameter id.
     */
    String mMeasureID, mMeasureParamID, mMeasureSetID, mMonitorEquipmentID;
    /**
     * Rows behind the adapter. Each showMeasureValueList call replaces it with a new list, so the
     * dialogs always work on whatever list the field holds at that moment.
     */
    ArrayList<MeasureValueListModel> monitor_item_model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measure_value_list);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setTitle("История измерений");

        sql = new SqlOperation(getApplicationContext());

        final Intent intent = this.getIntent();
        // A missing extra leaves its field null, and that null then reaches the query parameter or
        // the inserted row.
        mMonitorEquipmentID = intent.getStringExtra("monitor_equipment_id");
        mMeasureParamID = intent.getStringExtra("measure_param_id");
        mMeasureSetID = intent.getStringExtra("measure_set_id");
        mMeasureID = intent.getStringExtra("measure_id");

        showMeasureValueList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showMeasureValueList() {

        recyclerView = findViewById(R.id.rv_measure_value_list);
        FloatingActionButton fab = findViewById(R.id.fab_measure_value_add);
        // This runs again on every reload; setOnClickListener replaces the earlier listener
        // instead of adding a second one.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addValueDialog();
            }
        });
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), gridLayoutManager.getOrientation());
        // The method runs again after an update and the RecyclerView keeps its decorations, so
        // this check stops a second divider from being drawn under each row.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(mDividerItemDecoration);
        }

        monitor_item_model = new ArrayList<>();

        //Sql Запрос
        final String query =
                "SELECT t.*,\n" +
                        "       ifnull(t2.status_code,'CREATE') status_code\n" +
                        "  FROM measure_value_tab t\n" +
                        "       LEFT JOIN\n" +
                        "       request_tab t1 ON t.request_id = t1.request_id\n" +
                        "       LEFT JOIN\n" +
                        "       status_tab t2 ON t1.status_id = t2.status_id\n" +
                        " WHERE t.measure_param_id = ?;\n";

        // Only the parameter id filters the rows; the set, measure and monitor equipment ids play
        // no part in this query.
        ArrayList<Map<String,String>> resultList = sql.readSP(query, new String[]{mMeasureParamID});

        for ( Map<String,String> mp : resultList ) {
            monitor_item_model.add(new MeasureValueListModel(
                    mp.get("measure_value_id"),
                    dateFormatConverter("yyyyMMdd", "dd.MM.yyyy", mp.get("value_date")),
                    mp.get("value_time"),
                    mp.get("value"),
                    mp.get("request_id"),
                    mp.get("status_code")
            ));
        }

        adapter = new MeasureValueListAdapter(getApplicationContext(), this, monitor_item_model);
        recyclerView.setAdapter(adapter);
    }

    public void addValueDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_add_single_row);
        dialog.setTitle("Новое значение!");

        Button btnAdd = dialog.findViewById(R.id.btn_dialog_single_row_accept);
        Button btnClose = dialog.findViewById(R.id.btn_dialog_single_row_cancel);
        final EditText inputText = dialog.findViewById(R.id.et_dialog_single_row_input);
        // Only the add dialog switches the field to a number keyboard; the update dialog does not
        // set an input type.
        inputText.setInputType(InputType.TYPE_CLASS_NUMBER);
        inputText.setHint("Значение");

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input counts as empty: the dialog stays open with a prompt and
                // nothing is written.
                if(inputText.getText().toString().trim().isEmpty()){
                    Toast.makeText(getApplicationContext(),
                            "Введите значение!",
                            Toast.LENGTH_SHORT).show();
                }
                else {
                    ContentValues val = new ContentValues();
                    val.put("monitor_equipment_id", mMonitorEquipmentID);
                    val.put("measure_param_id", mMeasureParamID);
                    val.put("measure_id", mMeasureID);
                    val.put("measure_set_id", mMeasureSetID);
                    // The current date comes in dd.MM.yyyy form and is stored as yyyyMMdd; the
                    // time is stored the same compact way, for example 09:05:30 becomes 090530.
                    val.put("value_date", dateFormatConverter("dd.MM.yyyy", "yyyyMMdd", getCurrentDate()));
                    val.put("value_time", dateFormatConverter("HH:mm:ss", "HHmmss", getCurrentTime()));
                    val.put("value", inputText.getText().toString().trim());

                    // The string returned by the insert becomes the new item's id, so the adapter
                    // row points to the inserted record.
                    String id = sql.insertSP("measure_value_tab", val);

                    // Added to the list directly rather than re-queried. Date and time stay in
                    // display form, the request id is empty and the status is CREATE, as for a
                    // loaded row with no request.
                    monitor_item_model.add(new MeasureValueListModel(
                            id,
                            getCurrentDate(),
                            getCurrentTime(),
                            inputText.getText().toString().trim(),
                            "",
                            "CREATE"));

                    // The list was changed outside the adapter, so the adapter is told to redraw
                    // all of its data.
                    adapter.notifyDataSetChanged();

                    Toast.makeText(getApplicationContext(),
                            "Добавлена новая запись!",
                            Toast.LENGTH_SHORT).show();

                    dialog.dismiss();
                }
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        // The size is set after show(), so it applies to the displayed window and the dialog spans
        // the screen width.
        dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Opens the same single-field dialog, prefilled with oldValue; valueID selects the
     * measure_value_tab row to change.
     */
    public void updateValueDialog(final String valueID, String oldValue) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_add_single_row);
        dialog.setTitle("Новое значение!");

        Button btnAdd = dialog.findViewById(R.id.btn_dialog_single_row_accept);
        Button btnClose = dialog.findViewById(R.id.btn_dialog_single_row_cancel);
        final EditText inputText = dialog.findViewById(R.id.et_dialog_single_row_input);
        inputText.setText(oldValue);

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(inputText.getText().toString().trim().isEmpty()){
                    Toast.makeText(getApplicationContext(),
                            "Введите значение!",
                            Toast.LENGTH_SHORT).show();
                }
                else {
                    ContentValues val = new ContentValues();
                    // Only the value column is written; the row's date, time and ids keep their
                    // stored contents.
                    val.put("value", inputText.getText().toString().trim());

                    // Rows are matched by measure_value_id, and the string the helper returns is
                    // kept as id.
                    String id = sql.updateSP("measure_value_tab",
                            val,
                            "measure_value_id = ?",
                            new String[]{valueID});

                    monitor_item_model.add(new MeasureValueListModel(
                            id,
                            getCurrentDate(),
                            getCurrentTime(),
                            inputText.getText().toString().trim(),
                            "",
                            "CREATE"));

                    adapter.notifyDataSetChanged();

                    Toast.makeText(getApplicationContext(),
                            "Значение обновлено!",
                            Toast.LENGTH_SHORT).show();

                    // Reloads every row for the parameter from the database and sets a new
                    // adapter, so the screen shows the stored values after the update.
                    showMeasureValueList();

                    dialog.dismiss();

                }
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT);
    }
}
