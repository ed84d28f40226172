/*
 * Shows the equipment attached to one monitor list and queues sync requests for each row. The
 * monitor id from the starting intent filters monitor_equipment_tab in showMonitorItemList, which
 * also pulls each row's latest MEASURES_LIST status, latest SEND_MEASURES date and count of unsent
 * values. That list is rebuilt in onCreate, in onResume, on a dialog dismissal, on an
 * UPD_MEASURE_LIST result, and after each request queued. sendMeasuresToServer and
 * getMeasurePassportFromServer each add a request_tab row through CommonFunctions.setRequest and
 * arm the sync alarm with that request's id.
 */
package com.project.ad.mobility.view.navigation.monitor;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.project.ad.mobility.R;
import com.project.ad.mobility.adapters.monitorapp.MonitorListItemAdapter;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.model.monitorapp.MonitorListItemModel;
import com.project.ad.mobility.util.AppConstant;
import com.project.ad.mobility.util.CommonFunctions;
import com.project.ad.mobility.util.JsonGenerator;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Map;

/**
 * Equipment of one monitor list (extras "monitor_id", "monitor_name"). Rows download measure
 * sets (MEASURES_LIST) and send unsent values (SEND_MEASURES) through the sync queue.
 */
public class MonitorListItem extends AppCompatActivity implements DialogInterface.OnDismissListener {

    /**
     * One request code serves both MEASURES_LIST and SEND_MEASURES alarms; the tag and the request
     * id passed beside it tell them apart.
     */
    private static final int REQ_MEASURES = 110;

    SqlOperation sql;
    RecyclerView recyclerView;

    /**
     * Read once from the intent extras; the id binds the list query and goes to the add dialog,
     * the name becomes the title.
     */
    String mMonitorID, mMonitorName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monitor_list_item);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        sql = new SqlOperation(getApplicationContext());

        mMonitorID = getIntent().getStringExtra("monitor_id");
        mMonitorName = getIntent().getStringExtra("monitor_name");
        setTitle(mMonitorName);

        recyclerView = findViewById(R.id.rv_monitor_list_item);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, gridLayoutManager.getOrientation()));

        FloatingActionButton fab = findViewById(R.id.fab_monitor_list_item_add);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets the monitor id through its arguments, and the framework fragment
                // manager is used because DialogAddMonitorEquipment is an
                // android.app.DialogFragment.
                Bundle args = new Bundle();
                args.putString("monitor_id", mMonitorID);
                DialogFragment dialog = new DialogAddMonitorEquipment();
                dialog.setArguments(args);
                dialog.show(getFragmentManager(), "TAG_DIALOG_ADD_MONITOR_EQUIPMENT");
            }
        });

        showMonitorItemList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow acts as back, returning to the previous screen.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Values added in the set screens change the send count.
        showMonitorItemList();
    }

    /**
     * As the OnDismissListener, this activity reloads the list when a dialog reports its
     * dismissal, so equipment just added appears.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        showMonitorItemList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so any request whose answer carries UPD_MEASURE_LIST
        // reloads the list.
        if (resultCode == AppConstant.UPD_MEASURE_LIST) {
            showMonitorItemList();
        }
    }

    /**
     * The ifnull wrappers turn a missing request into '' so status_code and send_date are never
     * null. Worked example for one row: three values above zero, one with no request, one whose
     * request is ERROR and one whose request has any other status, give value_send_cnt 2.
     */
    private void showMonitorItemList() {
        // status_code: last MEASURES_LIST request of the row ('' if none); value_send_cnt: values
        // not sent yet (no request or ERROR) of the sets genMeasuresForSend reads.
        String query = "SELECT t.monitor_equipment_id,\n" +
                "       t.monitor_id,\n" +
                "       t.equipment_id,\n" +
                "       t1.equipment_name,\n" +
                "       t.date_create,\n" +
                "       ifnull((SELECT s.status_code\n" +
                "                 FROM request_tab r\n" +
                "                      JOIN request_type_tab rt ON r.request_type_id = rt.request_type_id\n" +
                "                      JOIN status_tab s ON r.status_id = s.status_id\n" +
                "                WHERE rt.request_type_code = 'MEASURES_LIST' AND\n" +
                "                      r.work_order_id = t.monitor_equipment_id\n" +
                "                ORDER BY r.request_id DESC\n" +
                "                LIMIT 1), '') AS status_code,\n" +
                "       ifnull((SELECT r.date_create\n" +
                "                 FROM request_tab r\n" +
                "                      JOIN request_type_tab rt ON r.request_type_id = rt.request_type_id\n" +
                "                WHERE rt.request_type_code = 'SEND_MEASURES' AND\n" +
                "                      r.work_order_id = t.monitor_equipment_id\n" +
                "                ORDER BY r.request_id DESC\n" +
                "                LIMIT 1), '') AS send_date,\n" +
                "       (SELECT count(*)\n" +
                "          FROM measure_value_tab v\n" +
                "               JOIN measure_set_tab ms ON v.measure_set_id = ms.measure_set_id\n" +
                "               LEFT JOIN request_tab r ON v.request_id = r.request_id\n" +
                "               LEFT JOIN status_tab s ON r.status_id = s.status_id\n" +
                "         WHERE ms.monitor_equipment_id = t.monitor_equipment_id AND\n" +
                "               ms.equipment_id = t.equipment_id AND\n" +
                "               v.value > 0 AND\n" +
                "               (v.request_id IS NULL OR s.status_code = 'ERROR')) AS value_send_cnt\n" +
                "  FROM monitor_equipment_tab t\n" +
                "       LEFT JOIN equipment_tab t1 ON t.equipment_id = t1.equipment_id\n" +
                " WHERE t.monitor_id = ?\n" +
                " ORDER BY t.monitor_equipment_id;\n";

        ArrayList<MonitorListItemModel> monitor_item_model = new ArrayList<>();
        // mMonitorID binds the single ? of the WHERE clause.
        for (Map<String, String> mp : sql.readSP(query, new String[]{mMonitorID})) {
            monitor_item_model.add(new MonitorListItemModel(
                    mp.get("monitor_equipment_id"),
                    mp.get("monitor_id"),
                    mp.get("equipment_id"),
                    mp.get("equipment_name"),
                    mp.get("date_create"),
                    mp.get("status_code"),
                    mp.get("send_date"),
                    mp.get("value_send_cnt")
            ));
        }

        // The activity is passed twice, once as context and once as itself.
        recyclerView.setAdapter(new MonitorListItemAdapter(this, this, monitor_item_model));
    }

    /**
     * The order matters: the JSON is built first and nothing is queued when it is empty;
     * setRequest must run before the UPDATE because the UPDATE needs the new request id; the alarm
     * is armed with that id last. After tagging, those values stop counting in value_send_cnt
     * unless the new request ends in ERROR, which makes them count, and get sent, again.
     */
    public void sendMeasuresToServer(String monitorEquipmentID, String equipmentID) {
        try {
            String json = JsonGenerator.genMeasuresForSend(getApplicationContext(), monitorEquipmentID, equipmentID, sql);
            // An empty JSON means no values to send: a toast is shown and no request, tag or alarm
            // is created.
            if (json.equals("")) {
                Toast.makeText(this, "Нет данных для отправки", Toast.LENGTH_SHORT).show();
                return;
            }

            CommonFunctions commonFunctions = new CommonFunctions(getApplicationContext(), sql);
            String id = commonFunctions.setRequest("SEND_MEASURES", monitorEquipmentID, json);

            // Tags the values just put into the json (unsent or ERROR) with the new request.
            String query = "UPDATE measure_value_tab\n" +
                    "   SET request_id = ?\n" +
                    " WHERE value > 0 AND\n" +
                    "       measure_set_id IN (\n" +
                    "           SELECT measure_set_id\n" +
                    "             FROM measure_set_tab\n" +
                    "            WHERE monitor_equipment_id = ? AND\n" +
                    "                  equipment_id = ?\n" +
                    "       ) AND\n" +
                    "       (request_id IS NULL OR\n" +
                    "        request_id IN (\n" +
                    "           SELECT r.request_id\n" +
                    "             FROM request_tab r\n" +
                    "                  JOIN status_tab s ON r.status_id = s.status_id\n" +
                    "            WHERE s.status_code = 'ERROR'\n" +
                    "       ));\n";
            // Arguments bind in order: the new request id, then the monitor equipment and
            // equipment ids of the subquery, matching the filter the JSON was read with.
            sql.execSP(query, new String[]{id, monitorEquipmentID, equipmentID});

            // id must be a numeric string, since it is parsed for the alarm.
            commonFunctions.startAlarmSyncService(this, "TAG_SEND_MEASURES", REQ_MEASURES, Integer.parseInt(id));
            showMonitorItemList();
        } catch (JSONException e) {
            e.printStackTrace();
            CommonFunctions.showErrorClip(this, null, e);
        }
    }

    /**
     * Unlike sending, this always queues a MEASURES_LIST request under monitorEquipmentID, with a
     * body built from equipmentID only; its status then shows as that row's status_code.
     */
    public void getMeasurePassportFromServer(String monitorEquipmentID, String equipmentID) {
        String json = JsonGenerator.genMeasureSetReceive(getApplicationContext(), equipmentID, sql);

        CommonFunctions commonFunctions = new CommonFunctions(getApplicationContext(), sql);
        String id = commonFunctions.setRequest("MEASURES_LIST", monitorEquipmentID, json);

        commonFunctions.startAlarmSyncService(this, "TAG_MEASURES_LIST", REQ_MEASURES, Integer.parseInt(id));
        // The reload shows the new request's status on the row at once.
        showMonitorItemList();
    }
}
