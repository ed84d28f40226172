/*
 * Shows measured values as rows with a status flag, a date and the value, and lets the user
 * inspect, edit or delete them depending on status. The flag colour comes from the status code,
 * and tapping the flag of an ERROR row opens ErrorDialog with the row's request id. Rows in ERROR
 * or CREATE status can be edited through the hosting MeasureValueList screen or deleted after a
 * long press; every other status gets only a toast refusing the edit. Deletion updates the shared
 * list and the adapter before removing the row from measure_value_tab.
 */
package com.project.ad.mobility.adapters.monitorapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.project.ad.mobility.R;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.model.monitorapp.MeasureValueListModel;
import com.project.ad.mobility.util.SingleToast;
import com.project.ad.mobility.view.ErrorDialog;
import com.project.ad.mobility.view.navigation.monitor.MeasureValueList;

import java.util.ArrayList;

public class MeasureValueListAdapter extends RecyclerView.Adapter<MeasureValueListAdapter.MeasureValueListViewHolder> {

    private final Context context;
    private final Activity activity;
    private final ArrayList<MeasureValueListModel> measureValueList;
    private final SqlOperation sql;

    /**
     * The hosting activity must be a MeasureValueList, since the row tap casts it to that type to
     * open the edit dialog.
     */
    public MeasureValueListAdapter(Context context, Activity activity, ArrayList<MeasureValueListModel> measureValueModelList) {
        this.context = context;
        this.activity = activity;
        this.measureValueList = measureValueModelList;
        sql = new SqlOperation(context);
    }

    @NonNull
    @Override
    public MeasureValueListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_measure_value_list, parent, false);
        return new MeasureValueListAdapter.MeasureValueListViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(MeasureValueListViewHolder holder, int position) {
        MeasureValueListModel measureValueListModel = measureValueList.get(position);

        // Status picks the flag: SUCCESS green, ERROR red, PROCESS yellow, and any other code
        // black. For example, a CREATE value shows a black flag yet is still editable and
        // deletable below.
        switch (measureValueListModel.getStatusCode()) {
            case "SUCCESS":
                holder.iv_status.setImageResource(R.drawable.ic_flag_green);
                break;
            case "ERROR":
                holder.iv_status.setImageResource(R.drawable.ic_flag_red);
                break;
            case "PROCESS":
                holder.iv_status.setImageResource(R.drawable.ic_flag_yellow);
                break;
            default:
                holder.iv_status.setImageResource(R.drawable.ic_flag_black);
                break;
        }

        holder.tvDate.setText(measureValueListModel.getValueDate());
        holder.tvValue.setText(measureValueListModel.getValue());

        // Only the ERROR status reacts to a flag tap; for any other status the switch matches
        // nothing and the tap does nothing.
        holder.iv_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (measureValueListModel.getStatusCode()){
                    case "ERROR":
                        // The request id travels in the fragment's arguments bundle, which the
                        // platform keeps when the fragment is recreated.
                        Bundle args = new Bundle();
                        args.putString("request_id", measureValueListModel.getRequestID());
                        DialogFragment dialogFragment = new ErrorDialog();
                        dialogFragment.setArguments(args);
                        dialogFragment.show(activity.getFragmentManager(), "TAG_DIALOG_ERRORS");
                        break;
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Editing is allowed only for ERROR and CREATE; the activity receives the value id
                // and the current value.
                if (measureValueListModel.getStatusCode().equals("ERROR") || measureValueListModel.getStatusCode().equals("CREATE")) {
                    ((MeasureValueList) activity).updateValueDialog(measureValueListModel.getMeasureValueID(), measureValueListModel.getValue());
                } else {
                    // The same refusal toast appears for both a tap and a long press on a locked
                    // value.
                    SingleToast.show(context, "Нельзя редактировать данное значение!", Toast.LENGTH_SHORT);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Delete is offered under the same ERROR or CREATE rule as editing.
                if (measureValueListModel.getStatusCode().equals("ERROR") || measureValueListModel.getStatusCode().equals("CREATE")) {
                    final CharSequence[] items = {"Удалить значение", "Отмена"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            if (items[item].equals("Удалить значение")) {
                                // The position is read when the menu item is chosen, not at bind
                                // time, so earlier removals that shifted this row are taken into
                                // account.
                                int removedPosition = holder.getAdapterPosition();
                                measureValueList.remove(removedPosition);
                                notifyItemRemoved(removedPosition);
                                // Rows from the removed position on are rebound so each holder's
                                // listeners capture the model now at its index.
                                notifyItemRangeChanged(removedPosition, measureValueList.size());
                                // The database delete runs after the screen update and matches the
                                // row by its measure_value_id, which is passed as a bind argument
                                // rather than pasted into the SQL.
                                String sqlDelete = "DELETE FROM measure_value_tab WHERE measure_value_id = ?";
                                sql.execSP(sqlDelete, new String[]{measureValueListModel.getMeasureValueID()});
                            } else if (items[item].equals("Отмена")) {
                                dialog.dismiss();
                            }
                        }
                    });
                    builder.show();
                    // Returning true consumes the long press, so the click listener does not also
                    // run when the finger lifts. The locked branch returns true so only its
                    // toast shows.
                    return true;
                } else {
                    SingleToast.show(context, "Нельзя редактировать данное значение!", Toast.LENGTH_SHORT);
                    return true;
                }
            }
        });
    }

    @Override
    public int getItemCount() { return measureValueList.size(); }

    /**
     * Caches the flag image and the two text views once per created row.
     */
    class MeasureValueListViewHolder extends RecyclerView.ViewHolder{
        ImageView iv_status;
        TextView tvDate;
        TextView tvValue;

        public MeasureValueListViewHolder(View itemView) {
            super(itemView);
            iv_status = itemView.findViewById(R.id.iv_item_measure_value_status);
            tvDate = itemView.findViewById(R.id.tv_item_measure_value_date);
            tvValue = itemView.findViewById(R.id.tv_item_measure_value_cnt);
        }
    }
}
