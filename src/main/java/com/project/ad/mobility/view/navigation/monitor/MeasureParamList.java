/*
 * Lists the measurement parameters of one measure set, whose id comes from the "measure_set_id"
 * intent extra, each with its measure name looked up from measure_tab. onCreate reads both extras
 * and then builds the list once. The monitor equipment id is not used in the query and is only
 * handed on to the adapter. The action bar's up arrow acts like the back button.
 */
package com.project.ad.mobility.view.navigation.monitor;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.project.ad.mobility.R;
import com.project.ad.mobility.adapters.monitorapp.MeasureParamListAdapter;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.model.monitorapp.MeasureParamListModel;

import java.util.ArrayList;
import java.util.Map;

public class MeasureParamList extends AppCompatActivity {
    MeasureParamListAdapter adapter;
    RecyclerView recyclerView;
    SqlOperation sql;
    /**
     * Both ids come from intent extras in onCreate and are null when the starting intent omits
     * them.
     */
    String mMeasureSetID, mMonitorEquipmentID;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measure_param_list);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle("Список измерений");

        sql = new SqlOperation(getApplicationContext());

        Intent intent = getIntent();
        mMeasureSetID = intent.getStringExtra("measure_set_id");
        mMonitorEquipmentID = intent.getStringExtra("monitor_equipment_id");
        showMeasureSetList();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()){
            // The up arrow is treated as back, and the item is then still passed on to the
            // superclass.
            case android.R.id.home :
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showMeasureSetList() {

        recyclerView = (RecyclerView)  findViewById(R.id.rv_measure_param_list);
        GridLayoutManager gridLayout = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(gridLayout);

        // The divider orientation is taken from the layout manager, which is vertical for this
        // one-column grid.
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(
                recyclerView.getContext(),
                gridLayout.getOrientation()
        );
        recyclerView.addItemDecoration(mDividerItemDecoration);

        ArrayList<MeasureParamListModel> monitor_item_model = new ArrayList<>();
        MeasureParamListModel model;
        // The LEFT JOIN keeps parameters whose measure_id has no matching row in measure_tab;
        // their measure_name comes back null.
        String query ="SELECT t.*, t1.measure_name\n" +
                "  FROM measure_param_tab t\n" +
                "  LEFT JOIN measure_tab t1 ON t.measure_id = t1.measure_id\n" +
                " WHERE t.measure_set_id = ?;\n";
        ArrayList<Map<String, String>> resultList = sql.readSP(query, new String[]{mMeasureSetID});

        for (Map<String, String> mp : resultList){
            // Each column value is passed as a string in the order the constructor expects;
            // columns absent from a row come through as null.
            model = new MeasureParamListModel(
                    mp.get("measure_param_id"),
                    mp.get("measure_set_id"),
                    mp.get("measure_id"),
                    mp.get("measure_name"),
                    mp.get("obj_measure_id"),
                    mp.get("dang_up"),
                    mp.get("dang_lo"),
                    mp.get("caut_up"),
                    mp.get("caut_lo"),
                    mp.get("base"),
                    mp.get("chng_pos"),
                    mp.get("chng_neg")
            );
            monitor_item_model.add(model);
        }

        // The adapter receives both the application context and this activity, along with the
        // monitor equipment id from the intent.
        adapter = new MeasureParamListAdapter(getApplicationContext(), this, monitor_item_model, mMonitorEquipmentID);
        recyclerView.setAdapter(adapter);
    }

}
