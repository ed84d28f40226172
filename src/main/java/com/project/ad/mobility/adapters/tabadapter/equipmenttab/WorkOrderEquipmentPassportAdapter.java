/*
 * Shows an equipment passport as a list of attribute rows, each with a name, a description and a
 * value. The adapter inflates item_equipment_passport, and WorkOrderEquipmentPassportViewHolder
 * caches the row's three text views. onBindViewHolder then copies the model at the given position
 * into them.
 */
package com.project.ad.mobility.adapters.tabadapter.equipmenttab;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.project.ad.mobility.R;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.model.modeltab.equipmenttab.WorkOrderEquipmentPassportModel;

import java.util.ArrayList;

public class WorkOrderEquipmentPassportAdapter extends RecyclerView.Adapter<WorkOrderEquipmentPassportViewHolder> {
    private final Context context;
    private final Activity activity;
    /**
     * Kept by reference to the caller's list; getItemCount and onBindViewHolder both read it live,
     * so it must not change without notifying the adapter.
     */
    private final ArrayList<WorkOrderEquipmentPassportModel> passportList;
    private final SqlOperation sql;

    public WorkOrderEquipmentPassportAdapter(Context context, Activity activity, ArrayList<WorkOrderEquipmentPassportModel> passportList) {
        this.context = context;
        this.passportList = passportList;
        this.activity = activity;
        this.sql = new SqlOperation(this.context);
    }

    @Override
    public WorkOrderEquipmentPassportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(this.activity).inflate(R.layout.item_equipment_passport, parent, false);
        return new WorkOrderEquipmentPassportViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(WorkOrderEquipmentPassportViewHolder holder, int position) {
        WorkOrderEquipmentPassportModel passportModel = this.passportList.get(position);
        holder.tvAttributeName.setText(passportModel.getAttributeName());
        // A trailing space is appended, so a description "Mass" displays as "Mass "; string
        // concatenation turns a null description into "null ".
        holder.tvAttributeDesc.setText(passportModel.getAttributeDesc() + " ");
        holder.tvAttributeValue.setText(passportModel.getAttributeValue());

    }

    @Override
    public int getItemCount() {
        return this.passportList.size();
    }

}
