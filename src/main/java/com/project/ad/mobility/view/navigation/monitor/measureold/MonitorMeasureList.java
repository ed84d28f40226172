/*
 * Lists the saved measurements of one equipment item. The equipment id and name are taken from the
 * launching intent. Rows from monitor_equipment_change_tab are joined with four lookup tables to
 * get display names, wrapped as MeasureListModel objects and shown through MeasureListAdapter,
 * with an empty-state view when there are none. The floating button opens MeasureEntryActivity for
 * the same equipment. onRestart rebuilds the list so entries saved there show up on return.
 */
package com.project.ad.mobility.view.navigation.monitor.measureold;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.project.ad.mobility.R;
import com.project.ad.mobility.adapters.monitorapp.measures.MeasureListAdapter;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.model.monitorapp.measures.MeasureListModel;

import java.util.ArrayList;
import java.util.Map;

public class MonitorMeasureList extends AppCompatActivity {

    private RecyclerView recyclerView;
    private MeasureListAdapter mAdapter;

    private ArrayList<MeasureListModel> measure_list_model;
    private TextView emptyView, tvTitle;
    private String mEquipmentName;

    /**
     * Used both as the query parameter and as the extra handed to the entry screen, so both
     * screens work on the same equipment.
     */
    String mEquipmentID;

    SqlOperation sql;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monitor_measure_list);
        setTitle("Список измерений");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        FloatingActionButton fab = (FloatingActionButton)findViewById(R.id.fab_measure_list_add);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only equipment id and name are passed; without node_code_id the entry screen
                // opens with an empty form.
                Intent intent = new Intent(MonitorMeasureList.this, MeasureEntryActivity.class);

                intent.putExtra("equipment_id", mEquipmentID);
                intent.putExtra("equipment_name", mEquipmentName);

                startActivity(intent);

            }
        });

        // Created before showMeasureList runs, which reads through this instance.
        sql = new SqlOperation(this);

        Intent intent = getIntent();

        mEquipmentID = intent.getStringExtra("equipment_id");
        mEquipmentName = intent.getStringExtra("equipment_name");

        tvTitle = (TextView)findViewById(R.id.tv_measure_list_title);
        tvTitle.setText(mEquipmentName);

        showMeasureList();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        showMeasureList();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Every call looks up the views, re-queries the database and installs a fresh model list and
     * adapter, so it is safe to repeat.
     */
    private void showMeasureList() {

        recyclerView = (RecyclerView)findViewById(R.id.rv_measure_list);
        emptyView = (TextView)findViewById(R.id.ev_measure_list);

        // A single span makes the grid behave as a plain vertical list.
        GridLayoutManager gridLayout =
                new GridLayoutManager(this, 1);

        recyclerView.setLayoutManager(gridLayout);
        recyclerView.setHasFixedSize(true);

        // Reloading the list must not stack another divider on top of the existing one
        if (recyclerView.getItemDecorationCount() == 0) {
            DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(
                    recyclerView.getContext(),
                    gridLayout.getOrientation()
            );
            recyclerView.addItemDecoration(mDividerItemDecoration);
        }

        measure_list_model = new ArrayList<>();

        MeasureListModel model;

        // LEFT JOINs keep a measurement even when its lookup id has no match, in which case that
        // name column comes back null. The single placeholder is bound to mEquipmentID.
        String query = "SELECT t.*,\n" +
                "        t1.node_code_name,\n" +
                "        t2.place_point_name,\n" +
                "        t3.modifier_name,\n" +
                "        t4.type_point_name\n" +
                "  FROM monitor_equipment_change_tab t\n" +
                "  LEFT JOIN node_code_tab t1 ON t.node_code_id = t1.node_code_id\n" +
                "  LEFT JOIN place_point_tab t2 ON t.place_point_id = t2.place_point_id\n" +
                "  LEFT JOIN modifier_tab t3 ON t.modifier_id = t3.modifier_id\n" +
                "  LEFT JOIN type_point_tab t4 ON t.type_point_id = t4.type_point_id\n" +
                "WHERE equipment_id = ?;\n";

        // Each map holds one result row keyed by column name, which is why the keys below match
        // the table and joined column names.
        ArrayList<Map<String, String>> resultList = sql.readSP(query, new String[]{mEquipmentID});

        // Exactly one of the list and the empty-state view is visible; an empty result still
        // installs an adapter with zero items.
        if(resultList.isEmpty()){
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);

        }else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

        // Map.get returns null for a key that is absent, so a renamed column quietly becomes a
        // null model field instead of failing.
        for (Map<String, String> mp:resultList) {
            measure_list_model.add(
                    model = new MeasureListModel(
                            mp.get("equipment_change_id"),
                            mp.get("equipment_id"),
                            mp.get("node_code_id"),
                            mp.get("node_code_name"),
                            mp.get("place_point_id"),
                            mp.get("place_point_name"),
                            mp.get("modifier_id"),
                            mp.get("modifier_name"),
                            mp.get("type_point_id"),
                            mp.get("type_point_name"),
                            mp.get("value"),
                            mp.get("measure_date")
                    ));
        }

        // A new adapter replaces the old one on each reload instead of updating it in place.
        mAdapter = new MeasureListAdapter(getApplicationContext(), this, measure_list_model);
        recyclerView.setAdapter(mAdapter);

    }
}
