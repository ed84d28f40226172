/*
 * Lists recorded measures in a RecyclerView, each row showing node code, place point, modifier,
 * point type, value and date from a MeasureListModel. A long press opens a menu with three
 * choices. One starts MeasureEntryActivity prefilled from the row as a template. Another removes
 * the row from the shared list and from the monitor_equipment_change_tab table through
 * SqlOperation. The list is held by reference, so deletions here also shrink the caller's list.
 */
package com.project.ad.mobility.adapters.monitorapp.measures;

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
import com.project.ad.mobility.model.monitorapp.measures.MeasureListModel;
import com.project.ad.mobility.view.navigation.monitor.measureold.MeasureEntryActivity;

import java.util.ArrayList;

public class MeasureListAdapter extends RecyclerView.Adapter<MeasureListAdapter.MeasureListViewHolder> {

    private final ArrayList<MeasureListModel> measureList;
    /**
     * Used for inflation and the database helper, while activity serves the dialog, its own
     * launching intent and startActivity.
     */
    private final Context context;
    private final Activity activity;
    /**
     * Created in the constructor and used only by the delete option.
     */
    private SqlOperation sql;

    public MeasureListAdapter(Context context, Activity activity, ArrayList<MeasureListModel> measureList) {
        this.context = context;
        this.activity = activity;
        this.measureList = measureList;
        sql = new SqlOperation(context);
    }

    public class MeasureListViewHolder extends RecyclerView.ViewHolder {

        TextView tvNodeCode;
        TextView tvPlacePoint;
        TextView tvModifier;
        TextView tvTypePoint;
        TextView tvValue;
        TextView tvDate;

        public MeasureListViewHolder(View itemView) {
            super(itemView);

            tvNodeCode = itemView.findViewById(R.id.tv_item_measure_list_node_code);
            tvPlacePoint = itemView.findViewById(R.id.tv_item_measure_list_place_point);
            tvModifier = itemView.findViewById(R.id.tv_item_measure_list_modifier);
            tvTypePoint = itemView.findViewById(R.id.tv_item_measure_list_type_point);
            tvValue = itemView.findViewById(R.id.tv_item_measure_list_value);
            tvDate = itemView.findViewById(R.id.tv_item_measure_list_date);
        }
    }

    @NonNull
    @Override
    public MeasureListAdapter.MeasureListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_measure_list, parent, false);
        return new MeasureListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MeasureListAdapter.MeasureListViewHolder holder, int position) {

        // Final so the long-press dialog, whose handler runs after binding, still reads this row's
        // model.
        final MeasureListModel measureListModel = measureList.get(position);

        holder.tvNodeCode.setText(measureListModel.getNodeCodeName());
        holder.tvPlacePoint.setText(measureListModel.getPlacePointName());
        holder.tvModifier.setText(measureListModel.getModifierName());
        holder.tvTypePoint.setText(measureListModel.getTypePointName());
        holder.tvValue.setText(measureListModel.getValue());
        holder.tvDate.setText(measureListModel.getMeasureDate());

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Choices are matched by their label text, so a label changed here must also
                // change in the matching comparison below.
                final CharSequence[] items = {"Добавить по образцу", "Удалить", "Отмена"};
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        if (items[item].equals("Добавить по образцу")) {

                            Intent intent = new Intent(activity, MeasureEntryActivity.class);
                            intent.putExtra("equipment_id", measureListModel.getEquipmentID());
                            // The equipment name is not in the model; it is copied from the intent
                            // that started the host activity, and getStringExtra returns null if
                            // that intent lacks the extra.
                            intent.putExtra("equipment_name", activity.getIntent().getStringExtra("equipment_name"));
                            // Ids and names travel in pairs under fixed key strings, which the
                            // receiving activity has to read with the same keys.
                            intent.putExtra("node_code_id", measureListModel.getNodeCodeID());
                            intent.putExtra("node_code_name", measureListModel.getNodeCodeName());
                            intent.putExtra("place_point_id", measureListModel.getPlacePointID());
                            intent.putExtra("place_point_name", measureListModel.getPlacePointName());
                            intent.putExtra("modifier_id", measureListModel.getModifierID());
                            intent.putExtra("modifier_name", measureListModel.getModifierName());
                            intent.putExtra("type_point_id", measureListModel.getTypePointID());
                            intent.putExtra("type_point_name", measureListModel.getTypePointName());
                            // The value is copied as well, while the row's date and change id are
                            // not passed on.
                            intent.putExtra("value", measureListModel.getValue());
                            activity.startActivity(intent);
                        }
                        else if (items[item].equals("Удалить")) {
                            // Read at choice time, since earlier deletions may have moved this row
                            // away from the position it was bound at.
                            int removedPosition = holder.getAdapterPosition();
                            measureList.remove(removedPosition);
                            notifyItemRemoved(removedPosition);
                            notifyItemRangeChanged(removedPosition, measureList.size());
                            String sqlDelete = "DELETE FROM monitor_equipment_change_tab WHERE equipment_change_id = ?";
                            // Deletes by the change id of the model captured at bind time, passed
                            // as a bound argument.
                            sql.execSP(sqlDelete, new String[]{measureListModel.getEquipmentChangeID()});
                        }
                        else if (items[item].equals("Отмена")) {
                            dialog.dismiss();
                        }
                    }
                });
                builder.show();
                // Returning false reports the long press as not consumed by this listener.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return measureList.size();
    }

}
