/*
 * Fills one list row per task resource with the resource class name and its time count. The row
 * views are held by WorkOrderTaskResourceViewHolder. The adapter keeps the list it was given and
 * reads from it at each bind, so the item count always matches that list's current size.
 */
package com.project.ad.mobility.adapters.tabadapter.worktask.taskdetails.resource;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.project.ad.mobility.R;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.model.modeltab.worktask.WorkOrderTaskResourceModel;

import java.util.ArrayList;

public class WorkOrderTaskResourceAdapter extends RecyclerView.Adapter<WorkOrderTaskResourceViewHolder> {

    private final ArrayList<WorkOrderTaskResourceModel> resourceList;
    private final Context context;
    private final SqlOperation sql;

    public WorkOrderTaskResourceAdapter(Context context, ArrayList<WorkOrderTaskResourceModel> taskList) {
        this.context = context;
        this.resourceList = taskList;
        this.sql = new SqlOperation(context);
    }

    @Override
    public WorkOrderTaskResourceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater comes from the stored context, and attachToRoot is false so that
        // RecyclerView adds the row itself.
        LayoutInflater layoutInflater= LayoutInflater.from(context);
        View view= layoutInflater.inflate(R.layout.item_work_order_task_resources, parent, false);
        return new WorkOrderTaskResourceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WorkOrderTaskResourceViewHolder holder, final int position) {
        // RecyclerView passes a position from 0 up to one less than getItemCount, so get stays
        // within the list.
        WorkOrderTaskResourceModel workOrderTaskResourceModel = resourceList.get(position);
        holder.tv_resource_name.setText(workOrderTaskResourceModel.getClassName());
        holder.tv_resource_time.setText(workOrderTaskResourceModel.getTimeCnt());
    }

    @Override
    public int getItemCount() {
        return resourceList.size();
    }
}
