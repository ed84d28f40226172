package com.project.ad.mobility.view.navigation.inventory;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.project.ad.mobility.R;
import com.project.ad.mobility.adapters.inventoryapp.InventoryListAdapter;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.model.inventoryapp.InventoryListModel;

import java.util.ArrayList;
import java.util.Map;

/**
 * Inventories (inventory_tab) of MainActivity. The FAB opens a new InventoryApplication.
 */
public class InventoryListFragment extends Fragment {

    private SqlOperation sql;
    private RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle("Инвентаризация");
        sql = new SqlOperation(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inventory_list, container, false);

        recyclerView = view.findViewById(R.id.rv_inventory_list);
        GridLayoutManager gridLayout = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(gridLayout);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), gridLayout.getOrientation()));

        FloatingActionButton fab = view.findViewById(R.id.fab_inventory_list_add);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), InventoryApplication.class));
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        showInventoryList();
    }

    private void showInventoryList() {
        String query = "SELECT inventory_id,\n" +
                "       equipment_id,\n" +
                "       equipment_pid,\n" +
                "       is_new,\n" +
                "       equipment_name,\n" +
                "       equipment_code,\n" +
                "       inventory_date,\n" +
                "       inventory_send_date\n" +
                "  FROM inventory_tab\n" +
                " ORDER BY inventory_id DESC;\n";

        ArrayList<InventoryListModel> inventoryList = new ArrayList<>();
        for (Map<String, String> mp : sql.readSP(query, null)) {
            inventoryList.add(new InventoryListModel(
                    mp.get("inventory_id"),
                    mp.get("equipment_id"),
                    mp.get("equipment_pid"),
                    mp.get("is_new"),
                    mp.get("equipment_name"),
                    mp.get("equipment_code"),
                    mp.get("inventory_date"),
                    mp.get("inventory_send_date")
            ));
        }

        recyclerView.setAdapter(new InventoryListAdapter(getActivity(), inventoryList));
    }
}
