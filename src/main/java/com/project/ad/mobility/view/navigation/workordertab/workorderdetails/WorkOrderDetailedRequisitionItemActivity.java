/*
 * Shows the items of one requisition as a single-column list. onCreate reads requisition_id and
 * requisition_name from the intent and shows the name as a heading.
 * showWorkOrderTaskIssueRequisitionItem then loads the rows for that id, turns each row's name and
 * its required, issued and to-issue counts into a model, and hands the list to the adapter.
 */
package com.project.ad.mobility.view.navigation.workordertab.workorderdetails;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.project.ad.mobility.R;
import com.project.ad.mobility.adapters.tabadapter.worktask.requisition.WorkOrderTaskRequisitionIssueItemAdapter;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.model.modeltab.worktask.WorkOrderIssueRequisitionItemModel;

import java.util.ArrayList;
import java.util.Map;

public class WorkOrderDetailedRequisitionItemActivity extends AppCompatActivity {
    private String mRequisitionID, mRequisitionName;
    private SqlOperation sql;
    TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_order_detailed_requisition_item);
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        sql = new SqlOperation(getApplicationContext());
        Intent intent = getIntent();
        // A missing requisition_id is passed on as null to readIssueRequisitionItem.
        mRequisitionID = intent.getStringExtra("requisition_id");
        mRequisitionName = intent.getStringExtra("requisition_name");
        setTitle("Заявка");
        tvTitle = findViewById(R.id.tv_work_requisition_item_title);
        tvTitle.setText(mRequisitionName);
        showWorkOrderTaskIssueRequisitionItem();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home: onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showWorkOrderTaskIssueRequisitionItem(){

        RecyclerView recyclerView = findViewById(R.id.rv_work_order_issue_requisition_item); // Инициализация RecyclerView
        // Использование GridLayoutManager для разделения страницы на строки и столбцы.

        GridLayoutManager gridLayout = new GridLayoutManager(getApplicationContext(), 1);
        // A span count of 1 gives one column, so the grid behaves as a plain vertical list.
        recyclerView.setLayoutManager(gridLayout);

        // Tells RecyclerView that changes to the items do not resize the list view itself, so it
        // can skip a full relayout.
        recyclerView.setHasFixedSize(true);

        //Добавление данных в ArrayList
        //Добавление элементов в ArrayList
        ArrayList<WorkOrderIssueRequisitionItemModel> work_issue_model = new ArrayList<>();

        ArrayList<Map<String, String>> workOrders = sql.readIssueRequisitionItem(mRequisitionID);

        // Each result row becomes one model. The map keys must match the column names returned by
        // readIssueRequisitionItem, or the fields come out null.
        for (Map<String, String> mp : workOrders) {

            work_issue_model.add(
                    new WorkOrderIssueRequisitionItemModel(
                            mp.get("mpz_name"),
                            mp.get("cnt_req"),
                            mp.get("cnt_issued"),
                            mp.get("cnt_to_issue")
                    )
            );
        }

        // Built once from the full list in onCreate, and the screen does not reload it afterwards.
        WorkOrderTaskRequisitionIssueItemAdapter mAdapter = new WorkOrderTaskRequisitionIssueItemAdapter(getApplicationContext(), WorkOrderDetailedRequisitionItemActivity.this, work_issue_model);
        recyclerView.setAdapter(mAdapter); // установим адаптер
    }

}
