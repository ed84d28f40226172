/*
 * Feeds a RecyclerView one row per defect entry, showing only each entry's description text. The
 * adapter inflates rows and pairs them with WorkOrderEquipmentDefectViewHolder, which caches the
 * text view that onBindViewHolder fills.
 */
package com.project.ad.mobility.adapters.tabadapter.equipmenttab;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.project.ad.mobility.R;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.model.modeltab.equipmenttab.WorkOrderEquipmentDefectModel;

import java.util.ArrayList;

public class WorkOrderEquipmentDefectAdapter extends RecyclerView.Adapter<WorkOrderEquipmentDefectViewHolder> {
    private final Context context;
    private final Activity activity;
    /**
     * Stored by reference, not copied, so the caller's later changes to this list appear once the
     * RecyclerView is notified of them.
     */
    private final ArrayList<WorkOrderEquipmentDefectModel> defectList;
    private final SqlOperation sql;

    public WorkOrderEquipmentDefectAdapter(Context context, Activity activity, ArrayList<WorkOrderEquipmentDefectModel> defectList) {
        this.context = context;
        this.defectList = defectList;
        this.activity = activity;
        this.sql = new SqlOperation(this.context);
    }

    @Override
    public WorkOrderEquipmentDefectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params while
        // leaving the actual attachment to RecyclerView.
        View itemView = LayoutInflater.from(this.activity).inflate(R.layout.item_equipment_defect_history, parent, false);
        return new WorkOrderEquipmentDefectViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(WorkOrderEquipmentDefectViewHolder holder, int position) {
        // Holders are reused across positions, so every bind must overwrite the text for the new
        // item.
        WorkOrderEquipmentDefectModel equipmentDefectModel = this.defectList.get(position);
        holder.tvDefectName.setText(equipmentDefectModel.getDescription());

    }


    @Override
    public int getItemCount() {
        return this.defectList.size();
    }

}
