/*
 * Runs a search screen whose mode comes from the launching intent's "search_callback" extra: the
 * two work-task modes list employees, and the four application or equipment modes list equipment.
 * onCreate reads the extras, picks the table header and input filter for the mode, and in employee
 * modes fills the list at once. searchClick then sends the trimmed text to showEmployeeResult or
 * showInventoryResult. Each of those builds a new layout manager and adapter, so every search
 * replaces the previous list, and both pass search_callback and search_id on to SearchAdapter.
 */
package com.project.ad.mobility.view.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.project.ad.mobility.R;
import com.project.ad.mobility.adapters.search.SearchAdapter;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.model.search.SearchModel;

import java.util.ArrayList;
import java.util.Map;

public class SearchActivity extends AppCompatActivity {

    private EditText inputSearchText;
    private TextView tvTitle;
    private Button btnSearch;
    /**
     * Chooses the search mode in both onCreate and searchClick; it is assigned only from the
     * intent, so the two switches always agree.
     */
    private String search_callback;
    /**
     * Passed unchanged to every SearchAdapter built here, alongside search_callback.
     */
    private String search_id;
    private SqlOperation sql;
    private String work_order_task_id;
    private String employee_id;
    private String employee_code;
    private TableLayout tableHeaderEmployee;
    private TableLayout tableHeaderInventory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        if(getSupportActionBar() != null){
            // Lets the action bar's home arrow work as back; see onOptionsItemSelected.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setTitle("Поиск");

        sql = new SqlOperation(getApplicationContext());
        tvTitle = findViewById(R.id.tv_search_title);
        inputSearchText = findViewById(R.id.et_search);
        btnSearch = findViewById(R.id.btn_search_find);

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search runs first and reads the text itself, so clearing focus and hiding
                // the keyboard afterwards do not affect what is searched.
                searchClick();
                // hideSoftInputFromWindow hides the keyboard whatever its current state.
                inputSearchText.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(inputSearchText.getWindowToken(), 0);
            }

        });

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        if (extras != null) {
            search_callback = intent.getStringExtra("search_callback");
            search_id = intent.getStringExtra("search_id");
            work_order_task_id = intent.getStringExtra("work_order_task_id");
            employee_id = intent.getStringExtra("employee_id");
            employee_code = intent.getStringExtra("employee_code");

            switch(search_callback) {
                case "WORK_TASK_FORCE":
                case "WORK_TASK_ASSIGNMENT":
                    // AllCaps upper-cases letters as they are entered, so employee searches send
                    // upper-case text; typing ivanov gives IVANOV.
                    inputSearchText.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
                    tableHeaderEmployee = findViewById(R.id.search_header_employee);
                    tableHeaderEmployee.setVisibility(View.VISIBLE);
                    // Empty text makes showEmployeeResult load the default list, so employee modes
                    // open with results already shown, while inventory modes stay empty until the
                    // button is pressed.
                    showEmployeeResult("");
                    break;
                case "INVENTORY_APPLICATION":
                case "JOB_APPLICATION":
                case "WORK_ORDER_EQUIPMENT_UNPLANNED":
                case "MONITOR_APPLICATION":
                    tableHeaderInventory = findViewById(R.id.search_header_inventory);
                    tableHeaderInventory.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    private void searchClick(){
        // Trimming turns whitespace-only input into an empty string, which in employee modes falls
        // back to the default list; modes not named below ignore the click.
        String searchText = inputSearchText.getText().toString().trim();

        switch(search_callback) {
            case "WORK_TASK_FORCE":
            case "WORK_TASK_ASSIGNMENT":
                showEmployeeResult(searchText);
                break;
            case "INVENTORY_APPLICATION":
            case "JOB_APPLICATION":
            case "WORK_ORDER_EQUIPMENT_UNPLANNED":
            case "MONITOR_APPLICATION":
                showInventoryResult(searchText);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch(id) {
            case android.R.id.home:
                // Handles the up arrow enabled in onCreate by acting as the back key.
                onBackPressed();
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void showEmployeeResult(String s) {

        RecyclerView recyclerView = findViewById(R.id.rv_search_result);
        // A one-column grid lays results out as a single vertical list.
        GridLayoutManager gridLayout = new GridLayoutManager(getApplicationContext(), 1);
        recyclerView.setLayoutManager(gridLayout);
        recyclerView.setHasFixedSize(true);

        ArrayList<SearchModel> search_result_model = new ArrayList<>();

        // An empty string selects readSearchRequestDefault, any other text goes to
        // readSearchRequest; both branches map rows into the four-field SearchModel from the keys
        // id, name, code and what.
        if (s.isEmpty()) {
            ArrayList<Map<String, String>> workOrders = sql.readSearchRequestDefault();
            for (Map<String, String> mp : workOrders) {
                search_result_model.add(new SearchModel(
                        mp.get("id"),
                        mp.get("name"),
                        mp.get("code"),
                        mp.get("what")
                ));
            }
        } else {
            ArrayList<Map<String, String>> workOrders = sql.readSearchRequest(s);
            for (Map<String, String> mp : workOrders) {
                search_result_model.add(new SearchModel(
                        mp.get("id"),
                        mp.get("name"),
                        mp.get("code"),
                        mp.get("what")
                ));
            }
        }

        SearchAdapter mAdapter = new SearchAdapter(this, search_result_model, search_callback, search_id);
        recyclerView.setAdapter(mAdapter);
    }

    private void showInventoryResult(String s) {

        RecyclerView recyclerView = findViewById(R.id.rv_search_result);
        GridLayoutManager gridLayout = new GridLayoutManager(getApplicationContext(), 1);
        recyclerView.setLayoutManager(gridLayout);
        recyclerView.setHasFixedSize(true);

        ArrayList<SearchModel> search_result_model = new ArrayList<>();

        // Wrapping in % makes each LIKE a substring match: input 12 becomes %12%, matching any
        // value that contains 12. Empty input becomes %%, which matches every non-null value, so
        // up to 500 rows are listed.
        s = "%" + s + "%";

        // The LEFT JOIN keeps equipment with no matching employee; for those, SQLite's || yields
        // NULL, so employee_name is null. Otherwise the name is the last name plus first and
        // middle initials. Rows are sorted by equipment_ref_inv descending and capped at 500.
        String query = "SELECT t.*,\n" +
                "       t1.last_name || ' ' || substr(t1.first_name, 1, 1) || ' ' || substr(t1.middle_name, 1, 1) employee_name\n" +
                "  FROM equipment_tab t\n" +
                "       LEFT JOIN\n" +
                "       employee_tab t1 ON t.employee_id = t1.employee_id\n" +
                " WHERE t.simple_code LIKE ? OR \n" +
                "       t.equipment_pein LIKE ? OR \n" +
                "       t.equipment_name LIKE ? OR \n" +
                "       t.equipment_pid LIKE ? OR \n" +
                "       t.equipment_ref_inv LIKE ? OR \n" +
                "       t.equipment_ref_1c8 LIKE ?\n" +
                " ORDER BY t.equipment_ref_inv DESC\n" +
                " LIMIT 500;\n";

        // The pattern is repeated six times, one for each ? placeholder in the WHERE clause, in
        // order.
        ArrayList<Map<String, String>> workOrders = sql.readSP(query, new String[]{s, s, s, s, s, s});
        for (Map<String, String> mp : workOrders) {
            SearchModel model;
            // The six-argument SearchModel takes equipment_id, equipment_name, equipment_ref_1c8,
            // equipment_pid, employee_name and last_inventory_date; a column absent from the row
            // map gives null.
            model = new SearchModel(
                        mp.get("equipment_id"),
                        mp.get("equipment_name"),
                        mp.get("equipment_ref_1c8"),
                        mp.get("equipment_pid"),
                        mp.get("employee_name"),
                        mp.get("last_inventory_date"));
            search_result_model.add(model);
        }

        SearchAdapter mAdapter = new SearchAdapter(this, search_result_model, search_callback, search_id);
        recyclerView.setAdapter(mAdapter);
    }
}
