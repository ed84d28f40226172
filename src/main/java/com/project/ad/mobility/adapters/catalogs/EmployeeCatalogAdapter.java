/*
 * Shows employee catalog entries as rows of last, first and middle name plus employee code. It
 * marks the last name with a success icon when the active value is 1 and an error icon otherwise.
 * The list is held by reference, so the rows follow later changes the caller makes to it.
 */
package com.project.ad.mobility.adapters.catalogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.project.ad.mobility.R;
import com.project.ad.mobility.model.cataloglistmodel.EmployeeCatalogModel;

import java.util.ArrayList;

public class EmployeeCatalogAdapter extends BaseAdapter {
    private final ArrayList<EmployeeCatalogModel> list;
    private final Context context;

    public EmployeeCatalogAdapter(Context context, ArrayList<EmployeeCatalogModel> list) {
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
        // Position serves as the id, so ids are not stable across inserts or removals.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmployeeCatalogModel listItems = list.get(position);

        // Inflation happens only for new rows. Recycled views skip it and have all four text views
        // looked up and overwritten on each bind.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.item_catalog_employee, null);
        }

        TextView tv_lastName = convertView.findViewById(R.id.tv_employee_last_name);
        tv_lastName.setText(listItems.getLastName());

        TextView tv_firstName = convertView.findViewById(R.id.tv_employee_first_name);
        tv_firstName.setText(listItems.getFirstName());

        TextView tv_middleName = convertView.findViewById(R.id.tv_employee_middle_name);
        tv_middleName.setText(listItems.getMiddleName());

        TextView tv_employeeCode = convertView.findViewById(R.id.tv_employee_employee_code);
        tv_employeeCode.setText(listItems.getEmployeeCode());

        final Integer isActive = listItems.getIsActive();
        // The Integer is unboxed for the comparison, so null throws NullPointerException, and
        // every value but 1 takes the error icon.
        if(isActive == 1){
            tv_lastName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_catalog_data_success, 0,0, 0);
            // The error branch never sets padding, so a recycled row keeps the 10 pixels left by
            // an earlier active row.
            tv_lastName.setCompoundDrawablePadding(10);
        }else{
            tv_lastName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_status_error, 0,0, 0);
        }

        return convertView;
    }
}
