/*
 * Caches the single defect-name TextView of an inflated row so the defect adapter can bind it
 * without repeated lookups; the field is package-private so that adapter can reach it.
 */
package com.project.ad.mobility.adapters.tabadapter.equipmenttab;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.project.ad.mobility.R;

public class WorkOrderEquipmentDefectViewHolder extends RecyclerView.ViewHolder {
    final TextView tvDefectName;

    public WorkOrderEquipmentDefectViewHolder(View itemView){
        super(itemView);
        tvDefectName = itemView.findViewById(R.id.tv_work_order_equipment_defect_name);
    }
}
