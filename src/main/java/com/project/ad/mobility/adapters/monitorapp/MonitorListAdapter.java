/*
 * Lists monitors with their name, last sync date and equipment count, opens one on tap and deletes
 * it on long press. A tap starts MonitorListItem with the monitor id and name. A long press shows
 * a delete-or-cancel menu for every row, with no status check. Choosing delete removes the item
 * from the caller's list, updates the adapter, and then deletes the monitor_tab row with that
 * monitor id. Because the list is kept by reference, the caller sees the removal too.
 */
package com.project.ad.mobility.adapters.monitorapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.project.ad.mobility.R;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.model.monitorapp.MonitorListModel;
import com.project.ad.mobility.view.navigation.monitor.MonitorListItem;

import java.util.ArrayList;

public class MonitorListAdapter extends RecyclerView.Adapter<MonitorListAdapter.MonitorListViewHolder> {

    private final Context context;
    private final Activity activity;
    private final ArrayList<MonitorListModel> monitorList;
    private final SqlOperation sql;

    /**
     * The activity is used for the delete dialog, and the context is used for inflating rows and
     * starting screens; both are kept as given.
     */
    public MonitorListAdapter(Context context, Activity activity, ArrayList<MonitorListModel> monitorModelList) {
        this.context = context;
        this.activity = activity;
        this.monitorList = monitorModelList;
        sql = new SqlOperation(context);
    }

    @NonNull
    @Override
    public MonitorListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_monitor_list, parent, false);
        return new MonitorListViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(MonitorListViewHolder holder, int position) {
        MonitorListModel monitorModel = monitorList.get(position);

        holder.tv_monitor_name.setText(monitorModel.getMonitorName());
        holder.tv_sync_date.setText(monitorModel.getLastSyncDate());
        // The count is appended in code to a fixed Russian label, and the SetTextI18n suppression
        // covers this concatenation.
        holder.tv_equipment_cnt.setText("Количество оборудований: " + monitorModel.getEquipmentCnt());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen is started through the adapter's context, not the activity that is
                // used for dialogs.
                Intent intent = new Intent(context, MonitorListItem.class);
                intent.putExtra("monitor_id", monitorModel.getMonitorID());
                intent.putExtra("monitor_name", monitorModel.getMonitorName());
                context.startActivity(intent);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                final CharSequence[] items = {"Удалить список", "Отмена"};
                // The dialog is built from the activity because a dialog needs an activity window.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        if (items[item].equals("Удалить список")) {
                            // The position is taken when delete is chosen, so a row that moved
                            // after earlier deletions is removed at its current index.
                            int removedPosition = holder.getAdapterPosition();
                            monitorList.remove(removedPosition);
                            notifyItemRemoved(removedPosition);
                            // Rows from that position on are rebound so their listeners capture
                            // the models now at those indexes.
                            notifyItemRangeChanged(removedPosition, monitorList.size());
                            String sqlDelete = "DELETE FROM monitor_tab WHERE monitor_id = ?";
                            // The monitor_tab row is deleted after the screen update, with the
                            // monitor id passed as a bind argument.
                            sql.execSP(sqlDelete, new String[]{monitorModel.getMonitorID()});
                        } else if (items[item].equals("Отмена")) {
                            dialog.dismiss();
                        }
                    }
                });
                builder.show();
                // Returning true consumes the long press, so the click listener does not run when
                // the finger lifts.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() { return monitorList.size(); }

    /**
     * Unlike the other holders here, this one is static, so it keeps no reference to the adapter.
     */
    public static class MonitorListViewHolder extends RecyclerView.ViewHolder {
        TextView tv_monitor_name;
        TextView tv_sync_date;
        TextView tv_equipment_cnt;

        MonitorListViewHolder(View itemView) {
            super(itemView);
            tv_monitor_name = itemView.findViewById(R.id.item_monitor_list_name);
            tv_sync_date = itemView.findViewById(R.id.item_monitor_list_date);
            tv_equipment_cnt = itemView.findViewById(R.id.item_monitor_list_cnt);
        }
    }
}
