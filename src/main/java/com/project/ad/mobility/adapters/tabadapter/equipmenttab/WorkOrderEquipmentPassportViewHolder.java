/*
 * Looks up the name, description and value TextViews of one passport row once per inflated view
 * and holds them for the passport adapter to fill.
 */
package com.project.ad.mobility.adapters.tabadapter.equipmenttab;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.project.ad.mobility.R;

public class WorkOrderEquipmentPassportViewHolder extends RecyclerView.ViewHolder {
    final TextView tvAttributeName;
    final TextView tvAttributeDesc;
    final TextView tvAttributeValue;

    public WorkOrderEquipmentPassportViewHolder(View itemView){
        super(itemView);
        // Each lookup returns null if the inflated layout has no view with that ID.
        tvAttributeName = itemView.findViewById(R.id.tv_work_order_equipment_passport_attribute_name);
        tvAttributeDesc = itemView.findViewById(R.id.tv_work_order_equipment_passport_attribute_desc);
        tvAttributeValue = itemView.findViewById(R.id.tv_work_order_equipment_passport_attribute_value);
    }
}
