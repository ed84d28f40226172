/*
 * Displays a list of work order issue requisitions in a RecyclerView, one row per model, showing
 * the warehouse, the entry date and the requisition number. RecyclerView calls onCreateViewHolder
 * to inflate a row and cache its text views in the holder. It then calls onBindViewHolder to fill
 * those views from the model at a position. Tapping a row starts
 * WorkOrderDetailedRequisitionItemActivity with the requisition's ID and number as extras.
 */
package com.project.ad.mobility.adapters.tabadapter.worktask.requisition;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.project.ad.mobility.R;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.model.modeltab.worktask.WorkOrderIssueRequisitionModel;
import com.project.ad.mobility.view.navigation.workordertab.workorderdetails.WorkOrderDetailedRequisitionItemActivity;

import java.util.ArrayList;

public class WorkOrderTaskRequisitionIssueAdapter extends RecyclerView.Adapter<WorkOrderTaskRequisitionIssueAdapter.WorkOrderTaskRequisitionIssueViewHolder> {

    private final Context context;
    /**
     * The caller's list is stored by reference, not copied. getItemCount reads its size on every
     * call, so the owner must notify the adapter after changing the list.
     */
    private final ArrayList<WorkOrderIssueRequisitionModel> taskList;
    private final SqlOperation sql;
    private final Activity activity;

    public WorkOrderTaskRequisitionIssueAdapter(final Context context, final Activity activity, final ArrayList<WorkOrderIssueRequisitionModel> taskList){
        this.context = context;
        this.taskList = taskList;
        this.activity = activity;
        this.sql = new SqlOperation(context);
    }

    @Override
    public WorkOrderTaskRequisitionIssueViewHolder onCreateViewHolder(ViewGroup parent, int viewType){

        // Passing the parent with attachToRoot false gives the row layout parameters from the
        // RecyclerView but leaves attaching the row to the RecyclerView itself.
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_work_order_issue_requisition, parent, false);
        return(new WorkOrderTaskRequisitionIssueViewHolder(view));
    }

    @Override
    public void onBindViewHolder(final WorkOrderTaskRequisitionIssueViewHolder holder, int position){
        // The click listener below captures this final model and is replaced on every bind, so a
        // recycled holder opens the requisition it was last bound to.
        final WorkOrderIssueRequisitionModel workOrderIssueRequisitionModel = taskList.get(position);
        //TODO добавить проверки на NULL
        holder.tv_requisition_warehouse.setText(workOrderIssueRequisitionModel.getWarehouse());
        holder.tv_requisition_date_entered.setText(workOrderIssueRequisitionModel.getDateEntered());
        holder.tv_requisition_requisition_no.setText(workOrderIssueRequisitionModel.getRequisitionNo());

        // Opens the requisition item list
        holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Intent intent = new Intent(context, WorkOrderDetailedRequisitionItemActivity.class);
                    // The "requisition_name" extra is filled with the requisition number, not with
                    // a separate name field.
                    intent.putExtra("requisition_id",workOrderIssueRequisitionModel.getRequisitionID());
                    intent.putExtra("requisition_name",workOrderIssueRequisitionModel.getRequisitionNo());
                    // The intent is built with the adapter's context but started through the
                    // activity, which avoids the FLAG_ACTIVITY_NEW_TASK that a non-activity
                    // context would need.
                    activity.startActivity(intent);
                }
            });

    }

    @Override
    public int getItemCount(){
        return taskList.size();
    }

    /**
     * The holder looks up the row's text views once per inflated row, so binding does not search
     * the view tree again.
     */
    public static class WorkOrderTaskRequisitionIssueViewHolder extends RecyclerView.ViewHolder {

        final TextView tv_requisition_warehouse;
        final TextView tv_requisition_requisition_no;
        TextView tv_requisition_requisition_id;
        final TextView tv_requisition_date_entered;

        public WorkOrderTaskRequisitionIssueViewHolder(View itemView) {
            super(itemView);
            tv_requisition_warehouse = (TextView) itemView.findViewById(R.id.tv_work_order_issue_requisition_warehouse);
            tv_requisition_requisition_no = (TextView) itemView.findViewById(R.id.tv_work_order_issue_requisition_no);
            tv_requisition_date_entered = (TextView) itemView.findViewById(R.id.tv_work_order_issue_requisition_date);
        }
    }
}
