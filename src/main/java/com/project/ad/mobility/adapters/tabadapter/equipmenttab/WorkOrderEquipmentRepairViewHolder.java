/*
 * Holds the name, dates and division TextViews of one repair row, found once when the holder is
 * created, so rebinding a recycled row skips the lookups.
 */
package com.project.ad.mobility.adapters.tabadapter.equipmenttab;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.project.ad.mobility.R;

public class WorkOrderEquipmentRepairViewHolder extends RecyclerView.ViewHolder {
    final TextView tvRepairName;
    final TextView tvRepairDates;
    final TextView tvRepairDiv;

    public WorkOrderEquipmentRepairViewHolder(View itemView){
        super(itemView);
        tvRepairName = itemView.findViewById(R.id.tv_work_order_equipment_repair_name);
        tvRepairDates = itemView.findViewById(R.id.tv_work_order_equipment_repair_dates);
        tvRepairDiv = itemView.findViewById(R.id.tv_work_order_equipment_repair_div_name);
    }
}
