/*
 * Shows the work group catalog from WORK_GROUP_TAB. onCreate creates the SqlOperation helper, and
 * onCreateView sets the title, inflates the layout, hooks up the empty view and calls showList.
 * showList copies each row into a WorkGroupCatalogModel, including the div_id number, and binds
 * the list to the ListView through WorkGroupCatalogAdapter.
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
import com.project.ad.mobility.adapters.catalogs.WorkGroupCatalogAdapter;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.model.cataloglistmodel.WorkGroupCatalogModel;

import java.util.ArrayList;

public class NavCatalogWorkGroup extends Fragment {

    //Database
    private SqlOperation sql;

    private ListView mLvCatalogWorkGroup;

    public NavCatalogWorkGroup() {

    }

    /**
     * Creating sql here guarantees it is set before showList runs from onCreateView.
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
        getActivity().setTitle("Рабочие группы");
        View rootView = inflater.inflate(R.layout.fragment_nav_catalog_work_group, container, false);

        mLvCatalogWorkGroup = rootView.findViewById(R.id.lv_catalog_work_group);

        //EmptyView
        View empty = rootView.findViewById(R.id.empty_catalog_work_group);
        // With no rows, empty_catalog_work_group is displayed in place of the list.
        mLvCatalogWorkGroup.setEmptyView(empty);

        //Listview
        showList();

        return rootView;
    }

    //ShowListview
    private void showList() {
        WorkGroupCatalogModel items;
        ArrayList<WorkGroupCatalogModel> list = new ArrayList<>();
        WorkGroupCatalogAdapter adapter = new WorkGroupCatalogAdapter(getActivity(), list);
        list.clear();

        String query = "SELECT * FROM WORK_GROUP_TAB";
        Cursor cur = sql.readCatalogData(query);

        // The checks are evaluated in order, so getCount and moveToFirst are only called on a
        // non-null cursor. An empty table leaves the list empty and the empty view visible.
        if (cur != null && cur.getCount() != 0 && cur.moveToFirst()) {
            do {
                items = new WorkGroupCatalogModel();
                items.setWorkGroupId(cur.getInt(cur.getColumnIndex("work_group_id")));
                items.setWorkGroup(cur.getString(cur.getColumnIndex("work_group")));
                items.setWorkGroupDesc(cur.getString(cur.getColumnIndex("work_group_desc")));
                // div_id is stored as the plain int from the row. No join is made, so the model
                // carries only the number, not the subdivision's name or code.
                items.setDivId(cur.getInt(cur.getColumnIndex("div_id")));
                items.setIsActive(cur.getInt(cur.getColumnIndex("is_active")));

                list.add(items);

            } while (cur.moveToNext());
        }

        // A null cursor throws AssertionError and no adapter is set; a non-null cursor is closed
        // once the loop ends.
        if (cur != null) {
            cur.close();
        } else {
            throw new AssertionError();
        }

        mLvCatalogWorkGroup.setAdapter(adapter);

    }

}
