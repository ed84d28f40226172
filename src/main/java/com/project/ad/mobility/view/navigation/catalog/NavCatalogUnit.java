/*
 * Shows the units of measure catalog. onCreate creates the SqlOperation helper. onCreateView
 * inflates the layout, sets the title, attaches the empty view and calls showList. showList loads
 * every row of UNIT_TAB into UnitCatalogModel objects and binds them to the ListView through
 * UnitCatalogAdapter.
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
import com.project.ad.mobility.adapters.catalogs.UnitCatalogAdapter;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.model.cataloglistmodel.UnitCatalogModel;

import java.util.ArrayList;

public class NavCatalogUnit extends Fragment {

    //Database
    private SqlOperation sql;

    private ListView mLvCatalogUnit;

    public NavCatalogUnit() {

    }

    /**
     * sql is created here so that it is ready when onCreateView calls showList, which follows
     * onCreate in the fragment lifecycle.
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
        getActivity().setTitle("Единицы измерения");
        View rootView = inflater.inflate(R.layout.fragment_nav_catalog_unit, container, false);

        mLvCatalogUnit = rootView.findViewById(R.id.lv_catalog_unit);

        //EmptyView
        View empty = rootView.findViewById(R.id.empty_catalog_unit);
        // The ListView shows empty_catalog_unit instead of itself whenever its adapter has no
        // rows.
        mLvCatalogUnit.setEmptyView(empty);

        //Listview
        showList();

        return rootView;
    }

    //ShowListview
    private void showList() {
        UnitCatalogModel items;
        ArrayList<UnitCatalogModel> list = new ArrayList<>();
        UnitCatalogAdapter adapter = new UnitCatalogAdapter(getActivity(), list);
        list.clear();

        String query = "SELECT * FROM UNIT_TAB";
        Cursor cur = sql.readCatalogData(query);

        // A null cursor, or a cursor with zero rows, skips the loop. Otherwise do-while reads the
        // row that moveToFirst selected, then moves forward until moveToNext returns false.
        if (cur != null && cur.getCount() != 0 && cur.moveToFirst()) {
            do {
                items = new UnitCatalogModel();
                // Id and is_active are read as ints and name and code as strings, each found by
                // column name, so column order in the table does not matter.
                items.setUnitId(cur.getInt(cur.getColumnIndex("unit_id")));
                items.setUnitName(cur.getString(cur.getColumnIndex("unit_name")));
                items.setUnitCode(cur.getString(cur.getColumnIndex("unit_code")));
                items.setIsActive(cur.getInt(cur.getColumnIndex("is_active")));

                list.add(items);

            } while (cur.moveToNext());
        }

        // AssertionError ends the method for a null cursor; otherwise the cursor is closed before
        // the adapter is set on the ListView.
        if (cur != null) {
            cur.close();
        } else {
            throw new AssertionError();
        }

        mLvCatalogUnit.setAdapter(adapter);

    }

}
