/*
 * Displays search results in a RecyclerView list. The callback string given at construction
 * decides both the row layout each holder inflates and what happens on a long press. On a long
 * press, the pressed row's fields are packed into an Intent under keys chosen by that callback.
 * The Intent is set as the host Activity's RESULT_OK result, and that Activity is then finished.
 * The Context therefore has to be an Activity for any branch that handles a long press.
 */
package com.project.ad.mobility.adapters.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.project.ad.mobility.R;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.model.search.SearchModel;

import java.util.ArrayList;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.SearchViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private final Context context;
    /**
     * Rows are read by adapter position, so each index in this list maps directly to one displayed
     * row.
     */
    private final ArrayList<SearchModel> searchList;
    /**
     * Compared with equals() and used as a switch key, so it must be non-null or binding throws a
     * NullPointerException.
     */
    private final String search_callback;
    private final String search_id;

    private final SqlOperation sql;

    public SearchAdapter(Context context, ArrayList<SearchModel> searchList, String callback, String search_id) {
        this.context = context;
        this.searchList = searchList;
        this.search_callback = callback;
        this.search_id = search_id;
        sql = new SqlOperation(context);
    }

    /**
     * All four TextViews are looked up whatever layout was inflated. Only the pair matching the
     * callback is written in onBindViewHolder, so the other pair may be absent from the row.
     */
    public static class SearchViewHolder extends RecyclerView.ViewHolder {

        final TextView tv_search_employee_name, tv_search_employee_code;
        final TextView tv_search_inventory_name, tv_search_inventory_code;

        public SearchViewHolder(View itemView) {
            super(itemView);
            tv_search_employee_name = (TextView) itemView.findViewById(R.id.tv_search_result_employee_name);
            tv_search_employee_code = (TextView) itemView.findViewById(R.id.tv_search_result_employee_code);
            tv_search_inventory_name = (TextView) itemView.findViewById(R.id.tv_search_result_inventory_name);
            tv_search_inventory_code = (TextView) itemView.findViewById(R.id.tv_search_result_inventory_code);
        }

    }

    @Override
    public int getItemCount() {
        // One row per model, with no extra header or footer row added to the count.
        return searchList.size();
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v;
        // This check must stay in step with the one in onBindViewHolder, so the fields written
        // there belong to the layout inflated here.
        if (search_callback.equals("INVENTORY_APPLICATION")) {
            v = LayoutInflater.from(context).inflate(R.layout.item_search_inventory_result, viewGroup, false);
        } else {
            v = LayoutInflater.from(context).inflate(R.layout.item_search_result, viewGroup, false);
        }
        return new SearchViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SearchViewHolder searchViewHolder, final int position) {

        final SearchModel searchModel = searchList.get(position);

        // Inventory rows fill the inventory TextViews. Every other callback fills the employee
        // pair, matching the generic layout chosen in onCreateViewHolder.
        if (search_callback.equals("INVENTORY_APPLICATION")) {
            searchViewHolder.tv_search_inventory_name.setText(searchModel.getName());
            searchViewHolder.tv_search_inventory_code.setText(searchModel.getCode());
        } else {
            searchViewHolder.tv_search_employee_name.setText(searchModel.getName());
            searchViewHolder.tv_search_employee_code.setText(searchModel.getCode());
        }

        // A new listener is set on every bind, replacing the previous one. It therefore captures
        // the model for the holder's current position rather than a stale one from a recycled row.
        searchViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A callback matching none of these cases leaves the long press with no effect,
                // and the screen stays open.
                switch (search_callback) {
                    case "WORK_ORDER_EQUIPMENT_UNPLANNED":
                    // Both callbacks return the same six extras. The getWhat() value travels under
                    // the key "pid".
                    case "INVENTORY_APPLICATION":
                        Intent inventory_intent = new Intent();
                        inventory_intent.putExtra("name", searchModel.getName());
                        inventory_intent.putExtra("id", searchModel.getID());
                        inventory_intent.putExtra("pid", searchModel.getWhat());
                        inventory_intent.putExtra("code", searchModel.getCode());
                        inventory_intent.putExtra("employee_name", searchModel.getEmployeeName());
                        inventory_intent.putExtra("last_inventory_date", searchModel.getLastInventoryDate());
                        ((Activity) context).setResult(Activity.RESULT_OK, inventory_intent);
                        ((Activity) context).finish();
                        break;
                    // These two callbacks return the same six extras as the inventory branch,
                    // including "pid" and "last_inventory_date".
                    case "MONITOR_APPLICATION":
                    case "JOB_APPLICATION":
                        Intent date_intent = new Intent();
                        date_intent.putExtra("name", searchModel.getName());
                        date_intent.putExtra("id", searchModel.getID());
                        date_intent.putExtra("pid", searchModel.getWhat());
                        date_intent.putExtra("code", searchModel.getCode());
                        date_intent.putExtra("employee_name", searchModel.getEmployeeName());
                        date_intent.putExtra("last_inventory_date", searchModel.getLastInventoryDate());
                        ((Activity) context).setResult(Activity.RESULT_OK, date_intent);
                        ((Activity) context).finish();
                        break;
                    // Only name, id and the getWhat() value are returned here. This branch uses
                    // the key "what" instead of "pid", so the receiver must read that key.
                    case "WORK_TASK_ASSIGNMENT":
                        Intent work_task_assignment_intent = new Intent();
                        work_task_assignment_intent.putExtra("name", searchModel.getName());
                        work_task_assignment_intent.putExtra("what", searchModel.getWhat());
                        work_task_assignment_intent.putExtra("id", searchModel.getID());
                        ((Activity) context).setResult(Activity.RESULT_OK, work_task_assignment_intent);
                        ((Activity) context).finish();
                        break;
                    // Same three extras and keys as the task-assignment branch, differing only in
                    // the callback that selects it.
                    case "WORK_TASK_FORCE":
                        Intent work_task_force_intent = new Intent();
                        work_task_force_intent.putExtra("name", searchModel.getName());
                        work_task_force_intent.putExtra("what", searchModel.getWhat());
                        work_task_force_intent.putExtra("id", searchModel.getID());
                        ((Activity) context).setResult(Activity.RESULT_OK, work_task_force_intent);
                        ((Activity) context).finish();
                        break;
                }
                // Returning false reports the long press as not consumed, even when the result was
                // set and the Activity finished.
                return false;
            }
        });

    }

}
