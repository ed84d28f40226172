/*
 * Renders a work order's tasks as numbered rows, each with a status flag and an error count, and
 * routes taps out of the list. onBindViewHolder picks the flag icon from the status code and the
 * row colour from the status ID and status. It then wires the click handlers: the flag opens an
 * ErrorDialog for ERROR tasks, while the title and the error count both open the task detail
 * screen for a result.
 */
package com.project.ad.mobility.adapters.tabadapter.worktask;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.project.ad.mobility.R;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.model.modeltab.worktask.WorkOrderTaskModel;
import com.project.ad.mobility.view.ErrorDialog;
import com.project.ad.mobility.view.navigation.workordertab.workorderdetails.WorkOrderDetailedTaskActivity;

import java.util.ArrayList;

public class WorkTaskListAdapter extends RecyclerView.Adapter<WorkTaskListAdapter.WorkTaskListViewHolder> {
    private final Context context;
    private final Activity activity;
    private final ArrayList<WorkOrderTaskModel> taskList;
    private final SqlOperation sql;

    public WorkTaskListAdapter(Context context, Activity activity, ArrayList<WorkOrderTaskModel> taskList) {
        this.context = context;
        this.taskList = taskList;
        this.activity = activity;
        this.sql = new SqlOperation(this.context);
    }

    TextView tvTaskTitle;

    @Override
    public WorkTaskListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the context given to the constructor; attachToRoot is false because
        // RecyclerView adds the row itself.
        View itemView = LayoutInflater.from(this.context).inflate(R.layout.item_work_order_task_list, parent, false);
        tvTaskTitle = itemView.findViewById(R.id.tv_work_order_task_list_title);
        return new WorkTaskListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final WorkTaskListViewHolder holder, final int position) {
        final WorkOrderTaskModel workOrderTaskModel = this.taskList.get(position);
        // Numbering is one-based from the adapter position, so the task at position 0 named
        // "Check" shows as "1. Check".
        holder.tv_task_list.setText((position + 1) + ". " + workOrderTaskModel.getWorkOrderTaskName());
        // A String switch throws NullPointerException if the status code is null. BEGIN and
        // PROCESS share the yellow flag, and any code not listed falls back to the black flag used
        // for CREATE.
        switch (workOrderTaskModel.getStatusCode()) {
            case "CREATE":
                holder.iv_flag_status.setImageResource(R.drawable.ic_flag_black);
                break;
            case "BEGIN":
            case "PROCESS":
                holder.iv_flag_status.setImageResource(R.drawable.ic_flag_yellow);
                break;
            case "ERROR":
                holder.iv_flag_status.setImageResource(R.drawable.ic_flag_red);
                break;
            case "SUCCESS":
                holder.iv_flag_status.setImageResource(R.drawable.ic_flag_green);
                break;
            default:
                holder.iv_flag_status.setImageResource(R.drawable.ic_flag_black);
                break;
        }


        // The status ID check comes first, so a task with ID "2" is green even when its status is
        // "true". Only otherwise does "true" give yellow, and anything else is grey. "true".equals
        // tolerates a null status, but the ID must be non-null.
        if (workOrderTaskModel.getStatusID().equals("2")) {
            holder.tv_task_list.setBackgroundResource(R.color.md_green_500);
        }
        else if ("true".equals(workOrderTaskModel.getStatus())) {
            holder.tv_task_list.setBackgroundResource(R.color.md_yellow_500);
        }
        else {
            holder.tv_task_list.setBackgroundResource(R.color.grey);
        }
        // Each bind sets a new listener, replacing the one left from the row's previous item, and
        // the listener captures this bind's model.
        holder.iv_flag_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only ERROR reacts: the dialog receives the task's request ID under request_id
                // and is shown through the activity's fragment manager; the other codes do
                // nothing.
                switch (workOrderTaskModel.getStatusCode()) {
                    case "CREATE":
                        break;
                    case "BEGIN":
                        break;
                    case "PROCESS":
                        break;
                    case "SUCCESS":
                        break;
                    case "ERROR":
                        Bundle args = new Bundle();
                        args.putString("request_id", workOrderTaskModel.getRequestID());
                        DialogFragment dialogFragment = new ErrorDialog();
                        dialogFragment.setArguments(args);
                        dialogFragment.show(activity.getFragmentManager(), "TAG_DIALOG_ERRORS");
                        break;
                    default:
                        break;
                }
            }

        });
        holder.tv_err_cnt.setText(workOrderTaskModel.getErrCnt());
        holder.tv_task_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToDetails(workOrderTaskModel);
            }
        });
        // Tapping the error count opens the same detail screen as tapping the title.
        holder.tv_err_cnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToDetails(workOrderTaskModel);
            }
        });
    }

    private void switchToDetails(WorkOrderTaskModel workOrderTaskModel) {
        // Passes the task's IDs, name, status, status ID (under send_progress_status) and work
        // order status code as extras under the string keys below.
        final Intent intent = new Intent(activity, WorkOrderDetailedTaskActivity.class);
        intent.putExtra("task_id", workOrderTaskModel.getWorkOrderTaskID());
        intent.putExtra("task_work_id", workOrderTaskModel.getWorkOrderID());
        intent.putExtra("task_name", workOrderTaskModel.getWorkOrderTaskName());
        intent.putExtra("status", workOrderTaskModel.getStatus());
        intent.putExtra("send_progress_status", workOrderTaskModel.getStatusID());
        intent.putExtra("work_order_status_code", workOrderTaskModel.getWorkOrderStatusCode());
        // Request code 3 is what the hosting activity's onActivityResult receives when the detail
        // screen finishes, so it can tell this result apart from others.
        activity.startActivityForResult(intent, 3);
    }

    @Override
    public int getItemCount() {
        return this.taskList.size();
    }

    /**
     * Static nested holder whose views are found once per inflated row and reused across binds.
     */
    public static class WorkTaskListViewHolder extends RecyclerView.ViewHolder {
        final TextView tv_task_list;
        final TextView tv_err_cnt;
        final ImageView iv_flag_status;

        public WorkTaskListViewHolder(View itemView) {
            super(itemView);
            tv_task_list = itemView.findViewById(R.id.tv_work_order_task_list_name);
            tv_err_cnt = itemView.findViewById(R.id.tv_task_list_error_cnt);
            iv_flag_status = itemView.findViewById(R.id.iv_work_order_task_list_status);
        }
    }
}
