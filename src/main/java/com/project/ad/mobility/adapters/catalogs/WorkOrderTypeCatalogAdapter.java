/*
 * Feeds a list-based view with rows for work order type catalog entries, one row per element of
 * the supplied list. getCount, getItem and getItemId index straight into that list, and getView
 * fills a reused or newly inflated row with the type, its description and an icon marking whether
 * the entry is active.
 */
package com.project.ad.mobility.adapters.catalogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.project.ad.mobility.R;
import com.project.ad.mobility.model.cataloglistmodel.WorkOrderTypeCatalogModel;

import java.util.ArrayList;

public class WorkOrderTypeCatalogAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Held by reference, so the row count follows whatever the caller's list holds.
     */
    private final ArrayList<WorkOrderTypeCatalogModel> list;

    public WorkOrderTypeCatalogAdapter(Context context, ArrayList<WorkOrderTypeCatalogModel> list){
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
        // The position doubles as the id, so an entry's id changes when entries before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        WorkOrderTypeCatalogModel listItems = list.get(position);

        // Inflates only when no row is offered for reuse; a reused row keeps its earlier content
        // until the setters below overwrite it.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_catalog_work_order_type,null);
        }


        TextView tv_workOrderType = convertView.findViewById(R.id.tv_work_order_type);
        tv_workOrderType.setText(listItems.getWorkOrderType());

        TextView tv_workOrderTypeDesc = convertView.findViewById(R.id.tv_work_order_type_desc);
        tv_workOrderTypeDesc.setText(listItems.getWorkOrderTypeDesc());

        Integer isActive = listItems.getIsActive();

        // An isActive of 1 shows the success icon with 10 px of padding, and any other value shows
        // the error icon. The Integer is unboxed for this comparison, so a null value throws.
        if (isActive == 1) {
            tv_workOrderType.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ic_catalog_data_success, 0, 0, 0);
            tv_workOrderType.setCompoundDrawablePadding(10);
        } else {
            tv_workOrderType.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ic_status_error, 0, 0, 0);
        }


        return convertView;
    }
}
