/*
 * Lists the past repairs of one piece of equipment. The SqlOperation helper is built in onCreate,
 * which precedes the view callbacks. onViewCreated then reads the fragment arguments, puts the
 * work order code into a title view found through the host activity, and passes the equipment id
 * to showRepairHistory. That method turns each row returned by readEquipmentRepairHistory into a
 * model for a one-column RecyclerView.
 */
package com.project.ad.mobility.view.navigation.workordertab.equipmenttab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.project.ad.mobility.R;
import com.project.ad.mobility.adapters.tabadapter.equipmenttab.WorkOrderEquipmentRepairAdapter;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.model.modeltab.equipmenttab.WorkOrderEquipmentRepairModel;

import java.util.ArrayList;
import java.util.Map;

public class Tab2RepairHistory extends Fragment {
    private SqlOperation sql;

    private TextView tvTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sql = new SqlOperation(getContext());
    }

    @Override
    public  View  onCreateView(LayoutInflater inflater, ViewGroup container, Bundle  savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab2_equipment_repair_history, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        tvTitle = getActivity().findViewById(R.id.tv_work_order_equipment_repair_title);

        // The arguments Bundle must be present, or this throws; getString returns null for any key
        // that was not supplied.
        String equipment_id = getArguments().getString("equipment_id");
        String equipment_name = getArguments().getString("equipment_name");
        String equipment_code = getArguments().getString("equipment_code");
        String work_order_code = getArguments().getString("work_order_code");

        // A null work order code is not replaced, so concatenation would show the text "null"
        // after the label.
        tvTitle.setText("Номер РЗ: "+work_order_code);

        showRepairHistory(equipment_id);
    }

    private void showRepairHistory(String equipmentID) {
        RecyclerView recyclerView = getActivity().findViewById(R.id.rv_work_order_equipment_repair_history);

        GridLayoutManager         gridLayout = new GridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(gridLayout);
        // setHasFixedSize(true) lets RecyclerView skip re-measuring itself when adapter contents
        // change, which assumes its own size does not depend on the item count.
        recyclerView.setHasFixedSize(true);

        ArrayList<WorkOrderEquipmentRepairModel>      task_workers_model =new ArrayList<>();
        ArrayList<Map<String, String>>                workOrders =         sql.readEquipmentRepairHistory(equipmentID);
            for (Map<String, String> mp : workOrders) {
                // Division name, start date, end date and description are taken from each row in
                // that order, matching the model's constructor parameters; missing keys give null
                // fields.
                task_workers_model.add(new WorkOrderEquipmentRepairModel(mp.get("div_name"), mp.get("date_begin"), mp.get("date_end"), mp.get("work_order_desc")));
            }
        WorkOrderEquipmentRepairAdapter mAdapter = new WorkOrderEquipmentRepairAdapter(getContext(), getActivity(), task_workers_model);
        recyclerView.setAdapter(mAdapter);
    }
}
