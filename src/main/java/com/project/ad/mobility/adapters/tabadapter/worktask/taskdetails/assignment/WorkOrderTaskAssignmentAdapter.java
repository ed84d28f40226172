/*
 * Shows the worker assignments of a work order task, each with a coloured flag for its status, the
 * worker's name, and its begin and end dates and times. Binding sets three listeners per row: the
 * flag opens an error dialog for failed assignments, a tap opens the host activity's edit dialog,
 * and a long press offers deletion from the local work_order_assignment_tab table. Both the edit
 * and delete paths first refuse tasks whose progress is "2" and assignments in locked states. The
 * adapter casts its activity to WorkOrderDetailedTaskActivity, whose methods it calls to edit,
 * notify and reload.
 */
package com.project.ad.mobility.adapters.tabadapter.worktask.taskdetails.assignment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.project.ad.mobility.R;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.model.modeltab.worktask.WorkOrderTaskAssignmentModel;
import com.project.ad.mobility.util.SingleToast;
import com.project.ad.mobility.view.ErrorDialog;
import com.project.ad.mobility.view.navigation.workordertab.workorderdetails.WorkOrderDetailedTaskActivity;

import java.util.ArrayList;

public class WorkOrderTaskAssignmentAdapter extends RecyclerView.Adapter<WorkOrderTaskAssignmentAdapter.WorkOrderTaskAssignmentViewHolder> {

    private final Context context;
    private final ArrayList<WorkOrderTaskAssignmentModel> taskList;
    /**
     * This is created from the context in the constructor, and in this class it is used only by
     * the long-press delete to run the DELETE statement.
     */
    private final SqlOperation sql;
    /**
     * The activity must be a WorkOrderDetailedTaskActivity, because the click handlers cast it to
     * call its dialog and list methods. It also supplies the fragment manager for the error
     * dialog.
     */
    private final Activity activity;

    public WorkOrderTaskAssignmentAdapter(final Context context, final Activity activity, final ArrayList<WorkOrderTaskAssignmentModel> taskList){
        this.context = context;
        this.taskList = taskList;
        this.activity = activity;
        this.sql = new SqlOperation(context);
    }

    @Override
    public WorkOrderTaskAssignmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType){

        View view = LayoutInflater.from(this.activity).inflate(R.layout.item_work_order_task_detailed_assignment, parent, false);
        return(new WorkOrderTaskAssignmentViewHolder(view));
    }

    @Override
    public void onBindViewHolder(final WorkOrderTaskAssignmentViewHolder holder, int position){
        final WorkOrderTaskAssignmentModel workOrderTaskAssignmentModel = taskList.get(position);
        
        // The status code maps to a flag colour: CREATE and any unknown code give black, BEGIN and
        // PROCESS give yellow, ERROR gives red, and SUCCESS gives green. A switch on a String
        // throws NullPointerException when the value is null, so every model must carry a status
        // code.
        switch(workOrderTaskAssignmentModel.getStatusCode()){

            case "CREATE":
                holder.image_status.setImageResource(R.drawable.ic_flag_black);
                break;
            case "BEGIN":
                holder.image_status.setImageResource(R.drawable.ic_flag_yellow);
                break;
            case "PROCESS":
                holder.image_status.setImageResource(R.drawable.ic_flag_yellow);
                break;
            case "ERROR":
                holder.image_status.setImageResource(R.drawable.ic_flag_red);
                break;
            case "SUCCESS":
                holder.image_status.setImageResource(R.drawable.ic_flag_green);
                break;
            default:
                holder.image_status.setImageResource(R.drawable.ic_flag_black);
                break;
        }

        holder.tv_worker_name.setText(workOrderTaskAssignmentModel.getAuthorName());
        holder.tv_date_begin.setText(workOrderTaskAssignmentModel.getDateBegin());
        holder.tv_date_end.setText(workOrderTaskAssignmentModel.getDateEnd());
        holder.tv_time_begin.setText(workOrderTaskAssignmentModel.getTimeBegin());
        holder.tv_time_end.setText(workOrderTaskAssignmentModel.getTimeEnd());

        // Tapping the status flag of a failed assignment shows its errors
        holder.image_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only ERROR reacts; every other state ignores the tap. The request ID goes into
                // the arguments bundle under "request_id", so the dialog receives the request that
                // the failure belongs to.
                switch(workOrderTaskAssignmentModel.getStatusCode()) {

                    case "ERROR":
                        Bundle bundleArgs = new Bundle();
                        bundleArgs.putString("request_id", workOrderTaskAssignmentModel.getRequestID());
                        DialogFragment errorDialog = new ErrorDialog();
                        errorDialog.setArguments(bundleArgs);
                        errorDialog.show(activity.getFragmentManager(), "TAG_DIALOG_ERRORS");
                        break;
                }
            }
        });

        // A plain tap leads to editing, and the long-press listener below handles deletion.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    // Progress "2" is treated as a closed task: a toast says editing is impossible
                    // and nothing else happens. equals is called on the progress value, so that
                    // value must not be null.
                    if(workOrderTaskAssignmentModel.getTaskProgress().equals("2")){
                        Toast.makeText(context,"Задача закрыта, редактирование невозможно",Toast.LENGTH_SHORT).show();
                    }else{

                        // matches takes a regular expression that must cover the whole string, so
                        // this is true only for exactly PROCESS. An assignment in PROCESS cannot
                        // be edited, while CREATE, BEGIN, ERROR and SUCCESS assignments can.
                        if(workOrderTaskAssignmentModel.getStatusCode().matches("PROCESS")){
                            SingleToast.show(context, "Нельзя редактировать", Toast.LENGTH_SHORT);
                        }else{

                            String dateBegin = workOrderTaskAssignmentModel.getDateBegin();
                            String dateEnd = workOrderTaskAssignmentModel.getDateEnd();
                            String timeBegin = workOrderTaskAssignmentModel.getTimeBegin();
                            String timeEnd = workOrderTaskAssignmentModel.getTimeEnd();

                            // Missing dates and times are replaced with label text, so the edit
                            // dialog always receives non-null strings. For example, an assignment
                            // with no end date passes "Дата:" as dateEnd.
                            if(dateBegin == null){
                                dateBegin = "Дата:";
                            }

                            if(dateEnd == null){
                                dateEnd = "Дата:";
                            }

                            if(timeBegin == null){
                                timeBegin = "Время:";
                            }

                            if(timeEnd == null){
                                timeEnd = "Время:";
                            }

                            ((WorkOrderDetailedTaskActivity)activity).showEditAssignmentDialog(
                                    workOrderTaskAssignmentModel.getAssignmentID(),
                                    workOrderTaskAssignmentModel.getID(),
                                    workOrderTaskAssignmentModel.getAuthorName(),
                                    dateBegin,
                                    dateEnd,
                                    timeBegin,
                                    timeEnd
                            );

                        }

                    }
                }
            });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                if(workOrderTaskAssignmentModel.getTaskProgress().equals("2")){
                    Toast.makeText(context,"Задача закрыта, редактирование невозможно",Toast.LENGTH_SHORT).show();
                }else{

                    // Deletion is blocked for exactly PROCESS or SUCCESS, which is stricter than
                    // the edit rule: a SUCCESS assignment can be edited but not deleted. CREATE,
                    // BEGIN, ERROR and unknown codes reach the menu.
                    if(workOrderTaskAssignmentModel.getStatusCode().matches("PROCESS|SUCCESS")){
                        Toast.makeText(context,"Удаление невозможно",Toast.LENGTH_SHORT).show();
                    }else{

                        // The menu has a single entry. The handler below acts only when the chosen
                        // entry is "Удалить", so index 0 leads to the delete path.
                        CharSequence items[] = new CharSequence[] {"Удалить"};
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setItems(items, (dialog, item) -> {
                            if(!items[item].equals("Редактировать") && items[item].equals("Удалить")){
                                //Удалить задание

                                String isEllipse = workOrderTaskAssignmentModel.getIsEllipse();

                                // If isEllipse is null, the row is deleted and the list is
                                // reloaded. A value of "1" only shows the activity's toast and
                                // keeps the row. Any other number, such as "0", does nothing. A
                                // non-numeric value makes parseInt throw NumberFormatException.
                                if(isEllipse != null){

                                    int isExist = Integer.parseInt(workOrderTaskAssignmentModel.getIsEllipse());

                                    if(isExist == 1) ((WorkOrderDetailedTaskActivity)activity).showToast();

                                }else{

                                    // Both the task ID and the assignment ID are bound as
                                    // parameters, so only the matching assignment of this task is
                                    // removed. The adapter's own taskList still holds the entry
                                    // afterwards; showWorkAssignmentList is called on the activity
                                    // next.
                                    String query = "DELETE FROM work_order_assignment_tab WHERE work_order_task_id = ? AND work_order_assignment_id = ?;";
                                    sql.execSP(query, new String[] {workOrderTaskAssignmentModel.getWorkOrderTaskID(), workOrderTaskAssignmentModel.getAssignmentID()});

                                    ((WorkOrderDetailedTaskActivity)activity).showWorkAssignmentList();
                                }
                            }
                        });

                        // The menu appears only after both status checks pass, and dismissing it
                        // without a choice leaves the assignment untouched.
                        builder.show();

                    }

                }
                // Consume the long press so the edit dialog does not open as well
                return true;
            }
        });

    }

    @Override
    public int getItemCount(){
        return taskList.size();
    }

    /**
     * The holder caches the flag image and five text views, found once per inflated row and reused
     * on every bind.
     */
    public static class WorkOrderTaskAssignmentViewHolder extends RecyclerView.ViewHolder {

        final ImageView image_status;
        final TextView tv_worker_name;
        final TextView tv_date_begin;
        final TextView tv_date_end;
        final TextView tv_time_begin;
        final TextView tv_time_end;

        public WorkOrderTaskAssignmentViewHolder(View itemView) {
            super(itemView);
            image_status = (ImageView) itemView.findViewById(R.id.iv_work_order_assignment_item_status);
            tv_worker_name = (TextView) itemView.findViewById(R.id.tv_work_order_task_detailed_assignment_name);
            tv_date_begin = (TextView) itemView.findViewById(R.id.tv_work_order_task_detailed_assignment_date_begin);
            tv_date_end = (TextView) itemView.findViewById(R.id.tv_work_order_task_detailed_assignment_date_end);
            tv_time_begin = (TextView) itemView.findViewById(R.id.tv_work_order_task_detailed_assignment_time_begin);
            tv_time_end = (TextView) itemView.findViewById(R.id.tv_work_order_task_detailed_assignment_time_end);
        }
    }
}
