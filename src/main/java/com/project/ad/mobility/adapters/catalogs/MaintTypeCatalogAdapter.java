package com.project.ad.mobility.adapters.catalogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.project.ad.mobility.R;
import com.project.ad.mobility.model.cataloglistmodel.MaintTypeCatalogModel;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Shows each maintenance type's code and description, with an icon marking it active or
 * inactive. The search field filters the rows by code or description.
 */
public class MaintTypeCatalogAdapter extends BaseAdapter implements Filterable {
    /**
     * The caller's list, filled after construction; the filter always searches all of it.
     */
    private final ArrayList<MaintTypeCatalogModel> list;
    private ArrayList<MaintTypeCatalogModel> filteredList;
    private final Context context;
    private Filter filter;

    public MaintTypeCatalogAdapter(Context context, ArrayList<MaintTypeCatalogModel> list) {
        this.context = context;
        this.list = list;
        this.filteredList = list;
    }

    @Override
    public int getCount() {
        return filteredList.size();
    }

    @Override
    public Object getItem(int position) {
        return filteredList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MaintTypeCatalogModel listItems = filteredList.get(position);

        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Same two-line row as the work order type and status catalogs.
            convertView = mInflater.inflate(R.layout.item_catalog_work_order_type, null);
        }

        TextView tv_maintType = convertView.findViewById(R.id.tv_work_order_type);
        tv_maintType.setText(listItems.getMaintType());

        TextView tv_maintTypeDesc = convertView.findViewById(R.id.tv_work_order_type_desc);
        tv_maintTypeDesc.setText(listItems.getMaintTypeDesc());

        final Integer isActive = listItems.getIsActive();
        if (isActive == 1) {
            tv_maintType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_catalog_data_success, 0, 0, 0);
            tv_maintType.setCompoundDrawablePadding(10);
        } else {
            tv_maintType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_status_error, 0, 0, 0);
        }

        return convertView;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    ArrayList<MaintTypeCatalogModel> result = new ArrayList<>();
                    String text = constraint == null ? "" : constraint.toString().toLowerCase(Locale.getDefault()).trim();
                    for (MaintTypeCatalogModel item : new ArrayList<>(list)) {
                        if (text.isEmpty() || contains(item.getMaintType(), text) || contains(item.getMaintTypeDesc(), text)) {
                            result.add(item);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = result;
                    results.count = result.size();
                    return results;
                }

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    filteredList = (ArrayList<MaintTypeCatalogModel>) results.values;
                    notifyDataSetChanged();
                }
            };
        }
        return filter;
    }

    private static boolean contains(String value, String text) {
        return value != null && value.toLowerCase(Locale.getDefault()).contains(text);
    }
}
