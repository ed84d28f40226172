/*
 * Package-private adapter that shows equipment catalog entries as rows of equipment name and PID.
 * It flags the name with a success icon when the active value is 1 and an error icon otherwise.
 * The list passed in is kept as is, so the rows reflect later changes to it.
 */
package com.project.ad.mobility.adapters.catalogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.project.ad.mobility.R;
import com.project.ad.mobility.model.cataloglistmodel.EquipmentCatalogModel;

import java.util.ArrayList;

class EquipmentCatalogAdapter extends BaseAdapter {
    private final ArrayList<EquipmentCatalogModel> list;
    private final Context context;

    public EquipmentCatalogAdapter(Context context, ArrayList<EquipmentCatalogModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, which changes whenever earlier items are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EquipmentCatalogModel listItems = list.get(position);

        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.item_catalog_equipment, null);
        }

        // tv_maintType holds the equipment-name view, and tv_maintTypeDesc below holds the PID
        // view.
        TextView tv_maintType = convertView.findViewById(R.id.tv_equipment_name);
        tv_maintType.setText(listItems.getEquipmentName());

        TextView tv_maintTypeDesc = convertView.findViewById(R.id.tv_equipment_pid);
        tv_maintTypeDesc.setText(listItems.getEquipmentPid());

        final Integer isActive = listItems.getIsActive();
        // Unboxing the Integer for the comparison throws NullPointerException on null; 0 or any
        // other value besides 1 shows the error icon.
        if(isActive == 1){
            tv_maintType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_catalog_data_success, 0,0, 0);
            // Only the active branch sets padding, so a recycled view may carry 10 pixels into an
            // inactive row.
            tv_maintType.setCompoundDrawablePadding(10);
        }else{
            tv_maintType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_status_error, 0,0, 0);
        }

        return convertView;
    }
}
