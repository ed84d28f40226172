/*
 * Binds a caller-owned list of MonitorListItemModel rows into a RecyclerView of monitored
 * equipment. Each row shows the equipment name, its creation date and a download icon coloured by
 * status, plus a send button when it has unsent values. The icon and the send button call methods
 * on the host activity as a MonitorListItem, a tap opens MeasureSetList for that equipment, and a
 * long press offers deletion. The adapter keeps the caller's list by reference rather than copying
 * it, so a deletion shrinks both that list and the monitor_equipment_tab table through
 * SqlOperation.
 */
package com.project.ad.mobility.adapters.monitorapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.project.ad.mobility.R;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.model.monitorapp.MonitorListItemModel;
import com.project.ad.mobility.view.navigation.monitor.MeasureSetList;
import com.project.ad.mobility.view.navigation.monitor.MonitorListItem;

import java.util.ArrayList;

public class MonitorListItemAdapter extends RecyclerView.Adapter<MonitorListItemAdapter.MonitorListItemViewHolder> {


    private final Context context;
    /**
     * Used for dialogs, intents and click callbacks. It must be a MonitorListItem, because the
     * icon and send-button handlers cast it and any other activity throws ClassCastException on
     * the first such click.
     */
    private final Activity activity;
    private final ArrayList<MonitorListItemModel> monitorItemList;
    private final SqlOperation sql;

    public MonitorListItemAdapter(Context context, Activity activity, ArrayList<MonitorListItemModel> monitorItemList) {
        this.context = context;
        this.activity = activity;
        this.monitorItemList = monitorItemList;
        // Created once per adapter from the context and reused by every delete chosen in the
        // long-press dialog.
        sql = new SqlOperation(context);
    }


    class MonitorListItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_get_measure_set;
        private TextView tv_monitor_item_name, tv_monitor_item_date, tv_monitor_item_;
        private Button btn_sendMeasures;

        public MonitorListItemViewHolder(View itemView) {
            super(itemView);
            tv_monitor_item_name = itemView.findViewById(R.id.item_monitor_list_item_name);
            iv_get_measure_set = itemView.findViewById(R.id.btn_measure_download_detail);
            tv_monitor_item_date = itemView.findViewById(R.id.item_monitor_list_item_date);

            btn_sendMeasures = itemView.findViewById(R.id.btn_item_measure_list_send_measure);
        }
    }

    @NonNull
    @Override
    public MonitorListItemAdapter.MonitorListItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_monitor_item_list, parent, false);
        return new MonitorListItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MonitorListItemViewHolder holder, int position) {

        // getStatusCode must not return null, since a switch on a null String throws
        // NullPointerException; any value other than the three named codes falls through to the
        // black icon.
        MonitorListItemModel monitorListItemModel = monitorItemList.get(position);

        // Download icon colour reflects the status of the last passport download
        switch (monitorListItemModel.getStatusCode()) {

            case "SUCCESS":
                holder.iv_get_measure_set.setImageResource(R.drawable.ic_download_green);
                break;

            case "ERROR":
                holder.iv_get_measure_set.setImageResource(R.drawable.ic_download_red);
                break;

            case "PROCESS":
                holder.iv_get_measure_set.setImageResource(R.drawable.ic_download_yellow);
                break;

            default:
                holder.iv_get_measure_set.setImageResource(R.drawable.ic_download_black);
                break;
        }

        // getValueSendCnt must hold a decimal integer string or parseInt throws
        // NumberFormatException; for example "3" shows the button labelled with the send date,
        // while "0" hides it.
        if (Integer.parseInt(monitorListItemModel.getValueSendCnt()) > 0) {
            holder.btn_sendMeasures.setVisibility(View.VISIBLE);
            holder.btn_sendMeasures.setText("Отправить данные \n" + monitorListItemModel.getSendDate());
            holder.btn_sendMeasures.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MonitorListItem)activity).sendMeasuresToServer(monitorListItemModel.getMonitorEquipmentID(), monitorListItemModel.getEquipmentID());
                }
            });
        } else {
            // Hiding the button explicitly matters because holders are recycled: a holder that
            // last showed a row with unsent values would otherwise keep a visible button.
            holder.btn_sendMeasures.setVisibility(View.GONE);
        }

        holder.tv_monitor_item_name.setText(monitorListItemModel.getEquipmentName());
        holder.tv_monitor_item_date.setText(monitorListItemModel.getDateCreate());

        holder.iv_get_measure_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MonitorListItem)activity).getMeasurePassportFromServer(monitorListItemModel.getMonitorEquipmentID(), monitorListItemModel.getEquipmentID());
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three extras identify the equipment for MeasureSetList, taken from the model
                // captured when this holder was last bound.
                Intent intent = new Intent(activity, MeasureSetList.class);
                intent.putExtra("equipment_id", monitorListItemModel.getEquipmentID());
                intent.putExtra("equipment_name", monitorListItemModel.getEquipmentName());
                intent.putExtra("monitor_equipment_id", monitorListItemModel.getMonitorEquipmentID());
                activity.startActivity(intent);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final CharSequence[] items = {"Удалить оборудование", "Отмена"};
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        if (items[item].equals("Удалить оборудование")) {
                            // Position is read when the delete option is chosen rather than taken
                            // from the bind-time position, which can be stale after earlier
                            // removals shifted the rows.
                            int removedPosition = holder.getAdapterPosition();
                            monitorItemList.remove(removedPosition);
                            notifyItemRemoved(removedPosition);
                            // Asks the rows from the removed index onward to rebind, so each
                            // shifted holder is refreshed after the removal.
                            notifyItemRangeChanged(removedPosition, monitorItemList.size());
                            String sqlDelete = "DELETE FROM monitor_equipment_tab WHERE monitor_equipment_id = ?";
                            // The database row is keyed by the monitor equipment id of the model
                            // captured at bind time, passed as a bound argument rather than
                            // spliced into the SQL text.
                            sql.execSP(sqlDelete, new String[] {monitorListItemModel.getMonitorEquipmentID()});
                        }
                        else if (items[item].equals("Отмена")) {
                            dialog.dismiss();
                        }
                    }
                });
                builder.show();
                // Returning true reports the long press as consumed, so no tap follows it.
                return true;
            }
        });

    }

    @Override
    public int getItemCount() {
        return monitorItemList.size();
    }

}
