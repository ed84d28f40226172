/*
 * Shows division catalog entries as rows of name and code, and puts a success icon on the name
 * when the entry's active value is 1 and an error icon otherwise. The list is kept by reference,
 * not copied, so getCount and getView follow whatever the caller later puts in it.
 */
package com.project.ad.mobility.adapters.catalogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.project.ad.mobility.R;
import com.project.ad.mobility.model.cataloglistmodel.DivCatalogModel;

import java.util.ArrayList;

public class DivCatalogAdapter extends BaseAdapter {
    private final ArrayList<DivCatalogModel> list;
    private final Context context;

    public DivCatalogAdapter(Context context, ArrayList<DivCatalogModel> list) {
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
        // Ids are just positions, so they shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DivCatalogModel lisItems = list.get(position);

        // Only new rows are inflated; a recycled view is reused and its text views are looked up
        // again on each bind.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.item_catalog_div, null);
        }

        TextView tv_div_name = convertView.findViewById(R.id.tv_div_name);
        tv_div_name.setText(lisItems.getDivName());

        TextView tv_div_code = convertView.findViewById(R.id.tv_div_code);
        tv_div_code.setText(lisItems.getDivCode());

        final Integer isActive = lisItems.getIsActive();
        // Comparing the Integer with 1 unboxes it, so a null active value throws
        // NullPointerException. Any value other than 1, such as 0 or 2, gets the error icon.
        if(isActive == 1){
            tv_div_name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_catalog_data_success, 0,0, 0);
            // Padding is set only in this branch. The error branch keeps whatever padding the view
            // already has, which on a recycled row can still be 10 pixels.
            tv_div_name.setCompoundDrawablePadding(10);
        }else{
            tv_div_name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_status_error, 0,0, 0);
        }

        return convertView;
    }
}
