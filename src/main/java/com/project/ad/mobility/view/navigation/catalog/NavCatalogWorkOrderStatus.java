/*
 * Shows the work order status catalog. onCreate requests an options menu and creates the
 * SqlOperation helper. onCreateView inflates the layout, sets the title, attaches the empty view
 * and calls showList. showList reads all rows of WORK_ORDER_STATUS_TAB into
 * WorkOrderStatusCatalogModel objects and binds them to the ListView through
 * WorkOrderStatusCatalogAdapter.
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
import com.project.ad.mobility.adapters.catalogs.WorkOrderStatusCatalogAdapter;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.model.cataloglistmodel.WorkOrderStatusCatalogModel;

import java.util.ArrayList;

public class NavCatalogWorkOrderStatus extends Fragment {

    //Database
    private SqlOperation sql;

    private ListView mLvCatalogWorkOrderStatus;

    public NavCatalogWorkOrderStatus() {

    }

    /**
     * sql must be ready before onCreateView calls showList; onCreate is called first, so it is.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        //Database
        sql = new SqlOperation(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getActivity().setTitle("Статусы Рабочего задания");
        View rootView = inflater.inflate(R.layout.fragment_nav_catalog_work_order_status, container, false);

        mLvCatalogWorkOrderStatus = rootView.findViewById(R.id.lv_catalog_work_order_status);

        //EmptyView
        View empty = rootView.findViewById(R.id.empty_catalog_work_order_status);
        // If the adapter ends up with no rows, empty_catalog_work_order_status is shown instead of
        // the ListView.
        mLvCatalogWorkOrderStatus.setEmptyView(empty);

        //Listview
        showList();

        return rootView;
    }

    //ShowListview
    private void showList() {
        WorkOrderStatusCatalogModel items;
        ArrayList<WorkOrderStatusCatalogModel> list = new ArrayList<>();
        WorkOrderStatusCatalogAdapter adapter = new WorkOrderStatusCatalogAdapter(getActivity(), list);
        list.clear();

        String query = "SELECT * FROM WORK_ORDER_STATUS_TAB";
        Cursor cur = sql.readCatalogData(query);

        // Only a non-null cursor that has rows and can reach its first row is read. For example,
        // with three status rows the body runs three times, and the fourth moveToNext returns
        // false.
        if (cur != null && cur.getCount() != 0 && cur.moveToFirst()) {
            do {
                items = new WorkOrderStatusCatalogModel();
                // Each column is found by name, so SELECT * may return columns in any order. The
                // status text and its description are kept as separate strings.
                items.setWorkOrderStatusId(cur.getInt(cur.getColumnIndex("work_order_status_id")));
                items.setWorkOrderStatus(cur.getString(cur.getColumnIndex("work_order_status")));
                items.setWorkOrderStatusDesc(cur.getString(cur.getColumnIndex("work_order_status_desc")));
                items.setIsActive(cur.getInt(cur.getColumnIndex("is_active")));

                list.add(items);

            } while (cur.moveToNext());
        }

        // A null cursor throws AssertionError here, before setAdapter. Otherwise the cursor is
        // closed after reading, so its data stays only in the model list.
        if (cur != null) {
            cur.close();
        } else {
            throw new AssertionError();
        }

        mLvCatalogWorkOrderStatus.setAdapter(adapter);

    }

}
