/*
 * A RecyclerView adapter that shows one row per sync status entry. Rows are inflated from
 * item_nav_sync_status with the activity's inflater, and each view holder looks up its seven
 * TextViews once so that binding only copies the model's values into them. The list is kept by
 * reference, so the row count and contents follow whatever the caller puts in it, shown after a
 * notify call.
 */
package com.project.ad.mobility.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.project.ad.mobility.R;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.model.NavSyncStatusModel;

import java.util.ArrayList;

public class NavSyncStatusAdapter extends RecyclerView.Adapter<NavSyncStatusAdapter.NavSyncStatusViewHolder> {
    private final Context context;
    /**
     * The caller's list is stored as given; later changes to it appear only after the caller
     * notifies the adapter.
     */
    private final ArrayList<NavSyncStatusModel> statusList;
    private final Activity activity;
    private final SqlOperation sql;

    public NavSyncStatusAdapter(Context context, Activity activity, ArrayList<NavSyncStatusModel> statusList) {
        this.context = context;
        this.statusList = statusList;
        this.activity = activity;
        sql = new SqlOperation(context);
    }

    @NonNull
    @Override
    public NavSyncStatusViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating through the activity means the activity's theme applies to each row.
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the row root's layout params take effect.
        View view = layoutInflater.inflate(R.layout.item_nav_sync_status, parent, false);
        NavSyncStatusViewHolder viewHolder = new NavSyncStatusViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull NavSyncStatusViewHolder holder, int position) {
        // RecyclerView only asks for positions from 0 to getItemCount() - 1, so this index stays
        // in range while the list is not changed unnoticed.
        NavSyncStatusModel navSyncStatusModel = statusList.get(position);
        // Every field is set on each bind, so no text from a recycled row stays visible.
        holder.tv_request_num.setText(navSyncStatusModel.getRequestNum());
        holder.tv_request_name.setText(navSyncStatusModel.getRequestName());
        holder.tv_date_create.setText(navSyncStatusModel.getDateCreate());
        holder.tv_status_name.setText(navSyncStatusModel.getStatusName());
        holder.tv_request_cnt.setText(navSyncStatusModel.getRequestCnt());
        holder.tv_error_msg.setText(navSyncStatusModel.getErrorMsg());
        holder.tv_work_order_id.setText(navSyncStatusModel.getWorkOrderID());
    }

    @Override
    public int getItemCount() {
        // This count decides how many positions RecyclerView will bind.
        return statusList.size();
    }

    /**
     * Static, so a holder keeps no reference to the adapter and only caches its row's views.
     */
    public static class NavSyncStatusViewHolder extends RecyclerView.ViewHolder {
        final TextView tv_request_num, tv_request_name, tv_date_create, tv_status_name, tv_error_msg, tv_work_order_id, tv_request_cnt;

        /**
         * Lookups run once per holder rather than on every bind; an id missing from the layout
         * yields null here and fails at the first bind.
         */
        NavSyncStatusViewHolder(View itemView) {
            super(itemView);
            tv_request_num = itemView.findViewById(R.id.tv_sync_status_request_num);
            tv_request_name = itemView.findViewById(R.id.tv_sync_status_request_name);
            tv_date_create = itemView.findViewById(R.id.tv_sync_status_date_create);
            tv_status_name = itemView.findViewById(R.id.tv_sync_status_status_name);
            tv_error_msg = itemView.findViewById(R.id.tv_sync_status_error_msg);
            tv_work_order_id = itemView.findViewById(R.id.tv_sync_status_work_order_id);
            tv_request_cnt = itemView.findViewById(R.id.tv_sync_status_request_cnt);
        }
    }
}
