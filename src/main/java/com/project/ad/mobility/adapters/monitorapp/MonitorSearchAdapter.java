/*
 * Shows equipment search results in a RecyclerView inside a DialogAddMonitorEquipment fragment,
 * one row per MonitorSearchModel with its id, child count and name. Each row's buttons call back
 * into that fragment: one adds the equipment as a group, and the other, shown only when the
 * equipment has children, passes its id to addChild. The results list is kept by reference, so
 * changes the caller makes to it appear once the adapter is notified.
 */
package com.project.ad.mobility.adapters.monitorapp;

import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.project.ad.mobility.R;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.model.monitorapp.MonitorSearchModel;
import com.project.ad.mobility.view.navigation.monitor.DialogAddMonitorEquipment;

import java.util.ArrayList;

public class MonitorSearchAdapter extends RecyclerView.Adapter<MonitorSearchAdapter.MonitorSearchViewHolder> {

    private final ArrayList<MonitorSearchModel> searchList;
    private final Context activity;
    /**
     * Must be a DialogAddMonitorEquipment, since both button handlers cast it and would throw
     * ClassCastException otherwise; it is the platform android.app.Fragment, not the AndroidX one.
     */
    private final Fragment fragment;
    private final SqlOperation sql;

    public MonitorSearchAdapter(Fragment fragment, Context context, ArrayList<MonitorSearchModel> searchList, SqlOperation sql) {
        this.fragment = fragment;
        this.searchList = searchList;
        this.activity = context;
        this.sql = sql;
    }

    public class MonitorSearchViewHolder extends RecyclerView.ViewHolder {

        TextView tvID;
        TextView tvPID;
        TextView tvName;
        ImageButton btnAddGroup;
        ImageButton btnSwitch;

        public MonitorSearchViewHolder(View itemView) {
            super(itemView);
            tvID = itemView.findViewById(R.id.tv_monitor_search_id);
            tvPID = itemView.findViewById(R.id.tv_monitor_search_pid);
            tvName = itemView.findViewById(R.id.tv_monitor_search_name);
            btnAddGroup = itemView.findViewById(R.id.btn_monitor_search_add_item);
            btnSwitch = itemView.findViewById(R.id.btn_monitor_search_switch_to_child);
        }
    }

    @NonNull
    @Override
    public MonitorSearchAdapter.MonitorSearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_monitor_search, parent, false);
        return new MonitorSearchAdapter.MonitorSearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MonitorSearchAdapter.MonitorSearchViewHolder holder, int position) {

        // Final so the listeners set below act on this row's model; rebinding the holder to
        // another row replaces those listeners.
        final MonitorSearchModel searchModel = searchList.get(position);

        holder.tvID.setText(searchModel.getEquipmentID());
        // tvPID shows the child count, the same string parsed below to decide whether the switch
        // button appears.
        holder.tvPID.setText(searchModel.getChildCnt());
        holder.tvName.setText(searchModel.getEquipmentName());

        holder.btnAddGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DialogAddMonitorEquipment)fragment).addGroup(searchModel.getEquipmentID());
            }
        });

        holder.btnSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DialogAddMonitorEquipment)fragment).addChild(Integer.parseInt(searchModel.getEquipmentID()));
            }
        });

        // getChildCnt must be a decimal integer string; for example "0" hides the switch button
        // and "2" shows it, and both branches set visibility because recycled holders keep their
        // last value.
        if (Integer.parseInt(searchModel.getChildCnt()) < 1) {
            holder.btnSwitch.setVisibility(View.GONE);
        } else {
            holder.btnSwitch.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return searchList.size();
    }

    private class AsyncSqlTransaction extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {

            final String sqlSelectImage = strings[0];
            final String monitor_id = strings[1];

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                if (result.equals("true")) {
                    ((DialogAddMonitorEquipment)fragment).dialogDismiss();
                } else {
                    Toast.makeText(activity, "Превышен лимит", Toast.LENGTH_SHORT).show();
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

}
