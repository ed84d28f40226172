/*
 * Lists repair records, one row per model, showing its work order description, its date range and
 * its division name. Rows come from item_equipment_repair_history and the view holder caches the
 * three text views. Each bind rewrites all three from the model at that position.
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
import com.project.ad.mobility.model.modeltab.equipmenttab.WorkOrderEquipmentRepairModel;

import java.util.ArrayList;

public class WorkOrderEquipmentRepairAdapter extends RecyclerView.Adapter<WorkOrderEquipmentRepairViewHolder> {
    private final Context context;
    private final Activity activity;
    /**
     * Shared with the caller, not copied; its size drives getItemCount.
     */
    private final ArrayList<WorkOrderEquipmentRepairModel> repairList;
    private final SqlOperation sql;

    public WorkOrderEquipmentRepairAdapter(Context context, Activity activity, ArrayList<WorkOrderEquipmentRepairModel> repairList) {
        this.context = context;
        this.repairList = repairList;
        this.activity = activity;
        this.sql = new SqlOperation(this.context);
    }

    @Override
    public WorkOrderEquipmentRepairViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(this.activity).inflate(R.layout.item_equipment_repair_history, parent, false);
        return new WorkOrderEquipmentRepairViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(WorkOrderEquipmentRepairViewHolder holder, int position) {
        WorkOrderEquipmentRepairModel equipmentRepairModel = this.repairList.get(position);
        holder.tvRepairName.setText(equipmentRepairModel.getWorkOrderDesc());
        // The two date strings are joined with " - ", so begin "A" and end "B" show as "A - B";
        // string concatenation renders a null date as "null".
        holder.tvRepairDates.setText(equipmentRepairModel.getDateBegin() + " - " + equipmentRepairModel.getDateEnd());
        holder.tvRepairDiv.setText(equipmentRepairModel.getDivName());

    }

    @Override
    public int getItemCount() {
        return this.repairList.size();
    }

}
