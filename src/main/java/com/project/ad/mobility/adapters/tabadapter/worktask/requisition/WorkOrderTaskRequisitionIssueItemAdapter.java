/*
 * Shows the lines of one issue requisition in a RecyclerView. Each row gives a material name and
 * three quantities: requested, already issued and still to issue. onCreateViewHolder inflates the
 * row and the holder caches its four text views, then onBindViewHolder copies the model's values
 * into them by position. The rows are display only and have no click handling.
 */
package com.project.ad.mobility.adapters.tabadapter.worktask.requisition;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.project.ad.mobility.R;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.model.modeltab.worktask.WorkOrderIssueRequisitionItemModel;

import java.util.ArrayList;

public class WorkOrderTaskRequisitionIssueItemAdapter extends RecyclerView.Adapter<WorkOrderTaskRequisitionIssueItemAdapter.WorkOrderTaskRequisitionIssueItemViewHolder> {

    private final Context context;
    /**
     * The caller's list is kept by reference, and the row count follows its current size, so any
     * change to the list needs a matching notify call on the adapter.
     */
    private final ArrayList<WorkOrderIssueRequisitionItemModel> taskList;
    private final SqlOperation sql;
    private final Activity activity;

    public WorkOrderTaskRequisitionIssueItemAdapter(final Context context, final Activity activity, final ArrayList<WorkOrderIssueRequisitionItemModel> taskList){
        this.context = context;
        this.taskList = taskList;
        this.activity = activity;
        this.sql = new SqlOperation(context);
    }

    @Override
    public WorkOrderTaskRequisitionIssueItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType){

        // Inflating with the parent and attachToRoot false lets the RecyclerView supply the row's
        // layout parameters while it keeps control of attaching the row.
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_work_order_issue_requisition_item, parent, false);
        return(new WorkOrderTaskRequisitionIssueItemViewHolder(view));
    }

    @Override
    public void onBindViewHolder(final WorkOrderTaskRequisitionIssueItemViewHolder holder, int position){
        final WorkOrderIssueRequisitionItemModel workOrderIssueRequisitionItemModel = taskList.get(position);

        holder.tv_requisition_item_mpz_name.setText(workOrderIssueRequisitionItemModel.getMpzName());
        // Each quantity is written exactly as the model returns it, with no formatting or
        // arithmetic. The to-issue figure is therefore whatever the model holds, not requested
        // minus issued computed here.
        holder.tv_requisition_item_cnt_req.setText(workOrderIssueRequisitionItemModel.getCntReq());
        holder.tv_requisition_item_cnt_issued.setText(workOrderIssueRequisitionItemModel.getCntIssued());
        holder.tv_requisition_item_to_issue.setText(workOrderIssueRequisitionItemModel.getCntToIssue());
    }

    @Override
    public int getItemCount(){
        return taskList.size();
    }

    /**
     * The public fields give the adapter direct access to the cached views. They are found once
     * per inflated row and reused on every bind.
     */
    public static class WorkOrderTaskRequisitionIssueItemViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_requisition_item_mpz_name;
        public TextView tv_requisition_item_cnt_req;
        public TextView tv_requisition_item_cnt_issued;
        public TextView tv_requisition_item_to_issue;

        public WorkOrderTaskRequisitionIssueItemViewHolder(View itemView) {
            super(itemView);
            this.tv_requisition_item_mpz_name = (TextView) itemView.findViewById(R.id.tv_work_order_issue_requisition_item_mpz_name);
            this.tv_requisition_item_cnt_req = (TextView) itemView.findViewById(R.id.tv_work_order_issue_requisition_item_req);
            this.tv_requisition_item_cnt_issued = (TextView) itemView.findViewById(R.id.tv_work_order_issue_requisition_item_issued);
            this.tv_requisition_item_to_issue = (TextView) itemView.findViewById(R.id.tv_work_order_issue_requisition_item_to_issue);
        }
    }
}
