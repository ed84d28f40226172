/*
 * Shows every row of the work order type catalog table in a list. onCreate creates the
 * SqlOperation helper. onCreateView then inflates the layout, attaches the empty placeholder and
 * calls showList. showList reads the table through the helper, maps each cursor row to a
 * WorkOrderTypeCatalogModel and binds the list through WorkOrderTypeCatalogAdapter. The fragment
 * lifecycle runs onCreate before onCreateView, so the helper exists before showList needs it.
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
import com.project.ad.mobility.adapters.catalogs.WorkOrderTypeCatalogAdapter;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.model.cataloglistmodel.WorkOrderTypeCatalogModel;

import java.util.ArrayList;

public class NavCatalogWorkOrderType extends Fragment {

    private ListView mLvCatalogWorkOrderType;

    private SqlOperation sql;

    public NavCatalogWorkOrderType() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment as a contributor to the host activity's options menu.
        setHasOptionsMenu(true);
        sql = new SqlOperation(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getActivity().setTitle("Справочник типов РЗ");
        View rootView = inflater.inflate(R.layout.fragment_nav_catalog_work_order_type, container, false);

        mLvCatalogWorkOrderType = rootView.findViewById(R.id.lv_catalog_work_order_type);
        View empty = rootView.findViewById(R.id.empty_catalog_work_order_type);
        // When the adapter has no items, the ListView hides itself and shows this view instead.
        mLvCatalogWorkOrderType.setEmptyView(empty);

        showList();

        return rootView;
    }

    private void showList() {

        final ArrayList<WorkOrderTypeCatalogModel> list = new ArrayList<>();
        // The adapter holds this same list object, so the rows the loop adds later are what it
        // displays once it is set.
        WorkOrderTypeCatalogAdapter adapter = new WorkOrderTypeCatalogAdapter(getActivity(), list);
        list.clear();

        String query = "SELECT * FROM WORK_ORDER_TYPE_TAB";
        Cursor cur = sql.readCatalogData(query);

        // An empty result skips the loop, and the empty view then appears.
        if(cur != null && cur.getCount()!=0) {
            if(cur.moveToFirst())
            {
                WorkOrderTypeCatalogModel itmes;
                do {
                    itmes = new WorkOrderTypeCatalogModel();
                    // getColumnIndex looks each column up by name, so the order of columns in the
                    // table does not matter.
                    itmes.setWorkOrderTypeId(cur.getInt(cur.getColumnIndex("work_order_type_id")));
                    itmes.setWorkOrderType(cur.getString(cur.getColumnIndex("work_order_type")));
                    itmes.setWorkOrderTypeDesc(cur.getString(cur.getColumnIndex("work_order_type_desc")));
                    itmes.setIsActive(cur.getInt(cur.getColumnIndex("is_active")));

                    list.add(itmes);
                }while (cur.moveToNext());
            }
        }

        if (cur == null) {
            throw new AssertionError();
        }
        // Every value has already been copied into model objects, so the cursor can be closed
        // before binding.
        cur.close();

        mLvCatalogWorkOrderType.setAdapter(adapter);
    }
}
