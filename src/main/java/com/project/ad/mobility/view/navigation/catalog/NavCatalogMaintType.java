/*
 * Shows maintenance types from MAINT_TYPE_TAB and filters them live from a search box. onCreate
 * creates the SqlOperation helper and asks for an options menu. onCreateView inflates the layout
 * and calls showList, which stores the list and adapter in fields. onCreateOptionsMenu then
 * inflates the search menu and wires the SearchView so that every change to the query text goes to
 * the adapter's filter. That wiring needs onCreateView to have run first, because the ListView and
 * adapter fields are only set there.
 */
package com.project.ad.mobility.view.navigation.catalog;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.project.ad.mobility.R;
import com.project.ad.mobility.adapters.catalogs.MaintTypeCatalogAdapter;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.model.cataloglistmodel.MaintTypeCatalogModel;

import java.util.ArrayList;

public class NavCatalogMaintType extends Fragment {

    //Database
    private SqlOperation sql;

    private ListView mLvCatalogMaintType;
    /**
     * Kept as fields rather than locals so that the search listener can reach the adapter after
     * showList has returned.
     */
    private ArrayList<MaintTypeCatalogModel> list;
    private MaintTypeCatalogAdapter adapter;
    private SearchView searchView;

    Context mContext;

    public NavCatalogMaintType() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu is not invoked and the search item
        // is never added.
        setHasOptionsMenu(true);

        //Database
        sql = new SqlOperation(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getActivity().setTitle("Справочник типов ТОИР");
        View rootView = inflater.inflate(R.layout.fragment_nav_catalog_maint_type, container, false);

        mLvCatalogMaintType = rootView.findViewById(R.id.lv_catalog_maint_type);

        //EmptyView
        View empty = rootView.findViewById(R.id.empty_catalog_maint_type);
        mLvCatalogMaintType.setEmptyView(empty);

        //Listview
        showList();

        return rootView;
    }

    //SearchView
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_search, menu);

        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        searchView = (SearchView) menu.findItem(R.id.maint_type_search).getActionView();
        // Links the SearchView to the searchable configuration of the hosting activity, which is
        // looked up through the SearchManager.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));

        // Enables text filtering on the ListView; the actual filtering is driven from the query
        // listener below.
        mLvCatalogMaintType.setTextFilterEnabled(true);
        searchView.setSubmitButtonEnabled(false);
        searchView.setQueryHint("Search Sender");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                adapter.getFilter().filter(newText);
                return false;
            }
        });

    }


    //ShowListview
    private void showList() {
        MaintTypeCatalogModel items;
        // A new list and a new adapter replace the fields on each call, so a repeated onCreateView
        // binds freshly read rows.
        list = new ArrayList<>();
        adapter = new MaintTypeCatalogAdapter(getActivity(), list);
        list.clear();

        String query = "SELECT * FROM MAINT_TYPE_TAB";
        Cursor cur = sql.readCatalogData(query);

        // The do-while starts on the row that moveToFirst selected and stops when moveToNext
        // returns false. A null or empty cursor skips it.
        if (cur != null && cur.getCount() != 0 && cur.moveToFirst()) {
            do {
                items = new MaintTypeCatalogModel();
                items.setMaintTypeId(cur.getInt(cur.getColumnIndex("maint_type_id")));
                items.setMaintType(cur.getString(cur.getColumnIndex("maint_type")));
                items.setMaintTypeDesc(cur.getString(cur.getColumnIndex("maint_type_desc")));
                items.setIsActive(cur.getInt(cur.getColumnIndex("is_active")));

                list.add(items);

            } while (cur.moveToNext());
        }

        // AssertionError is thrown for a null cursor; otherwise the cursor is closed before the
        // adapter is attached.
        if (cur != null) {
            cur.close();
        } else {
            throw new AssertionError();
        }

        mLvCatalogMaintType.setAdapter(adapter);

    }

}
