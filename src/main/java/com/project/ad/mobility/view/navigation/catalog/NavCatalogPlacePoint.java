/*
 * Shows the measurement place catalog from PLACE_POINT_TAB. onCreate creates the SqlOperation
 * helper that showList later queries, and onCreateView sets the title, inflates the layout,
 * attaches the empty view and calls showList. showList turns every cursor row into a
 * PlacePointCatalogModel and binds the list to the ListView through PlacePointCatalogAdapter.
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
import com.project.ad.mobility.adapters.catalogs.PlacePointCatalogAdapter;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.model.cataloglistmodel.PlacePointCatalogModel;

import java.util.ArrayList;

public class NavCatalogPlacePoint extends Fragment {

    //Database
    private SqlOperation sql;

    private ListView mLvCatalogPlacePoint;

    public NavCatalogPlacePoint() {

    }

    /**
     * The helper must exist before onCreateView calls showList; onCreate is called first, so this
     * order holds.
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
        getActivity().setTitle("Место измерения");
        View rootView = inflater.inflate(R.layout.fragment_nav_catalog_place_point, container, false);

        mLvCatalogPlacePoint = rootView.findViewById(R.id.lv_catalog_place_point);

        //EmptyView
        View empty = rootView.findViewById(R.id.empty_catalog_place_point);
        // If no rows are bound, empty_catalog_place_point is shown in place of the list.
        mLvCatalogPlacePoint.setEmptyView(empty);

        //Listview
        showList();

        return rootView;
    }

    //ShowListview
    private void showList() {
        PlacePointCatalogModel items;
        ArrayList<PlacePointCatalogModel> list = new ArrayList<>();
        PlacePointCatalogAdapter adapter = new PlacePointCatalogAdapter(getActivity(), list);
        list.clear();

        String query = "SELECT * FROM PLACE_POINT_TAB";
        Cursor cur = sql.readCatalogData(query);

        // Only a non-null cursor with a positive count that can move to its first row is read. The
        // do-while reads that first row before calling moveToNext, so one row in the table gives
        // one list entry.
        if (cur != null && cur.getCount() != 0 && cur.moveToFirst()) {
            do {
                items = new PlacePointCatalogModel();
                // Column indexes are looked up by name for each row, so these names must match the
                // columns returned by SELECT * from PLACE_POINT_TAB.
                items.setPlacePointId(cur.getInt(cur.getColumnIndex("place_point_id")));
                items.setPlacePointName(cur.getString(cur.getColumnIndex("place_point_name")));
                items.setPlacePointCode(cur.getString(cur.getColumnIndex("place_point_code")));
                items.setIsActive(cur.getInt(cur.getColumnIndex("is_active")));

                list.add(items);

            } while (cur.moveToNext());
        }

        // A null cursor throws AssertionError; a non-null one is closed after all rows have been
        // read, before the adapter is attached.
        if (cur != null) {
            cur.close();
        } else {
            throw new AssertionError();
        }

        mLvCatalogPlacePoint.setAdapter(adapter);

    }

}
