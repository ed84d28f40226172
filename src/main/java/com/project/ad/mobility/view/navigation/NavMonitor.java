/*
 * Shows the locally stored monitoring lists and lets the user add new ones. onCreate opens the
 * SqlOperation helper that every later database call uses, so it must run before onCreateView and
 * onResume, and the fragment lifecycle guarantees that. showMonitorList rebuilds the whole list
 * from the database each time it runs: on view creation, on every resume, and after a new list is
 * saved in the add dialog. The model list and adapter fields are replaced on each rebuild, so any
 * code holding the old ones sees stale data.
 */
package com.project.ad.mobility.view.navigation;

import android.app.Dialog;
import android.content.ContentValues;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.project.ad.mobility.R;
import com.project.ad.mobility.adapters.monitorapp.MonitorListAdapter;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.model.monitorapp.MonitorListModel;
import com.project.ad.mobility.util.DateFormat;

import java.util.ArrayList;
import java.util.Map;

public class NavMonitor extends Fragment {
    public static String sURL;
    private SqlOperation sql;
    /**
     * Set in onCreate from the database helper and shared by every instance because it is static.
     */
    private static String sSERVER;
    private TextView emptyView;
    private RecyclerView recyclerView;
    private MonitorListAdapter mAdapter;
    /**
     * Replaced by a fresh list on each showMonitorList call; the add dialog appends to whichever
     * list is current.
     */
    private ArrayList<MonitorListModel> monitor_list_model;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        getActivity().setTitle("Мониторинг");
        sql = new SqlOperation(getActivity());
        sSERVER = sql.getServer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On first start this runs right after onCreateView has already filled the list, so the
        // query runs twice; on later resumes it picks up lists changed on other screens.
        showMonitorList(getView());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //View
        //inflate view for this fragment
        View view = inflater.inflate(R.layout.fragment_nav_monitor, container, false);


        //Button
        FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.fab_monitor_list_add);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddListDialog();
            }
        });
        // Fills the list from the view just inflated, because getView() still returns null inside
        // onCreateView.
        showMonitorList(view);
        return view;
    }

    // Show monitor list
    private void showMonitorList(View view) {

        // Set View
        emptyView = (TextView) view.findViewById(R.id.ev_monitor_list);
        recyclerView = view.findViewById(R.id.rv_monitor_list);
        GridLayoutManager gridLayout = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(gridLayout);
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), gridLayout.getOrientation());
        // This method runs on every resume and after each add, so the guard stops one more divider
        // from being stacked on the same RecyclerView each time.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(mDividerItemDecoration);
        }
        monitor_list_model = new ArrayList<>();

        // Get list from db
        String query = "" +
                "SELECT t.*,\n" +
                "       ifnull(count(t1.monitor_equipment_id),0) AS equipment_cnt\n" +
                "  FROM monitor_tab t\n" +
                "       LEFT JOIN\n" +
                "       monitor_equipment_tab t1 ON t.monitor_id = t1.monitor_id\n" +
                "  GROUP BY t.monitor_id;\n";

        ArrayList<Map<String, String>> workOrders = sql.readSP(query);
        // An empty result hides the RecyclerView and shows the empty-state text instead; each
        // later call switches back once rows exist.
        if (workOrders.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        // Add to model
        for (Map<String, String> mp : workOrders
        ) {
            // Every column arrives as a string, so the count and the date are passed on as text. A
            // key absent from the row map gives null.
            monitor_list_model.add(
                    new MonitorListModel(
                            (mp.get("monitor_id")),
                            (mp.get("monitor_name")),
                            (mp.get("equipment_cnt")),
                            (mp.get("last_sync_date"))
                    )
            );
        }
        mAdapter = new MonitorListAdapter(getContext(), getActivity(), monitor_list_model);
        recyclerView.setAdapter(mAdapter);
    }

    // Add new list to monitor_tab
    private void showAddListDialog() {
        final Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.dialog_add_single_row);
        dialog.setTitle("Добавление списка!");
        Button btnAdd = (Button) dialog.findViewById(R.id.btn_dialog_single_row_accept);
        Button btnClose = (Button) dialog.findViewById(R.id.btn_dialog_single_row_cancel);
        final EditText inputText = dialog.findViewById(R.id.et_dialog_single_row_input);
        inputText.setHint("Новый список");
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check input Fields
                if (inputText.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getActivity(), "Введите название списка!", Toast.LENGTH_SHORT).show();

                } else {
                    // Add row to db
                    ContentValues val = new ContentValues();
                    val.put("monitor_name", inputText.getText().toString().trim());
                    val.put("last_sync_date", DateFormat.getCurrentDateAndTime());
                    // The row gets a new timestamp as its initial sync date; the id returned by
                    // the helper becomes the id of the row added to the model below.
                    String id = sql.insertSP("monitor_tab", val);
                    // Show new row in list
                    monitor_list_model.add(new MonitorListModel(id, inputText.getText().toString().trim(),
                            "0",
                            DateFormat.getCurrentDateAndTime()));
                    mAdapter.notifyDataSetChanged();
                    // Rebuilding from the database replaces the model and adapter just updated, so
                    // the displayed row is the stored one with its real equipment count.
                    showMonitorList(getView());

                    Toast.makeText(getActivity(), "Добавление...", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }


            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // Applied after show(), once the dialog window exists, so the dialog spans the screen
        // width and fits its content height.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


}
