/*
 * Shows a full-screen browser over the equipment tree in equipment_tab and attaches a chosen
 * subtree to the monitor whose id arrives in the "monitor_id" argument. The tree starts at root
 * items, those with no parent, and opens one child level at a time. searchResultList works as a
 * stack of the parent ids visited, with 0 at the bottom for the root level: addChild pushes an id,
 * the back button pops one, and showEquipmentList pops again when the opened level has no rows.
 * addGroup copies the selected item and all of its descendants into monitor_equipment_tab inside a
 * transaction, and commits only while the monitor's total stays under 100.
 */
package com.project.ad.mobility.view.navigation.monitor;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.project.ad.mobility.R;
import com.project.ad.mobility.adapters.monitorapp.MonitorSearchAdapter;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.model.monitorapp.MonitorSearchModel;
import com.project.ad.mobility.util.DateFormat;

import java.util.ArrayList;
import java.util.Map;

public class DialogAddMonitorEquipment extends DialogFragment implements View.OnClickListener{

    RecyclerView recyclerView;
    MonitorSearchAdapter adapter;
    ArrayList<MonitorSearchModel> search_model;
    /**
     * Stack of parent ids the user has opened; the bottom entry 0 stands for the root level and
     * the last entry is the level currently listed.
     */
    ArrayList<Integer> searchResultList;
    SqlOperation sql;
    ImageButton btnBackPress;
    /**
     * Monitor id handed to every row model and written as the owner of every row inserted by
     * addGroup.
     */
    String mMonitorID;


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sql = new SqlOperation(getActivity());
        // The fragment must be created with arguments holding "monitor_id"; getArguments returns
        // null when none were set, so this line would throw.
        mMonitorID =  getArguments().getString("monitor_id");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The no-title feature has to be requested before the dialog's content is set, which is
        // why it happens here.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
                WindowManager.LayoutParams.FLAG_FULLSCREEN );
        View v = inflater.inflate(R.layout.dialog_monitor_add_equipment, null);

        Button btnCloseDialog = (Button) v.findViewById(R.id.btn_dialog_monitor_add_equipment_close_dialog);
        // Seeds the stack with the root marker before the first list loads, because
        // showEquipmentList reads the last entry when a level comes back empty.
        searchResultList = new ArrayList<>();
        searchResultList.add(0);

        btnBackPress = (ImageButton) v.findViewById(R.id.btn_dialog_monitor_back);
        btnBackPress.setOnClickListener(this);

        recyclerView = (RecyclerView) v.findViewById(R.id.rv_dialog_monitor_equipment);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(),  DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);
        GridLayoutManager gridLayout = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(gridLayout);
        showDefaultList();
        btnCloseDialog.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().cancel();
            }
        });
        return v;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        final Activity activity = getActivity();
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }
    }

    @Override
    public void onClick(View v) {
        // Back pops the current level and shows the new top: a nonzero id reloads that parent's
        // children and 0 reloads the roots. Example: stack [0, 5, 12] becomes [0, 5], then
        // showEquipmentChild(5) runs.
        if (v == btnBackPress) {
            searchResultList.remove(searchResultList.size() - 1);
            if (searchResultList.get(searchResultList.size() - 1) != 0) {
                showEquipmentChild(searchResultList.get(searchResultList.size() - 1));
            } else {
                showDefaultList();
            }
        }
    }

    /**
     * Runs the given query, turns each row into a model tagged with the monitor id, and replaces
     * the adapter only when rows were found. With no rows the previous list stays on screen, and
     * the id pushed by addChild is popped so the stack matches it. Example: [0, 5, 12] where 12
     * has no children becomes [0, 5], and the list for 5 remains.
     */
    private void showEquipmentList(String query, String[] args) {
        ArrayList<Map<String, String>> searchResult = sql.readSP(query, args);
        search_model = new ArrayList<>();
        MonitorSearchModel model ;
        for (Map<String, String> mp : searchResult){
            model = new MonitorSearchModel(mp.get("equipment_id"), mp.get("equipment_pid"), mp.get("equipment_name"), mp.get("cnt"), mMonitorID);
            search_model.add(model);
        }
        if (searchResult.size() > 0) {
            adapter = new MonitorSearchAdapter(this, getActivity(), search_model, sql);
            recyclerView.setAdapter(adapter);
        } else {
            // The root marker 0 is never removed from the navigation stack
            if (searchResultList.size() > 1) {
                searchResultList.remove(searchResultList.size()-1);
            }
            // If the pop leaves the root on top, the back button is hidden because there is
            // nowhere further back to go.
            if (searchResultList.get(searchResultList.size()-1) == 0) {
                btnBackPress.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void showDefaultList() {

        // Selects root items, those whose equipment_pid is NULL, each with cnt equal to its number
        // of direct children. The LEFT JOIN keeps leaves in the list, and count over
        // t1.equipment_id gives them 0.
        String query = "SELECT a.*,\n" +
                "       b.cnt\n" +
                "  FROM equipment_tab a,\n" +
                "       (\n" +
                "           SELECT t.equipment_id,\n" +
                "                  count(t1.equipment_id) cnt\n" +
                "             FROM equipment_tab t\n" +
                "                  LEFT JOIN\n" +
                "                  equipment_tab t1 ON t1.equipment_pid = t.equipment_id\n" +
                "            WHERE t.equipment_pid IS NULL\n" +
                "            GROUP BY t.equipment_id\n" +
                "       )\n" +
                "       b\n" +
                " WHERE a.equipment_id = b.equipment_id;\n";

        // The query has no placeholders, so no arguments are bound.
        showEquipmentList(query, null);
        btnBackPress.setVisibility(View.INVISIBLE);
    }

    /**
     * Pushes the id before loading its children; if there are none, showEquipmentList pops it
     * again.
     */
    public void addChild(Integer ID) {
        searchResultList.add(ID);
        showEquipmentChild(ID);
    }

    /**
     * Inserts the selected item and every descendant for this monitor with the current timestamp.
     * On success the transaction is committed and the dialog closes; over the limit, a toast
     * appears and the transaction ends without commit.
     */
    public void addGroup(String equipmentID) {
        sql.beginTransaction();
        try {

            // The recursive CTE starts from the chosen item at level 1 and repeatedly adds rows
            // whose parent id is already in tmp, so descendants at any depth are collected. UNION
            // drops duplicate rows. Only equipment_id is inserted; path2 and level are computed
            // but not written.
            String query = "WITH RECURSIVE tmp (\n" +
                    "    equipment_id,\n" +
                    "    equipment_pid,\n" +
                    "    equipment_name,\n" +
                    "    path2,\n" +
                    "    level\n" +
                    ")\n" +
                    "AS (\n" +
                    "    SELECT t1.equipment_id,\n" +
                    "           t1.equipment_pid,\n" +
                    "           t1.equipment_name,\n" +
                    "           CAST (t1.equipment_name AS VARCHAR (50) ) AS path2,\n" +
                    "           1\n" +
                    "      FROM equipment_tab t1\n" +
                    "     WHERE t1.equipment_id = ?\n" +
                    "    UNION\n" +
                    "    SELECT t2.equipment_id,\n" +
                    "           t2.equipment_pid,\n" +
                    "           t2.equipment_name,\n" +
                    "           CAST (t3.path2 || ' ' || t2.equipment_name AS VARCHAR (50) ),\n" +
                    "           t3.LEVEL + 1\n" +
                    "      FROM equipment_tab t2,\n" +
                    "           tmp t3\n" +
                    "     WHERE t2.equipment_pid = t3.equipment_id\n" +
                    ")\n" +
                    "INSERT INTO monitor_equipment_tab(monitor_id, equipment_id, date_create)\n" +
                    "SELECT ?, a.equipment_id, ?\n" +
                    "  FROM tmp a\n";

            // Argument order follows the placeholders: the anchor equipment id first, then the
            // monitor id and the creation date for each inserted row.
            sql.execSP(query, new String[]{String.valueOf(equipmentID), mMonitorID, DateFormat.getCurrentDateAndTime()});

            query = "SELECT count(monitor_equipment_id) as cnt FROM monitor_equipment_tab WHERE monitor_id = ?;";
            //Проверяем ограничение на количество оборудования

            if (Integer.parseInt(sql.getSP(query, new String[]{mMonitorID}).get("cnt")) < 100) {
                sql.commit();
                dismiss();
            } else {
                Toast.makeText(getActivity(), "Превышен лимит оборудования", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            // Any failure is only printed; finally still ends the transaction without commit, and
            // the dialog stays open.
            e.printStackTrace();
        } finally {
            sql.endTransaction();
        }
    }

    /**
     * Uses the same query as the root list but filtered by parent id. The back button is shown
     * first; showEquipmentList may hide it again if the level turns out empty and the root is back
     * on top.
     */
    public void showEquipmentChild(Integer ID) {
        String query = "SELECT a.*,\n" +
                "       b.cnt\n" +
                "  FROM equipment_tab a,\n" +
                "       (\n" +
                "           SELECT t.equipment_id,\n" +
                "                  count(t1.equipment_id) cnt\n" +
                "             FROM equipment_tab t\n" +
                "                  LEFT JOIN\n" +
                "                  equipment_tab t1 ON t1.equipment_pid = t.equipment_id\n" +
                "            WHERE t.equipment_pid = ?\n" +
                "            GROUP BY t.equipment_id\n" +
                "       )\n" +
                "       b\n" +
                " WHERE a.equipment_id = b.equipment_id;\n";

        btnBackPress.setVisibility(View.VISIBLE);
        showEquipmentList(query, new String[]{String.valueOf(ID)});
    }
    /**
     * Calls the dismissal callback directly with the current dialog, which also notifies the host
     * activity, instead of calling dismiss().
     */
    public void dialogDismiss() {
        onDismiss(getDialog());
    }
}
