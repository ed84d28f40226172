/*
 * Shows measure lookup results in a RecyclerView within a DialogMeasures fragment, each row giving
 * a result code and name from a MeasureSearchModel. Tapping a row reports the chosen id and name
 * back to the fragment's closeDialog. The tag string given at construction is passed along with
 * them unchanged.
 */
package com.project.ad.mobility.adapters.monitorapp.measures;

import android.app.Fragment;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.project.ad.mobility.R;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.model.monitorapp.measures.MeasureSearchModel;
import com.project.ad.mobility.view.navigation.monitor.DialogMeasures;

import java.util.ArrayList;

public class MeasureSearchAdapter extends RecyclerView.Adapter<MeasureSearchAdapter.MeasureSearchViewHolder> {

    /**
     * Stored as given and handed back with every pick; this adapter never reads or changes it
     * otherwise.
     */
    private final String sTAG;
    private final ArrayList<MeasureSearchModel> searchList;
    private final Context activity;
    /**
     * Must be a DialogMeasures, since the row click casts it and would throw ClassCastException
     * otherwise.
     */
    private final Fragment fragment;
    private final SqlOperation sql;

    public MeasureSearchAdapter(Fragment fragment, Context context, ArrayList<MeasureSearchModel> searchList, SqlOperation sql, String sTAG) {
        this.fragment = fragment;
        this.searchList = searchList;
        this.activity = context;
        this.sql = sql;
        this.sTAG = sTAG;
    }

    public class MeasureSearchViewHolder extends RecyclerView.ViewHolder {

        TextView tvCode;
        TextView tvName;

        public MeasureSearchViewHolder(View itemView) {
            super(itemView);
            tvCode = itemView.findViewById(R.id.tv_item_measure_code);
            tvName = itemView.findViewById(R.id.tv_item_measure_name);
        }
    }

    @NonNull
    @Override
    public MeasureSearchAdapter.MeasureSearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_measures_search, parent, false);
        return new MeasureSearchAdapter.MeasureSearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MeasureSearchAdapter.MeasureSearchViewHolder holder, int position) {

        // The result id is not shown in the row; it reaches the fragment only through the click
        // below.
        final MeasureSearchModel searchModel = searchList.get(position);

        holder.tvCode.setText(searchModel.getResultCode());
        holder.tvName.setText(searchModel.getResultName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DialogMeasures)fragment).closeDialog(sTAG, searchModel.getResultID(), searchModel.getResultName());
            }
        });
    }

    @Override
    public int getItemCount() {
        return searchList.size();
    }
}
