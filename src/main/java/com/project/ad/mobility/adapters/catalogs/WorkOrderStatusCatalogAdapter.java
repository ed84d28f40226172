/*
 * Shows work-order status catalog entries as rows of status and status description. The rows use
 * the work-order-type layout and view ids. The status gets a success icon when the active value is
 * 1 and an error icon otherwise. The list is held by reference, so later changes by the caller
 * show up in getCount and getView.
 */
package com.project.ad.mobility.adapters.catalogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.project.ad.mobility.R;
import com.project.ad.mobility.model.cataloglistmodel.WorkOrderStatusCatalogModel;

import java.util.ArrayList;

public class WorkOrderStatusCatalogAdapter extends BaseAdapter {
    private final ArrayList<WorkOrderStatusCatalogModel> list;
    private final Context context;

    public WorkOrderStatusCatalogAdapter(Context context, ArrayList<WorkOrderStatusCatalogModel> list) {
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
        // The position is the id, so ids are not tied to a particular status entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WorkOrderStatusCatalogModel listItems = list.get(position);

        // Rows are inflated only when no view is passed in for reuse. A reused view has its text
        // views looked up and overwritten.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.item_catalog_work_order_type, null);
        }

        // The type-named view ids here hold the status value and its description.
        TextView tv_workOrderStatus = convertView.findViewById(R.id.tv_work_order_type);
        tv_workOrderStatus.setText(listItems.getWorkOrderStatus());

        TextView tv_workOrderStatusDesc = convertView.findViewById(R.id.tv_work_order_type_desc);
        tv_workOrderStatusDesc.setText(listItems.getWorkOrderStatusDesc());

        final Integer isActive = listItems.getIsActive();
        // Unboxing the Integer throws NullPointerException on null, and any value other than 1
        // takes the error icon.
        if(isActive == 1){
            tv_workOrderStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_catalog_data_success, 0,0, 0);
            // Padding is set only on this path, so a recycled view shown for an inactive status
            // may keep 10 pixels from earlier.
            tv_workOrderStatus.setCompoundDrawablePadding(10);
        }else{
            tv_workOrderStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_status_error, 0,0, 0);
        }

        return convertView;
    }
}
