/*
 * Lists the rows of job_tab with each job's equipment name and opens JobApplication from the add
 * button. onCreate builds the database helper, onCreateView sets up a one-column list with
 * dividers, and onResume rebuilds the list every time the fragment comes back on screen, so a job
 * saved in JobApplication shows on return. showJobList turns each query row into a JobListModel
 * and sets a new adapter.
 */
package com.project.ad.mobility.view.navigation.joblist;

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
import com.project.ad.mobility.adapters.jobapp.JobListAdapter;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.model.jobapp.JobListModel;

import java.util.ArrayList;
import java.util.Map;

/**
 * Repair requests (job_tab) of MainActivity. The FAB opens a new JobApplication.
 */
public class JobListFragment extends Fragment {

    /**
     * Built in onCreate, which runs before onResume, so it exists by the time showJobList queries.
     */
    private SqlOperation sql;
    private RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle("Заявки");
        sql = new SqlOperation(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_job_list, container, false);

        recyclerView = view.findViewById(R.id.rv_job_list);
        // A span count of 1 makes the grid a single vertical column, and the divider takes that
        // vertical orientation.
        GridLayoutManager gridLayout = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(gridLayout);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), gridLayout.getOrientation()));

        FloatingActionButton fab = view.findViewById(R.id.fab_job_list_add);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), JobApplication.class));
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here rather than in onCreateView picks up jobs added while another screen
        // covered this one.
        showJobList();
    }

    private void showJobList() {
        // The LEFT JOIN keeps jobs whose equipment_id has no equipment_tab row, with
        // equipment_name null, and rowid DESC puts the row inserted last at the top.
        String query = "SELECT t.job_id,\n" +
                "       t.job_name,\n" +
                "       t.equipment_id,\n" +
                "       t1.equipment_name,\n" +
                "       t.date_begin,\n" +
                "       t.priority_id,\n" +
                "       t.job_send_date\n" +
                "  FROM job_tab t\n" +
                "       LEFT JOIN\n" +
                "       equipment_tab t1 ON t.equipment_id = t1.equipment_id\n" +
                " ORDER BY t.rowid DESC;\n";

        // priority_id is the 1-based position in the spinner's array.
        String[] priorities = getResources().getStringArray(R.array.job_priority);

        ArrayList<JobListModel> jobList = new ArrayList<>();
        // The query has no placeholders, so no arguments are bound.
        for (Map<String, String> mp : sql.readSP(query, null)) {
            // priority_id must parse as a number from 1 to the array length: "2" selects
            // priorities[1]. The sent or not-sent text follows only whether job_send_date is null,
            // and the raw date is passed as well.
            jobList.add(new JobListModel(
                    mp.get("job_id"),
                    mp.get("job_name"),
                    mp.get("equipment_id"),
                    mp.get("equipment_name"),
                    mp.get("date_begin"),
                    "0",
                    priorities[Integer.parseInt(mp.get("priority_id")) - 1],
                    mp.get("job_send_date") == null ? "Не отправлена" : "Отправлена",
                    mp.get("job_send_date")
            ));
        }

        // A new adapter each time replaces the whole list rather than updating rows in place.
        recyclerView.setAdapter(new JobListAdapter(getActivity(), getActivity(), jobList));
    }
}
