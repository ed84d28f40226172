/*
 * Shows the passport of one piece of equipment. When the view is created, it reads the equipment
 * name and code from the fragment arguments and writes them into a title view owned by the host
 * activity. It then loads the equipment's attribute rows through SqlOperation and binds them to a
 * one-column RecyclerView. The sql field is assigned in onViewCreated just before
 * showEquipmentPassport uses it, so that method depends on this order.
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
import com.project.ad.mobility.adapters.tabadapter.equipmenttab.WorkOrderEquipmentPassportAdapter;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.model.modeltab.equipmenttab.WorkOrderEquipmentPassportModel;

import java.util.ArrayList;
import java.util.Map;

public class Tab0EquipmentPassport extends Fragment {
    private SqlOperation sql;

    private TextView tvTitle;

    @Override
    public  View  onCreateView(LayoutInflater inflater, ViewGroup container, Bundle  savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab0_equipment_passport, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        sql = new SqlOperation(getContext());

        tvTitle = getActivity().findViewById(R.id.tv_work_order_equipment_title);

        // getArguments() must return a Bundle, or this line throws; getString yields null for any
        // key the caller did not supply.
        String equipment_id = getArguments().getString("equipment_id");
        String equipment_name = getArguments().getString("equipment_name");
        String equipment_code = getArguments().getString("equipment_code");
        String work_order_code = getArguments().getString("work_order_code");

        // Java string concatenation prints null as the text "null", so a missing code becomes an
        // empty string; a missing name is not replaced.
        if (equipment_code == null) equipment_code = "";
        tvTitle.setText(equipment_name + "\nНомер оборудования: " + equipment_code);

        showEquipmentPassport(equipment_id);
    }

    private void showEquipmentPassport(String equipmentID) {
        RecyclerView recyclerView = getActivity().findViewById(R.id.rv_work_order_equipment_passport);

        // A span count of 1 gives a single column, so the grid lays its rows out like a vertical
        // list.
        GridLayoutManager         gridLayout = new GridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(gridLayout);
        recyclerView.setHasFixedSize(true);

        ArrayList<WorkOrderEquipmentPassportModel>    task_workers_model =new ArrayList<>();
        ArrayList<Map<String, String>>                workOrders =         sql.readEquipment(equipmentID);
            // Each row map becomes one model from its attribute_name, attribute_desc and
            // attribute_value entries, kept in query order; an absent key gives a null field, and
            // an empty result leaves the adapter with no items.
            for (Map<String, String> mp : workOrders) {
                task_workers_model.add(new WorkOrderEquipmentPassportModel(mp.get("attribute_name"), mp.get("attribute_desc"), mp.get("attribute_value")));
            }
        WorkOrderEquipmentPassportAdapter mAdapter = new WorkOrderEquipmentPassportAdapter(getContext(), getActivity(), task_workers_model);
        recyclerView.setAdapter(mAdapter);
    }
}
