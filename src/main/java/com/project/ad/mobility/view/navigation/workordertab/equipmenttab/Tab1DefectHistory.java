/*
 * Lists the defect history of one piece of equipment. The SqlOperation helper is built in
 * onCreate, which runs before the view callbacks. Once the view exists, the equipment id from the
 * fragment arguments drives a query, and each returned row becomes one item in a one-column
 * RecyclerView.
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
import com.project.ad.mobility.adapters.tabadapter.equipmenttab.WorkOrderEquipmentDefectAdapter;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.model.modeltab.equipmenttab.WorkOrderEquipmentDefectModel;

import java.util.ArrayList;
import java.util.Map;

public class Tab1DefectHistory extends Fragment {
    private SqlOperation sql;

    private TextView tvTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here so it is already set when onViewCreated calls showDefectList.
        sql = new SqlOperation(getContext());
    }

    @Override
    public  View  onCreateView(LayoutInflater inflater, ViewGroup container, Bundle  savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab1_equipment_defect_history, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        tvTitle = getActivity().findViewById(R.id.tv_work_order_equipment_defect_title);

        // A missing arguments Bundle would throw here; an absent key yields null, which is passed
        // on to the query as the id.
        String equipment_id = getArguments().getString("equipment_id");
        String equipment_name = getArguments().getString("equipment_name");

        showDefectList(equipment_id);
    }

    private void showDefectList(String equipmentID) {
        // Resolved through the activity rather than the inflated view, so the id must be findable
        // in the activity's view hierarchy.
        RecyclerView recyclerView = getActivity().findViewById(R.id.rv_work_order_defect_history);

        GridLayoutManager         gridLayout = new GridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(gridLayout);
        recyclerView.setHasFixedSize(true);

        ArrayList<WorkOrderEquipmentDefectModel>      task_defect_model =new ArrayList<>();
        ArrayList<Map<String, String>>                workOrders =         sql.readEquipmentDefectHistory(equipmentID);
            // Only the description entry of each row is kept, one model per row in query order; an
            // empty result gives an empty list and a missing key a null description.
            for (Map<String, String> mp : workOrders) {
                task_defect_model.add(new WorkOrderEquipmentDefectModel(mp.get("description")));
            }
        WorkOrderEquipmentDefectAdapter mAdapter = new WorkOrderEquipmentDefectAdapter(getContext(), getActivity(), task_defect_model);
        recyclerView.setAdapter(mAdapter);
    }
}
