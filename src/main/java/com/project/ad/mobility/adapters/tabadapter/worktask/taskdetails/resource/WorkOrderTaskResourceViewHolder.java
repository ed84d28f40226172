/*
 * Caches the resource name and time text views of one inflated row; the fields are package-private
 * so the adapter in this package can set their text directly.
 */
package com.project.ad.mobility.adapters.tabadapter.worktask.taskdetails.resource;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.project.ad.mobility.R;

public class WorkOrderTaskResourceViewHolder extends RecyclerView.ViewHolder {

    final TextView tv_resource_name;
    final TextView tv_resource_time;

    public WorkOrderTaskResourceViewHolder(View itemView) {
        super(itemView);

        tv_resource_name = itemView.findViewById(R.id.tv_work_order_task_resource_name);
        tv_resource_time = itemView.findViewById(R.id.tv_work_order_task_resource_time_cnt);
    }
}
