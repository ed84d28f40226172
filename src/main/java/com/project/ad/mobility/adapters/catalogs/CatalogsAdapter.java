/*
 * Binds catalog models to checkable rows that show name, date and status, with an icon and text
 * color chosen from the status code and alternating row backgrounds. Selection is kept in two
 * places: each model's checkbox-state flag and a static list of catalog codes shared by every
 * instance of this adapter. selectAll, clearSelectedStrings and the row checkbox listener update
 * both, and callers read the codes through getSelectedString. getView recycles rows through a
 * ViewHolder kept in the view tag and puts the row position in the checkbox tag for the listener.
 */
package com.project.ad.mobility.adapters.catalogs;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.project.ad.mobility.R;
import com.project.ad.mobility.model.cataloglistmodel.CatalogsModel;

import java.util.ArrayList;

public class CatalogsAdapter extends ArrayAdapter<CatalogsModel> {

    private final ArrayList<CatalogsModel> dataSet;
    private final Context mContext;
    private final boolean[] status;
    /**
     * When true, checking a box records the state on the model but does not add its code to the
     * shared list. Any uncheck sets it back to false, so later checks add codes again.
     */
    private Boolean flag = false;
    /**
     * Static, so selections outlive any single adapter and are shared by all instances. Of the
     * methods here, only clearSelectedStrings empties it.
     */
    private static final ArrayList<String> selectedStrings = new ArrayList<>();

    public CatalogsAdapter(Context context, ArrayList<CatalogsModel> data, Boolean flag) {
        super(context, R.layout.item_catalogs, data);
        dataSet = data;
        mContext = context;
        status = new boolean[data.size()];
        this.flag = flag;
    }

    /**
     * Marks every row checked and appends each row's code the shared list does not hold yet.
     */
    public void selectAll() {
        for (int i = 0; i < dataSet.size(); i++) {
            if (!selectedStrings.contains(getItem(i).getCatalogCode())) {
                selectedStrings.add(getItem(i).getCatalogCode());
            }
            dataSet.get(i).setCatalogCheckBoxState(true);
        }
        notifyDataSetChanged();
    }
    /**
     * Leaves flag unchanged; only the codes and each model's checked state are reset before the
     * rows redraw.
     */
    public void clearSelectedStrings() {
        selectedStrings.clear();
        for (int i = 0; i < dataSet.size(); i++) {
            dataSet.get(i).setCatalogCheckBoxState(false);
        }
        notifyDataSetChanged();
    }
    /**
     * Returns the live list itself, not a copy, so the caller sees later changes and its own edits
     * reach the adapter.
     */
    public static ArrayList<String> getSelectedString() {
        return selectedStrings;
    }

    private static class ViewHolder {
        TextView tvCatalogName;
        TextView tvCatalogDate;
        TextView tvCatalogStatus;
        CheckBox checkBox;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        @SuppressWarnings("UnusedAssignment")
        final CatalogsModel catalogsModel = getItem(position);

        ViewHolder viewHolder;

        final View result;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_catalogs, parent, false);
            viewHolder.tvCatalogName = (TextView) convertView.findViewById(R.id.tv_catalog_name);
            viewHolder.tvCatalogDate = (TextView) convertView.findViewById(R.id.tv_catalog_date);
            viewHolder.tvCatalogStatus = (TextView) convertView.findViewById(R.id.tv_catalog_status);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.catalog_cb);
            result = convertView;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            result = convertView;
        }

        // Replacing the listener on every bind stops a recycled checkbox from updating the model
        // of the row it showed before. The lambda captures this bind's catalogsModel.
        viewHolder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            int getPosition = (Integer) buttonView.getTag();
            dataSet.get(getPosition).setCatalogCheckBoxState(buttonView.isChecked());

            if (isChecked) {
                // With flag set, only the state write just above takes effect for this check.
                if (!flag) {
                    if (!selectedStrings.contains(catalogsModel.getCatalogCode())) {
                        selectedStrings.add(catalogsModel.getCatalogCode());
                    }
                    catalogsModel.setCatalogCheckBoxState(true);
                }
            } else {
                assert catalogsModel != null;
                // remove(Object) drops the first equal string and does nothing if the code is
                // absent.
                selectedStrings.remove(catalogsModel.getCatalogCode());
                catalogsModel.setCatalogCheckBoxState(false);
                flag = false;
            }
        });

        // Must come before setChecked below, which can fire the listener, and the listener unboxes
        // this tag. On a freshly inflated checkbox an unset tag would be null.
        viewHolder.checkBox.setTag(position);

        // CompoundButton notifies its listener only when the state actually changes. For example,
        // binding a checked model into a recycled unchecked box runs the listener, which adds the
        // code unless flag is set.
        if (catalogsModel.isCatalogCheckBoxState()) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }

        if ((position % 2) == 1) {
            result.setBackgroundColor(Color.parseColor("#FAFAFB"));
        } else {
            result.setBackgroundColor(Color.WHITE);
        }

        assert catalogsModel != null;
        viewHolder.tvCatalogName.setText(catalogsModel.getCatalogName());
        viewHolder.tvCatalogDate.setText(catalogsModel.getCatalogDate());
        viewHolder.tvCatalogStatus.setText(catalogsModel.getCatalogStatus());

        // Switching on a null String throws NullPointerException. BEGIN, PROCESS and any unlisted
        // code share the process icon in gray; only SUCCESS and ERROR look different.
        switch(catalogsModel.getCatalogStatusCode()) {
            case "BEGIN":
                viewHolder.tvCatalogStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_status_process, 0, 0, 0);
                viewHolder.tvCatalogStatus.setTextColor(Color.GRAY);
                break;
            case "PROCESS":
                viewHolder.tvCatalogStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_status_process, 0, 0, 0);
                viewHolder.tvCatalogStatus.setTextColor(Color.GRAY);
                break;
            case "SUCCESS":
                viewHolder.tvCatalogStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_status_success, 0, 0, 0);
                viewHolder.tvCatalogStatus.setTextColor(Color.parseColor("#14A700"));
                break;
            case "ERROR":
                viewHolder.tvCatalogStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_status_error, 0, 0, 0);
                viewHolder.tvCatalogStatus.setTextColor(Color.RED);
                break;
            default:
                viewHolder.tvCatalogStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_status_process, 0, 0, 0);
                viewHolder.tvCatalogStatus.setTextColor(Color.GRAY);
                break;

        }

        return convertView;
    }
}
