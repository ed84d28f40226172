/*
 * Shows the workforce entries of a work order task as a RecyclerView list. Each row shows the
 * employee name and a time total, with the row and time backgrounds set from the status and
 * error-count strings. Tapping a row opens a DialogWorkForce that receives the row's identifiers.
 * A long press on a task that is not closed offers deletion: the row is removed from
 * work_order_force_tab, its fact rows are removed from work_order_force_fact_tab, and the host
 * activity rebuilds the list. The host activity must be a WorkOrderDetailedTaskActivity, because
 * the delete path casts to it.
 */
package com.project.ad.mobility.adapters.tabadapter.worktask.taskdetails.force;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.project.ad.mobility.R;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.model.modeltab.worktask.WorkOrderTaskForceModel;
import com.project.ad.mobility.view.navigation.workordertab.workorderdetails.WorkOrderDetailedTaskActivity;
import com.project.ad.mobility.view.navigation.workordertab.workorderdetails.fragmentdialog.DialogWorkForce;

import java.util.ArrayList;

public class WorkOrderTaskForceAdapter extends RecyclerView.Adapter<WorkOrderTaskForceAdapter.WorkOrderTaskForceViewHolder>{

    private final Context context;
    private final Activity activity;
    private final ArrayList<WorkOrderTaskForceModel> taskList;
    /**
     * One SqlOperation per adapter, built from the constructor's context and used only by the
     * long-press delete.
     */
    private final SqlOperation sql;

    /**
     * The list is held by reference, so the caller's list and this adapter share the same rows.
     */
    public WorkOrderTaskForceAdapter(Context context, Activity activity, ArrayList<WorkOrderTaskForceModel> taskList) {
        this.context = context;
        this.taskList = taskList;
        this.activity = activity;
        this.sql = new SqlOperation(context);
    }

    @Override
    public WorkOrderTaskForceViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater
                .from(activity)
                .inflate(R.layout.item_work_order_detailed_force, parent, false);
        return new WorkOrderTaskForceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WorkOrderTaskForceViewHolder holder, final int position) {
        final WorkOrderTaskForceModel workOrderTaskForceModel = taskList.get(position);
        holder.tv_worker_name.setText(workOrderTaskForceModel.getEmployeeName());

        // The error count is a string parsed on every bind, and a non-numeric value throws here.
        // The else branch is needed because recycled views keep the red from an earlier row.
        if(Integer.parseInt(workOrderTaskForceModel.getErrorCnt()) > 0){
            holder.tv_time_cnt.setBackgroundColor(Color.RED);
        } else {
            holder.tv_time_cnt.setBackgroundColor(Color.TRANSPARENT);
        }
        // The shown total is the sum of two numeric strings, for example "1.5" and "2" giving 3.5.
        // Whole sums print with a trailing ".0", so "2" plus "3" shows "5.0".
        Double commonTime = Double.parseDouble(workOrderTaskForceModel.getTime()) + Double.parseDouble(workOrderTaskForceModel.getTaskEllipseTimeCnt());
        holder.tv_time_cnt.setText(String.valueOf(commonTime));

        // Only "0", "1" and "2" set a background, and any other status leaves the view's current
        // background as it is.
        switch (workOrderTaskForceModel.getStatusID()){
            case "0":
                holder.itemView.setBackgroundResource(android.R.color.transparent);
                break;
            case "1":
                holder.itemView.setBackgroundResource(R.color.md_yellow_500);
                break;
            case "2":
                holder.itemView.setBackgroundResource(R.color.md_green_700);
                break;
        }

        //Редактирование записи
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets the row's order, force and task ids, the employee and task
                // names, and the progress status under these keys.
                Bundle args = new Bundle();
                args.putString("work_order_id", workOrderTaskForceModel.getWorkOrderID());
                args.putString("work_force_id", workOrderTaskForceModel.getWorkForceID());
                args.putString("work_order_task_id", workOrderTaskForceModel.getWorkTaskID());
                args.putString("user_name", workOrderTaskForceModel.getEmployeeName());
                args.putString("task_name", workOrderTaskForceModel.getWorkOrderTaskName());
                args.putString("task_progress_status", workOrderTaskForceModel.getTaskProgress());
                DialogFragment dialog = new DialogWorkForce();
                dialog.setArguments(args);
                // The framework FragmentManager is used because DialogWorkForce is handled as an
                // android.app.DialogFragment.
                dialog.show(activity.getFragmentManager(), "TAG_DIALOG_FORCE_LIST");
            }
        });

        //Cписок действий
        holder.itemView.setOnLongClickListener(view -> {
            //если задача закрыта
            if (workOrderTaskForceModel.getTaskProgress().equals("2")) {
                Toast.makeText(context, "Задача закрыта" , Toast.LENGTH_SHORT).show();
                return true;
                //если нет
            } else {
                final CharSequence[] items = {"Удалить", "Отмена"};

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                builder.setItems(items, (dialog, item) -> {
                    if (items[item].equals("Удалить")) {
                        // The force row is matched by both task id and force id. The fact-row
                        // delete that follows matches work_force_id alone, and the host list is
                        // then rebuilt from the database.
                        String query = "DELETE FROM work_order_force_tab WHERE work_order_task_id = ? AND work_force_id = ?;";
                        sql.execSP(query, new String [] {workOrderTaskForceModel.getWorkTaskID(), workOrderTaskForceModel.getWorkForceID()});

                        query = "DELETE FROM work_order_force_fact_tab WHERE work_force_id = ?;";
                        sql.execSP(query, new String [] {workOrderTaskForceModel.getWorkForceID()});

                        ((WorkOrderDetailedTaskActivity)activity).showWorkOrderForceList();
                    } else if (items[item].equals("Отмена")) {
                    }
                });
                builder.show();
            }
            // The long press is consumed on both the menu path and the closed-task path.
            return true;
        });

    }


    @Override
    public int getItemCount(){
        // The count follows the shared list's current size.
        return taskList.size();
    }

    /**
     * Looks up the name and time views once for each inflated row, so binding does not search the
     * layout again.
     */
    public static class WorkOrderTaskForceViewHolder extends RecyclerView.ViewHolder {
        final TextView tv_worker_name;
        TextView tv_cur_employee_id;
        TextView tv_time_cnt;
        TextView tv_cur_work_order_task_id;

        public WorkOrderTaskForceViewHolder(View itemView) {
            super(itemView);
            tv_worker_name = itemView.findViewById(R.id.tv_work_order_task_detailed_force_employee_name);
            tv_time_cnt = itemView.findViewById(R.id.tv_work_order_task_detailed_force_time);
        }
    }
}
