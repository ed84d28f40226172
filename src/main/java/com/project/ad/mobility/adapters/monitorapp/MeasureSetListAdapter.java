/*
 * Turns a list of measure set models into rows of item_measure_set_list and opens the parameter
 * screen for the tapped set. Each row shows the set id, node code, modifier, place point and type
 * point. A tap starts MeasureParamList with the row's set id and the equipment id fixed at
 * construction, the same two keys the parameter list adapter later forwards to the value screen.
 * The caller's list is kept by reference, so edits to it need matching notify calls.
 */
package com.project.ad.mobility.adapters.monitorapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.project.ad.mobility.R;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.model.monitorapp.MeasureSetListModel;
import com.project.ad.mobility.view.navigation.monitor.MeasureParamList;

import java.util.ArrayList;

public class MeasureSetListAdapter extends RecyclerView.Adapter<MeasureSetListAdapter.MeasureSetListViewHolder> {

    private final Context context;
    private final Activity activity;
    private final ArrayList<MeasureSetListModel> measureSetList;
    private String monitorEquipmentID;
    private final SqlOperation sql;

    /**
     * Keeps the list and context as passed and builds a SqlOperation from the context; the single
     * equipment id is shared by every row.
     */
    public MeasureSetListAdapter(Context context, Activity activity, ArrayList<MeasureSetListModel> measureSetList, String monitorEquipmentID) {
        this.context = context;
        this.activity = activity;
        this.measureSetList = measureSetList;
        this.monitorEquipmentID = monitorEquipmentID;
        this.sql = new SqlOperation(context);
    }

    @NonNull
    @Override
    public MeasureSetListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_measure_set_list, parent, false);
        return new MeasureSetListAdapter.MeasureSetListViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(MeasureSetListViewHolder holder, int position) {
        // The model is read at bind time, and the click listener below keeps it, so the ids sent
        // belong to the item the view currently shows.
        MeasureSetListModel measureSetListModel = measureSetList.get(position);

        holder.tvSetID.setText(measureSetListModel.getMeasureSetID());
        holder.tvNodeCode.setText(measureSetListModel.getNodeCode());
        holder.tvModifier.setText(measureSetListModel.getModifier());
        holder.tvPlacePoint.setText(measureSetListModel.getPlacePoint());
        holder.tvTypePoint.setText(measureSetListModel.getTypePoint());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MeasureParamList.class);
                // Only two extras are sent; the node code and the other shown fields are not
                // passed on.
                intent.putExtra("measure_set_id", measureSetListModel.getMeasureSetID());
                intent.putExtra("monitor_equipment_id", monitorEquipmentID);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() { return measureSetList.size(); }

    /**
     * Finds the five text views once per created row so onBindViewHolder only sets their text.
     */
    class MeasureSetListViewHolder extends RecyclerView.ViewHolder{
        TextView tvSetID;
        TextView tvNodeCode;
        TextView tvModifier;
        TextView tvPlacePoint;
        TextView tvTypePoint;

        public MeasureSetListViewHolder(View itemView) {
            super(itemView);
            tvSetID = itemView.findViewById(R.id.tv_item_measure_set_list_id);
            tvNodeCode = itemView.findViewById(R.id.tv_item_measure_set_list_node_code);
            tvModifier = itemView.findViewById(R.id.tv_item_measure_set_list_modifier);
            tvPlacePoint = itemView.findViewById(R.id.tv_item_measure_set_list_place_point);
            tvTypePoint = itemView.findViewById(R.id.tv_item_measure_set_list_type_point);
        }
    }
}
