/*
 * Shows the subdivision catalog as a list. onCreate creates the SqlOperation helper. onCreateView
 * then sets the title, inflates the layout, attaches the empty view and calls showList. showList
 * reads every row of DIV_TAB into DivCatalogModel objects and binds them to the ListView through
 * DivCatalogAdapter.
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
import com.project.ad.mobility.adapters.catalogs.DivCatalogAdapter;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.model.cataloglistmodel.DivCatalogModel;

import java.util.ArrayList;

public class NavCatalogDiv extends Fragment {

    //Database
    private SqlOperation sql;

    private ListView mLvCatalogDiv;

    /**
     * Public no-argument constructor, which the fragment framework uses when it recreates the
     * fragment.
     */
    public NavCatalogDiv() {

    }

    /**
     * The helper is created here because showList, which runs from onCreateView, needs it, and a
     * fragment's onCreate runs before its onCreateView.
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
        getActivity().setTitle("Подразделения");
        View rootView = inflater.inflate(R.layout.fragment_nav_catalog_div, container, false);

        mLvCatalogDiv = rootView.findViewById(R.id.lv_catalog_div);

        //EmptyView
        View empty = rootView.findViewById(R.id.empty_catalog_div);
        // When the adapter has no rows, ListView hides itself and shows this view instead, so an
        // empty DIV_TAB shows the empty_catalog_div placeholder.
        mLvCatalogDiv.setEmptyView(empty);

        //Listview
        showList();

        return rootView;
    }

    //ShowListview
    private void showList() {
        DivCatalogModel items;
        ArrayList<DivCatalogModel> list = new ArrayList<>();
        DivCatalogAdapter adapter = new DivCatalogAdapter(getActivity(), list);
        list.clear();

        String query = "SELECT * FROM DIV_TAB";
        Cursor cur = sql.readCatalogData(query);

        // The loop runs only when the cursor has at least one row; a null or empty cursor leaves
        // the list empty. do-while is used because moveToFirst has already placed the cursor on
        // the first row, so checking moveToNext first would skip that row.
        if (cur != null && cur.getCount() != 0 && cur.moveToFirst()) {
            do {
                items = new DivCatalogModel();
                items.setDivId(cur.getInt(cur.getColumnIndex("div_id")));
                items.setDivName(cur.getString(cur.getColumnIndex("div_name")));
                items.setDivCode(cur.getString(cur.getColumnIndex("div_code")));
                items.setIsActive(cur.getInt(cur.getColumnIndex("is_active")));

                list.add(items);

            } while (cur.moveToNext());
        }

        // A null cursor ends the method here with an AssertionError, so the adapter is never set.
        // Otherwise the cursor is closed once every row has been copied into a model object.
        if (cur != null) {
            cur.close();
        } else {
            throw new AssertionError();
        }

        mLvCatalogDiv.setAdapter(adapter);

    }

}
