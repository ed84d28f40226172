/*
 * Shows the node code catalog. onCreate creates the SqlOperation helper, and onCreateView inflates
 * the layout, sets the title, attaches the empty view and calls showList. showList reads all of
 * NODE_CODE_TAB into NodeCodeCatalogModel objects and binds them to the ListView through
 * NodeCodeCatalogAdapter.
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
import com.project.ad.mobility.adapters.catalogs.NodeCodeCatalogAdapter;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.model.cataloglistmodel.NodeCodeCatalogModel;

import java.util.ArrayList;

public class NavCatalogNodeCode extends Fragment {

    //Database
    private SqlOperation sql;

    private ListView mLvCatalogNodeCode;

    public NavCatalogNodeCode() {

    }

    /**
     * Runs before onCreateView, so sql is already set when showList queries the table.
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
        getActivity().setTitle("Коды узла");
        View rootView = inflater.inflate(R.layout.fragment_nav_catalog_node_code, container, false);

        mLvCatalogNodeCode = rootView.findViewById(R.id.lv_catalog_node_code);

        //EmptyView
        View empty = rootView.findViewById(R.id.empty_catalog_node_code);
        // An empty result hides the ListView and shows empty_catalog_node_code instead.
        mLvCatalogNodeCode.setEmptyView(empty);

        //Listview
        showList();

        return rootView;
    }

    //ShowListview
    private void showList() {
        NodeCodeCatalogModel items;
        ArrayList<NodeCodeCatalogModel> list = new ArrayList<>();
        NodeCodeCatalogAdapter adapter = new NodeCodeCatalogAdapter(getActivity(), list);
        list.clear();

        String query = "SELECT * FROM NODE_CODE_TAB";
        Cursor cur = sql.readCatalogData(query);

        // The three checks run left to right: a null cursor is never asked for its count, and a
        // zero count skips moveToFirst. Only a cursor with at least one row enters the loop.
        if (cur != null && cur.getCount() != 0 && cur.moveToFirst()) {
            do {
                items = new NodeCodeCatalogModel();
                // Each row produces one model holding id, name, code and the is_active flag as
                // read; inactive rows are still listed.
                items.setNodeCodeId(cur.getInt(cur.getColumnIndex("node_code_id")));
                items.setNodeCodeName(cur.getString(cur.getColumnIndex("node_code_name")));
                items.setNodeCode(cur.getString(cur.getColumnIndex("node_code")));
                items.setIsActive(cur.getInt(cur.getColumnIndex("is_active")));

                list.add(items);

            } while (cur.moveToNext());
        }

        // A null cursor raises AssertionError here and the ListView gets no adapter; otherwise the
        // cursor is closed after reading.
        if (cur != null) {
            cur.close();
        } else {
            throw new AssertionError();
        }

        mLvCatalogNodeCode.setAdapter(adapter);

    }

}
