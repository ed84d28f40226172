/*
 * Lists every row of the work time catalog table, loading it as the view is created. onCreate
 * builds the SqlOperation helper that the later showList call depends on. onCreateView inflates
 * the layout, wires the empty placeholder and calls showList. showList turns each cursor row into
 * a WorkTimeCatalogModel and hands the filled list to WorkTimeCatalogAdapter on the ListView.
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
import com.project.ad.mobility.adapters.catalogs.WorkTimeCatalogAdapter;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.model.cataloglistmodel.WorkTimeCatalogModel;

import java.util.ArrayList;

public class NavCatalogWorkTime extends Fragment {

    private ListView mLvCatalogWorkTime;

    /**
     * Assigned in onCreate and read only by showList.
     */
    private SqlOperation sql;

    public NavCatalogWorkTime() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        sql = new SqlOperation(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Replaces the activity title each time this fragment's view is created.
        getActivity().setTitle("Вид Оплаты Труда");
        View rootView = inflater.inflate(R.layout.fragment_nav_catalog_work_time, container, false);

        mLvCatalogWorkTime = rootView.findViewById(R.id.lv_catalog_work_time);
        View empty = rootView.findViewById(R.id.empty_catalog_work_time);
        // Stays visible whenever the table returns no rows.
        mLvCatalogWorkTime.setEmptyView(empty);

        showList();

        return rootView;
    }

    private void showList() {

        final ArrayList<WorkTimeCatalogModel> list = new ArrayList<>();
        // The adapter and the loop below share this list, so the adapter sees the rows without
        // being rebuilt.
        WorkTimeCatalogAdapter adapter = new WorkTimeCatalogAdapter(getActivity(), list);
        list.clear();

        String query = "SELECT * FROM WORK_TIME_TAB";
        Cursor cur = sql.readCatalogData(query);

        if(cur != null && cur.getCount()!=0) {
            // moveToFirst positions the cursor on row one, and the do-while reads that row before
            // each moveToNext. For example, three rows give three models.
            if(cur.moveToFirst())
            {
                WorkTimeCatalogModel items;
                do {
                    items = new WorkTimeCatalogModel();
                    items.setWork_time_id(cur.getInt(cur.getColumnIndex("work_time_id")));
                    items.setWork_time_name(cur.getString(cur.getColumnIndex("work_time_name")));
                    items.setWork_time_code(cur.getString(cur.getColumnIndex("work_time_code")));
                    items.setIsActive(cur.getInt(cur.getColumnIndex("is_active")));
                    list.add(items);
                }while (cur.moveToNext());
            }
        }

        // A null cursor ends here with an AssertionError, so the adapter is never set.
        if (cur == null) {
            throw new AssertionError();
        }
        cur.close();

        mLvCatalogWorkTime.setAdapter(adapter);
    }
}
