/*
 * Shows saved inventory records as a scrolling list and lets the user open or delete each one.
 * Tapping a row starts the InventoryApplication screen with the record's id and its creation and
 * send dates as extras. A long press opens a two-choice dialog whose delete choice removes the
 * record through SqlOperation and then from the in-memory list. The list passed to the constructor
 * is shared with the caller and changed here on delete.
 */
package com.project.ad.mobility.adapters.inventoryapp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.project.ad.mobility.R;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.model.inventoryapp.InventoryListModel;
import com.project.ad.mobility.view.navigation.inventory.InventoryApplication;

import java.util.ArrayList;

public class InventoryListAdapter extends RecyclerView.Adapter<InventoryListAdapter.InventoryListViewHolder> {

    /**
     * This is the same list object the caller passed in, so removals made here also change it for
     * the caller.
     */
    private final ArrayList<InventoryListModel> inventoryList;
    private final Context context;
    private final SqlOperation sql;

    public InventoryListAdapter(Context context, ArrayList<InventoryListModel> list) {
        this.context = context;
        inventoryList = list;
        sql = new SqlOperation(context);
    }

    public static class InventoryListViewHolder extends RecyclerView.ViewHolder {
        final TextView tv_inventory_name;
        final TextView tv_inventory_date;
        final TextView tv_inventory_send_date;
        private final LinearLayout view;

        InventoryListViewHolder(View itemView) {
            super(itemView);
            tv_inventory_name = itemView.findViewById(R.id.tv_inventory_name);
            tv_inventory_date = itemView.findViewById(R.id.tv_inventory_date);
            tv_inventory_send_date = itemView.findViewById(R.id.tv_inventory_send_date);
            view = itemView.findViewById(R.id.ll_job_list);
        }
    }

    @Override
    public InventoryListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_inventory_list,
                parent, false);
        return new InventoryListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(InventoryListViewHolder holder, final int position) {
        final InventoryListModel inventoryModel = inventoryList.get(position);

        // Each label is a Russian caption, a line break, then the value, so a null getter result
        // prints as the text null.
        holder.tv_inventory_name.setText("ОБОРУДОВАНИЕ: \n" + inventoryModel.getEquipmentName());
        holder.tv_inventory_date.setText("Дата инвентаризации: \n" + inventoryModel.getInventoryDate());
        holder.tv_inventory_send_date.setText("Дата отправки на сервер: \n" + inventoryModel.getInventorySendDate());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inventory_id = inventoryList.get(position).getInventoryID();
                // The extras are keyed INVENTORY_ID, inventory_date_create and
                // inventory_send_date, and the receiving screen must read these exact keys.
                Intent intent = new Intent(context, InventoryApplication.class);
                intent.putExtra("INVENTORY_ID", inventory_id);
                intent.putExtra("inventory_date_create",inventoryModel.getInventoryDate());
                intent.putExtra("inventory_send_date",inventoryModel.getInventorySendDate());
                context.startActivity(intent);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The choice is matched by its label text, so the labels in this array and in the
                // comparisons below must change together.
                final CharSequence[] items = {"Удалить", "Отмена"};
                AlertDialog.Builder alert = new AlertDialog.Builder(context);
                alert.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        if (items[item].equals("Удалить")) {
                            // The database row is deleted first, so the id is read before the
                            // entry at that position is removed from the list.
                            sql.deleteInventoryID(inventoryList.get(position).getInventoryID());
                            inventoryList.remove(position);
                            // notifyItemRemoved animates the removal and notifyItemRangeChanged
                            // rebinds the rows after it so their handlers capture new positions;
                            // notifyDataSetChanged then refreshes the whole list.
                            notifyItemRemoved(position);
                            notifyItemRangeChanged(position, inventoryList.size());
                            notifyDataSetChanged();
                        } else if (items[item].equals("Отмена")) {
                            dialog.dismiss();
                        }
                    }
                });
                alert.show();
                // Returning true consumes the long press, so it does not also fire the tap that
                // opens the record.
                return true;
            }
        });
    }


    @Override
    public int getItemCount() {
        // size is called directly, so the constructor's list must be non-null.
        return inventoryList.size();
    }
}
