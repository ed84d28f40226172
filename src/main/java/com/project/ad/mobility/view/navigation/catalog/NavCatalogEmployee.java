/*
 * Lists employees from EMPLOYEE_TAB. onCreate creates the SqlOperation helper, and onCreateView
 * sets the title, inflates the layout, hooks up the empty view and calls showList. showList copies
 * each cursor row into an EmployeeCatalogModel and hands the list to EmployeeCatalogAdapter for
 * the ListView.
 */
package com.project.ad.mobility.view.navigation.catalog;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.project.ad.mobility.R;
import com.project.ad.mobility.adapters.catalogs.EmployeeCatalogAdapter;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.model.cataloglistmodel.EmployeeCatalogModel;

import java.util.ArrayList;

public class NavCatalogEmployee extends Fragment {

    //Database
    private SqlOperation sql;

    private ListView mLvCatalogEmployee;

    public NavCatalogEmployee() {

    }

    /**
     * Creates the database helper here, since showList uses it from onCreateView and onCreate
     * always runs before it in the fragment lifecycle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Database
        sql = new SqlOperation(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getActivity().setTitle("Сотрудники");
        View rootView = inflater.inflate(R.layout.fragment_nav_catalog_emoloyee, container, false);

        mLvCatalogEmployee = rootView.findViewById(R.id.lv_catalog_employee);

        //EmptyView
        View empty = rootView.findViewById(R.id.empty_catalog_employee);
        // With zero rows the ListView is hidden and empty_catalog_employee is shown in its place.
        mLvCatalogEmployee.setEmptyView(empty);

        //Listview
        showList();

        return rootView;
    }

    //ShowListview
    private void showList() {
        EmployeeCatalogModel items;
        ArrayList<EmployeeCatalogModel> list = new ArrayList<>();
        EmployeeCatalogAdapter adapter = new EmployeeCatalogAdapter(getActivity(), list);
        list.clear();

        String query = "SELECT * FROM EMPLOYEE_TAB";
        Cursor cur = sql.readCatalogData(query);

        // Rows are read only if the cursor is non-null, has a positive count and can move to its
        // first row. With no rows, list stays empty and the empty view appears.
        if (cur != null && cur.getCount() != 0 && cur.moveToFirst()) {
            do {
                items = new EmployeeCatalogModel();
                // Columns are found by name on each row, so the column order of SELECT * does not
                // matter, but each name used here must exist in the result. The name is kept in
                // three separate parts: last, first and middle.
                items.setEmployeeId(cur.getInt(cur.getColumnIndex("employee_id")));
                items.setLastName(cur.getString(cur.getColumnIndex("last_name")));
                items.setFirstName(cur.getString(cur.getColumnIndex("first_name")));
                items.setMiddleName(cur.getString(cur.getColumnIndex("middle_name")));
                items.setEmployeeCode(cur.getString(cur.getColumnIndex("employee_code")));
                items.setIsActive(cur.getInt(cur.getColumnIndex("is_active")));

                list.add(items);

            } while (cur.moveToNext());
        }

        // A null cursor throws AssertionError instead of binding an adapter; a non-null cursor is
        // closed after the loop, whether or not it had rows.
        if (cur != null) {
            cur.close();
        } else {
            throw new AssertionError();
        }

        mLvCatalogEmployee.setAdapter(adapter);

    }

}
