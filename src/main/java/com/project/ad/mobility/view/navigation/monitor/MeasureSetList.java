/*
 * Shows the measure sets recorded for one piece of equipment under one monitor equipment record.
 * onCreate reads the equipment id, the equipment name and the monitor equipment id from the
 * launching intent, and shows the name as a heading. It then calls showMeasureSetList, which
 * queries the local database with the two ids and passes one model per result row to
 * MeasureSetListAdapter. The monitor equipment id is also passed to the adapter along with the
 * rows.
 */
package com.project.ad.mobility.view.navigation.monitor;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.project.ad.mobility.R;
import com.project.ad.mobility.adapters.monitorapp.MeasureSetListAdapter;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.model.monitorapp.MeasureSetListModel;

import java.util.ArrayList;
import java.util.Map;

public class MeasureSetList extends AppCompatActivity {

    /**
     * Database helper created in onCreate before showMeasureSetList runs, which needs it to read
     * the rows.
     */
    SqlOperation sql;
    TextView tvTitle;
    RecyclerView recyclerView;
    MeasureSetListAdapter adapter;

    /**
     * Set from intent extras in onCreate; a missing extra leaves the matching field null.
     */
    String mEquipmentID, mEquipmentName, mMonitorEquipmentID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measure_set_list);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setTitle("Список наборов");

        sql = new SqlOperation(getApplicationContext());

        final Intent intent = this.getIntent();
        // These keys must match the ones the launching code puts in the intent; the equipment id
        // and monitor equipment id become the two query parameters.
        mEquipmentID = intent.getStringExtra("equipment_id");
        mEquipmentName = intent.getStringExtra("equipment_name");
        mMonitorEquipmentID = intent.getStringExtra("monitor_equipment_id");

        tvTitle = findViewById(R.id.tv_measure_set_list_title);
        tvTitle.setText(mEquipmentName);

        showMeasureSetList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow, enabled in onCreate, is handled as a back press, so it returns to
        // the previous screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    private void showMeasureSetList() {
        recyclerView = findViewById(R.id.rv_measure_set_list);
        // A span count of 1 gives a single-column list; the divider takes the manager's
        // orientation, so its lines fall between rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), gridLayoutManager.getOrientation());
        recyclerView.addItemDecoration(mDividerItemDecoration);

        ArrayList<MeasureSetListModel> monitor_item_model = new ArrayList<>();

        //Sql Запрос
        final String query =
                "SELECT t.measure_set_id,\n" +
                        "       t1.node_code_name,\n" +
                        "       t2.modifier_name,\n" +
                        "       t3.place_point_name,\n" +
                        "       t4.type_point_name\n" +
                        "  FROM measure_set_tab t\n" +
                        "       LEFT JOIN\n" +
                        "       node_code_tab t1 ON t.node_code_id = t1.node_code_id\n" +
                        "       LEFT JOIN\n" +
                        "       modifier_tab t2 ON t.modifier_id = t2.modifier_id\n" +
                        "       LEFT JOIN\n" +
                        "       place_point_tab t3 ON t.place_point_id = t3.place_point_id\n" +
                        "       LEFT JOIN\n" +
                        "       type_point_tab t4 ON t.type_point_id = t4.type_point_id\n" +
                        " WHERE t.monitor_equipment_id = ? AND \n" +
                        "       t.equipment_id = ?;\n";

        // Parameters bind in order to the placeholders: monitor equipment id first, then equipment
        // id. The LEFT JOINs keep a set whose lookup id matches nothing, and that name is then
        // missing from the row.
        ArrayList<Map<String,String>> resultList = sql.readSP(query,new String[]{mMonitorEquipmentID, mEquipmentID});

        for ( Map<String,String> mp : resultList ) {

            // The map keys are the SELECT column names, so renaming a column in the query needs
            // the same change here.
            monitor_item_model.add(new MeasureSetListModel(
                    mp.get("measure_set_id"),
                    mp.get("node_code_name"),
                    mp.get("modifier_name"),
                    mp.get("place_point_name"),
                    mp.get("type_point_name")
            ));

        }

        // Besides the rows, the adapter gets both the application context and this activity, plus
        // the monitor equipment id.
        adapter = new MeasureSetListAdapter(getApplicationContext(), this, monitor_item_model, mMonitorEquipmentID);
        recyclerView.setAdapter(adapter);
    }
}
