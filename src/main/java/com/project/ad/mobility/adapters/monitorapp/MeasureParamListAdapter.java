/*
 * Turns a list of measure parameter models into rows of the item_measure_param_list layout and
 * opens the value screen for the tapped row. Each row shows the measure name, the base, the
 * DangUP, DangLO, CautUP and CautLO values, and the ChngPos and ChngNeg values. A tap starts
 * MeasureValueList with the equipment id given at construction plus the row's parameter, set and
 * measure ids. The adapter keeps the caller's list itself rather than a copy, so any change to
 * that list needs a matching notify call.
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
import com.project.ad.mobility.model.monitorapp.MeasureParamListModel;
import com.project.ad.mobility.view.navigation.monitor.MeasureValueList;

import java.util.ArrayList;

public class MeasureParamListAdapter extends RecyclerView.Adapter<MeasureParamListAdapter.MeasureParamListViewHolder> {

    private final Context context;
    private final Activity activity;
    private final ArrayList<MeasureParamListModel> measureParamList;
    private final SqlOperation sql;
    private String monitorEquipmentID;

    /**
     * The equipment id is stored once and sent with every row's tap; the list and context are kept
     * as passed, and a SqlOperation is built from the context.
     */
    public MeasureParamListAdapter(Context context, Activity activity, ArrayList<MeasureParamListModel> measureParamList, String monitorEquipmentID) {
        this.context = context;
        this.activity = activity;
        this.measureParamList = measureParamList;
        this.sql = new SqlOperation(context);
        this.monitorEquipmentID = monitorEquipmentID;
    }

    @NonNull
    @Override
    public MeasureParamListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // lets the layout's own size parameters apply.
        View view = LayoutInflater.from(context).inflate(R.layout.item_measure_param_list, parent, false);
        return new MeasureParamListAdapter.MeasureParamListViewHolder(view);
    }

    @SuppressLint({"SetTextI18n", "NonConstantResourceId"})
    @Override
    public void onBindViewHolder(MeasureParamListViewHolder holder, int position) {
        // Position indexes the list directly and stays in range as long as getItemCount reports
        // the list's size.
        MeasureParamListModel measureParamListModel = measureParamList.get(position);

        holder.tvTitle.setText(measureParamListModel.getMeasureName());
        // The title, base, four limits and two change fields replace the views' existing text.
        holder.tvBase.setText(measureParamListModel.getBase());
        holder.tvDangUp.setText(measureParamListModel.getDangUP());
        holder.tvDangLo.setText(measureParamListModel.getDangLO());
        holder.tvCautUp.setText(measureParamListModel.getCautUP());
        holder.tvCautLo.setText(measureParamListModel.getCautLO());
        holder.tvChngPos.setText(measureParamListModel.getChngPos());
        holder.tvChngNeg.setText(measureParamListModel.getChngNeg());

        // A new listener is set on each bind, replacing the one left from the view's previous
        // item, and it captures this row's model, so a recycled view sends the ids of the item it
        // now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MeasureValueList.class);
                // Extras are keyed by plain strings that the receiving screen must read under the
                // same names; monitor_equipment_id and measure_set_id use the same keys as the set
                // list adapter.
                intent.putExtra("monitor_equipment_id", monitorEquipmentID);
                intent.putExtra("measure_param_id", measureParamListModel.getMeasureParamID());
                intent.putExtra("measure_set_id", measureParamListModel.getMeasureSetID());
                intent.putExtra("measure_id", measureParamListModel.getMeasureID());
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() { return measureParamList.size(); }

    /**
     * Looks up the eight text views once per created row so binding only sets their text.
     */
    class MeasureParamListViewHolder extends RecyclerView.ViewHolder{
        TextView tvTitle;
        TextView tvDangUp;
        TextView tvDangLo;
        TextView tvCautUp;
        TextView tvCautLo;
        TextView tvBase;
        TextView tvChngPos;
        TextView tvChngNeg;

        public MeasureParamListViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_item_measure_param_title);
            tvDangUp = itemView.findViewById(R.id.tv_item_measure_param_dang_up);
            tvDangLo = itemView.findViewById(R.id.tv_item_measure_param_dang_lo);
            tvCautUp = itemView.findViewById(R.id.tv_item_measure_param_caut_up);
            tvCautLo = itemView.findViewById(R.id.tv_item_measure_param_caut_lo);
            tvBase = itemView.findViewById(R.id.tv_item_measure_param_base);
            tvChngPos = itemView.findViewById(R.id.tv_item_measure_param_chng_pos);
            tvChngNeg = itemView.findViewById(R.id.tv_item_measure_param_chng_neg);
        }
    }
}
