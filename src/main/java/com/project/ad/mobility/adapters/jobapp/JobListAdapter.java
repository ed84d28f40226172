/*
 * Lists job applications. Each row shows the job name, begin date, equipment, status, priority,
 * send date and a favorite checkbox. A tap starts JobApplication in edit mode, with the job id and
 * both dates as extras. A long press opens a dialog whose delete choice removes the job through
 * SqlOperation.deleteJobID, then drops it from the list and refreshes the rows. Both handlers use
 * the position captured when the row was bound.
 */
package com.project.ad.mobility.adapters.jobapp;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.project.ad.mobility.R;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.model.jobapp.JobListModel;
import com.project.ad.mobility.view.navigation.joblist.JobApplication;

import java.util.ArrayList;

public class JobListAdapter extends RecyclerView.Adapter<JobListAdapter.JobListViewHolder> {

    private final Context context;
    private final Activity activity;
    private final ArrayList<JobListModel> jobList;

    /**
     * Database helper, used here only to delete a job chosen in the long-press dialog.
     */
    private final SqlOperation sql;

    public JobListAdapter(Context context, Activity activity, ArrayList<JobListModel> jobList) {
        this.context = context;
        this.activity = activity;
        this.jobList = jobList;

        sql = new SqlOperation(context);
    }

    @NonNull
    @Override
    public JobListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_job_list, parent, false);
        return new JobListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull JobListViewHolder holder, int position) {
        final JobListModel jobModel = jobList.get(position);

        holder.tv_types.setText(jobModel.getJobName());
        holder.tv_dates.setText(jobModel.getDateBegin());
        holder.tv_equipment_name.setText(jobModel.getEquipmentName());
        holder.tv_status_name.setText(jobModel.getJobStatusName());
        holder.tv_proirity_name.setText(jobModel.getPriorityName());
        holder.tv_send_date.setText(jobModel.getJobSendDate());

        /* Задание в избранное. */
        if (jobModel.getFavorite().equals("1")) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id is read from the list at the bound position; the dates come from the
                // model captured at bind time.
                String job_id = jobList.get(position).getJobId();

                /* Передаем данные о работе выбранное. */
                Intent intent = new Intent(context, JobApplication.class);
                intent.putExtra("JOB_ID", job_id);
                // IS_EDIT is sent as the string "true", not a boolean, so it arrives as a String
                // extra.
                intent.putExtra("IS_EDIT", "true");
                intent.putExtra("job_create_date", jobModel.getDateBegin());
                intent.putExtra("job_send_date", jobModel.getJobSendDate());
                context.startActivity(intent);
            }
        });

        holder.view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final CharSequence[] items = {
                        "Удалить заявку", "Отмена"
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Удалить заявку!");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        if (items[item].equals("Удалить заявку")) {
                            // The database row is deleted by id before the item leaves the list,
                            // so the id is read while the position still points at it.
                            sql.deleteJobID(jobList.get(position).getJobId());
                            jobList.remove(position);
                            notifyItemRemoved(position);
                            notifyItemRangeChanged(position, jobList.size());
                            // The full refresh rebinds every row, so each listener gets its
                            // shifted position after the removal.
                            notifyDataSetChanged();
                        } else if (items[item].equals("Отмена")) {
                            dialog.dismiss();
                        }
                    }
                });
                builder.show();

                // true consumes the long press, so the tap listener does not fire on
                // release.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // Unlike the photo and audio adapters, this count has no null check, so the list passed to
        // the constructor must not be null.
        return jobList.size();
    }

    public static class JobListViewHolder extends RecyclerView.ViewHolder {

        final TextView tv_types;
        final TextView tv_dates;
        final TextView tv_send_date;
        final TextView tv_status_name;
        final TextView tv_equipment_name;
        final TextView tv_proirity_name;
        final CheckBox checkBox;
        /**
         * Row container that receives both the tap and the long-press listeners set in
         * onBindViewHolder.
         */
        final LinearLayout view;

        JobListViewHolder(View itemView) {
            super(itemView);

            tv_types = itemView.findViewById(R.id.tv_job_list_active_types);
            tv_dates = itemView.findViewById(R.id.tv_job_list_active_dates);
            tv_send_date = itemView.findViewById(R.id.tv_job_list_send_date);
            tv_status_name = itemView.findViewById(R.id.tv_job_list_status_name);
            tv_equipment_name = itemView.findViewById(R.id.tv_job_list_active_equipment_name);
            tv_proirity_name = itemView.findViewById(R.id.tv_job_list_priority_name);
            checkBox = itemView.findViewById(R.id.cb_job_list);
            view = itemView.findViewById(R.id.ll_job_list);
        }
    }
}
