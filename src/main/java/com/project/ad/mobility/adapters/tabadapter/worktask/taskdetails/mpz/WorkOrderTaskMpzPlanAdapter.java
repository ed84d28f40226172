/*
 * Shows each planned item of a work order task as one list row, with the item name and its count
 * followed by the unit code. RecyclerView calls onCreateViewHolder to inflate a row and build the
 * holder that caches its two text views. It then calls onBindViewHolder for each visible position,
 * and getItemCount to learn how many rows exist. The adapter holds the caller's list itself rather
 * than a copy, so edits to that list show up on the next bind.
 */
package com.project.ad.mobility.adapters.tabadapter.worktask.taskdetails.mpz;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.project.ad.mobility.R;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.model.modeltab.worktask.WorkOrderTaskMpzPlanModel;

import java.util.ArrayList;

public class WorkOrderTaskMpzPlanAdapter extends RecyclerView.Adapter<WorkOrderTaskMpzPlanAdapter.WorkOrderTaskMpzPlanViewHolder> {

    private final Context context;
    private final ArrayList<WorkOrderTaskMpzPlanModel> mpzList;
    private final Activity activity;

    private final SqlOperation sql;

    public WorkOrderTaskMpzPlanAdapter(Context context, Activity activity, ArrayList<WorkOrderTaskMpzPlanModel> taskList) {
        this.context = context;
        this.mpzList = taskList;
        this.activity = activity;
        this.sql = new SqlOperation(context);
    }

    @Override
    public WorkOrderTaskMpzPlanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater comes from the activity, and attachToRoot is false because RecyclerView
        // attaches the row view itself.
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View view= layoutInflater.inflate(R.layout.item_work_order_task_detailed_mpz, parent, false);
        return new WorkOrderTaskMpzPlanViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WorkOrderTaskMpzPlanViewHolder holder, final int position) {
        WorkOrderTaskMpzPlanModel workOrderTaskMpzPlanModel = mpzList.get(position);
        holder.tv_mpz_plan_name.setText(workOrderTaskMpzPlanModel.getMpzName());
        // Count and unit are joined with one space, so a count of 5 with unit KG shows as "5 KG".
        // A null value appears as the text null through string concatenation.
        holder.tv_mpz_plan_cnt.setText(workOrderTaskMpzPlanModel.getCnt() + " " + workOrderTaskMpzPlanModel.getUnitCode());
    }

    @Override
    public int getItemCount() {
        return mpzList.size();
    }

    /**
     * Looks up the name and plan-count views once per inflated row, so binding never searches the
     * view tree again.
     */
    public static class WorkOrderTaskMpzPlanViewHolder extends RecyclerView.ViewHolder {

        final TextView tv_mpz_plan_name;
        final TextView tv_mpz_plan_cnt;
        TextView tv_mpz_fact_cnt;

        public WorkOrderTaskMpzPlanViewHolder(View itemView) {
            super(itemView);

            tv_mpz_plan_name = itemView.findViewById(R.id.tv_work_order_task_detailed_mpz_name);
            tv_mpz_plan_cnt = itemView.findViewById(R.id.tv_work_order_task_detailed_mpz_plan_cnt);
        }
    }
}
