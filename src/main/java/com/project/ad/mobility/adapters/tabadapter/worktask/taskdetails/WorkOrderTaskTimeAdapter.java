/*
 * Lists the start and finish times of a work order task in a RecyclerView, one row per time model.
 * The constructor stores the list, the inner holder caches the two time views, and binding copies
 * the model's start and finish strings into them.
 */
package com.project.ad.mobility.adapters.tabadapter.worktask.taskdetails;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.project.ad.mobility.R;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.model.modeltab.worktask.WorkOrderTaskTimeModel;

import java.util.ArrayList;

public class WorkOrderTaskTimeAdapter extends RecyclerView.Adapter<WorkOrderTaskTimeAdapter.WorkOrderTaskTimeViewHolder>{

    private final Context context;
    private final ArrayList<WorkOrderTaskTimeModel> timeList;
    private final Activity activity;
    private final SqlOperation sql;

    /**
     * This is an inner, non-static class, so each holder keeps a reference to its adapter
     * instance.
     */
    public class WorkOrderTaskTimeViewHolder extends RecyclerView.ViewHolder {

        TextView tvTimeStart;
        TextView tvTimeFinish;

        public WorkOrderTaskTimeViewHolder(View itemView) {

            super(itemView);

            tvTimeStart = (TextView) itemView.findViewById(R.id.tv_work_task_time_start);
            tvTimeFinish = (TextView) itemView.findViewById(R.id.tv_work_task_time_finish);

        }
    }

    public WorkOrderTaskTimeAdapter(final Context context, final Activity activity, final ArrayList<WorkOrderTaskTimeModel> timeList) {

        this.context = context;
        this.timeList = timeList;
        this.activity = activity;
        this.sql = new SqlOperation(context);

    }

    @Override
    public WorkOrderTaskTimeViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {

        View view;

        // The row is inflated through the activity rather than the stored context, so it takes the
        // activity's theme.
        view = LayoutInflater.from(activity).inflate(R.layout.item_work_task_time, parent, false);

        return (new WorkOrderTaskTimeViewHolder(view));

    }

    @Override
    public void onBindViewHolder(final WorkOrderTaskTimeViewHolder holder, int position) {

        // The position indexes straight into timeList. The list must still hold that many entries,
        // because getItemCount reports its live size.
        final WorkOrderTaskTimeModel workOrderTaskTimeModel = timeList.get(position);

        //TODO добавить проверки на NULL
        holder.tvTimeStart.setText(workOrderTaskTimeModel.getTimeStart());
        holder.tvTimeFinish.setText(workOrderTaskTimeModel.getTimeFinish());

    }

    @Override
    public int getItemCount()
    {
        return (timeList.size());
    }
}
