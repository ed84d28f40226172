/*
 * Shows the assignment date ranges of a work task in a RecyclerView and lets the user edit or
 * delete each range in the local database. Each row gets a coloured flag from its send status
 * code, and rows whose status is BEGIN, PROCESS or SUCCESS are locked against both edits and
 * deletes. Tapping the begin-date text opens a dialog with date and time pickers. Its accept
 * button writes the new range to work_order_assignment_tab and asks the owning
 * DialogTaskAssignment fragment to reload the list. A long press removes the row from that table
 * and from the list given to the constructor.
 */
package com.project.ad.mobility.adapters.tabadapter.worktask.taskdetails.assignment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.project.ad.mobility.R;
import com.project.ad.mobility.adapters.tabadapter.worktask.taskdetails.force.WorkOrderTaskForceDateAdapter;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.model.modeltab.worktask.dialogeditmodel.WorkTaskAssignmentDateModel;
import com.project.ad.mobility.util.DateFormat;
import com.project.ad.mobility.util.SingleToast;
import com.project.ad.mobility.view.navigation.workordertab.workorderdetails.fragmentdialog.DialogTaskAssignment;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class WorkTaskAssignmentDateAdapter extends RecyclerView.Adapter<WorkTaskAssignmentDateAdapter.WorkTaskAssignmentListViewHolder> {

    /**
     * Created once per adapter from the context, and shared by the delete and the update paths.
     */
    private final SqlOperation sql;
    /**
     * The caller's list reference is kept as is, so removing a row here also changes the caller's
     * list.
     */
    private final ArrayList<WorkTaskAssignmentDateModel> assignmentList;
    private final Context context;
    private final Activity activity;
    private final Fragment fragment;
    private TextView mTotalNum;
    /**
     * Typed with the listener interface of WorkOrderTaskForceDateAdapter, not the one declared
     * below; only the setter at the end touches it.
     */
    private WorkOrderTaskForceDateAdapter.OnDataChangeListener mOnDataChangeListener;

    public interface OnDataChangeListener {
        void onDataChanged(double size);
    }

    /**
     * The fragment passed here must be a DialogTaskAssignment, because the accept button in the
     * edit dialog casts it to that type.
     */
    public WorkTaskAssignmentDateAdapter(Context context, Activity activity, ArrayList<WorkTaskAssignmentDateModel> taskList, Fragment fragment) {
        this.context = context;
        this.assignmentList = taskList;
        this.activity = activity;
        this.fragment = fragment;
        sql = new SqlOperation(context);
    }

    @Override
    public WorkTaskAssignmentListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the activity rather than the context field, so the row uses the activity's
        // theme.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_work_task_assignment_fact_dialog, parent, false);
        return new WorkTaskAssignmentListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WorkTaskAssignmentListViewHolder holder, final int position) {
        final WorkTaskAssignmentDateModel workTaskAssignmentDateModel = assignmentList.get(position);
        // Maps the send status code to a flag colour: CREATE and any unknown code give black,
        // BEGIN and PROCESS give yellow, ERROR gives red, SUCCESS gives green. A switch on a null
        // String throws, so the code must be non-null.
        switch (workTaskAssignmentDateModel.getSendStatusCode()) {
            case "CREATE":
                holder.iv_status_flag.setImageResource(R.drawable.ic_flag_black);
                break;
            case "BEGIN":
            case "PROCESS":
                holder.iv_status_flag.setImageResource(R.drawable.ic_flag_yellow);
                break;
            case "ERROR":
                holder.iv_status_flag.setImageResource(R.drawable.ic_flag_red);
                break;
            case "SUCCESS":
                holder.iv_status_flag.setImageResource(R.drawable.ic_flag_green);
                break;
            default:
                holder.iv_status_flag.setImageResource(R.drawable.ic_flag_black);
                break;
        }
        // Only the ERROR status reacts to a tap on the flag; a tap on any other status does
        // nothing.
        holder.iv_status_flag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (workTaskAssignmentDateModel.getSendStatusCode()) {
                    case "ERROR": {
                        Toast.makeText(context, "error", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
            }
        });
        // tv_user_name shows the begin value and tv_date shows the end value, each as the full
        // stored string.
        holder.tv_user_name.setText(workTaskAssignmentDateModel.getDateBegin());
        holder.tv_date.setText(workTaskAssignmentDateModel.getDateEnd());

        holder.tv_user_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // matches() needs the whole code to equal one of the three words, so CREATE, ERROR
                // and any other code stay editable.
                if (!workTaskAssignmentDateModel.getSendStatusCode().matches("BEGIN|PROCESS|SUCCESS")) {
                    // Assumes the stored values look like "dd.MM.yyyy HH:mm…": characters 0–9 are
                    // the date and 11–15 the time, so "…14:30" gives "14:30". A value shorter than
                    // 16 characters throws StringIndexOutOfBoundsException here.
                    String dateBegin = workTaskAssignmentDateModel.getDateBegin().substring(0, 10);
                    String dateEnd = workTaskAssignmentDateModel.getDateEnd().substring(0, 10);
                    String timeBegin = workTaskAssignmentDateModel.getDateBegin().substring(11, 16);
                    String timeEnd = workTaskAssignmentDateModel.getDateEnd().substring(11, 16);
                    // The assignment id travels with the split parts so the dialog can update
                    // exactly this row.
                    showEditDateDialog(workTaskAssignmentDateModel.getAssignmentID(),
                            dateBegin, dateEnd, timeBegin, timeEnd);
                }
                else {
                    SingleToast.show(context, "Нельзя редактировать", Toast.LENGTH_SHORT);
                }
            }
        });

        // position is captured when the row is bound; the delete below removes from the list at
        // that index.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final CharSequence[] items = {"Удалить дату", "Отмена"};

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Удалить выбранную дату!");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // Dialog items are matched by their displayed text, so changing a label in
                        // items also requires changing it here.
                        if (items[item].equals("Удалить дату")) {
                            // The lock is checked again when the user picks delete, so locked rows
                            // are never removed from the database or the list.
                            if (workTaskAssignmentDateModel.getSendStatusCode().matches("BEGIN|PROCESS|SUCCESS")) {
                                SingleToast.show(context, "Нельзя удалить", Toast.LENGTH_SHORT);
                                return;
                            }
                            // Deletes the row by id first; the in-memory list is updated only
                            // after the SQL call returns.
                            String query = "DELETE FROM work_order_assignment_tab WHERE work_order_assignment_id = ?";
                            sql.execSP(query, new String[]{workTaskAssignmentDateModel.getAssignmentID()});
                            // Removes from the shared list and notifies the view, so getItemCount
                            // shrinks by one.
                            assignmentList.remove(position);
                            notifyItemRemoved(position);
                            notifyItemRangeChanged(position, assignmentList.size());
                            notifyDataSetChanged();
                        } else if (items[item].equals("Отмена")) {
                            dialog.dismiss();
                        }
                    }
                });
                builder.show();
                // Returning false reports the long click as not consumed.
                return false;
            }
        });
    }

    /**
     * Builds and shows the edit dialog. Each text view opens a picker seeded from the original
     * values passed in, not from what the view currently shows, so reopening a picker after a
     * change starts from the old value again.
     */
    private void showEditDateDialog(final String assignmentID, final String dateBegin, final String dateEnd,
                                    final String timeBegin, final String timeEnd) {

        // A plain Dialog owned by the activity; it is discarded once dismissed, so each tap on a
        // row builds a new one.
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_work_order_assignment);
        dialog.setTitle("Назначение задач");

        final TextView tvDateStart = (TextView) dialog.findViewById(R.id.tv_dialog_work_order_assignment_date_start);
        final TextView tvDateEnd = (TextView) dialog.findViewById(R.id.tv_dialog_work_order_assignment_date_end);
        final TextView tvTimeStart = (TextView) dialog.findViewById(R.id.tv_dialog_work_order_assignment_time_start);
        final TextView tvTimeEnd = (TextView) dialog.findViewById(R.id.tv_dialog_work_order_assignment_time_end);

        tvDateStart.setText(dateBegin.trim());
        tvDateEnd.setText(dateEnd.trim());
        tvTimeStart.setText(timeBegin.trim());
        tvTimeEnd.setText(timeEnd.trim());

        Button submitButton = (Button) dialog.findViewById(R.id.btn_dialog_work_order_assignment_accept);

        tvDateStart.setOnClickListener(new View.OnClickListener() {
            // Rebuilt on every tap, so each picker reports to a fresh listener that writes back
            // into tvDateStart.
            DatePickerDialog.OnDateSetListener myDateListener;

            @Override
            public void onClick(View v) {
                myDateListener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // monthOfYear is zero-based, so picker month 0 becomes "01". Day and month
                        // are padded to two digits to keep the dd.MM.yyyy shape that the seeding
                        // code splits on.
                        tvDateStart.setText(StringUtils.leftPad(String.valueOf(dayOfMonth), 2, "0") + "." +
                                StringUtils.leftPad(String.valueOf(monthOfYear + 1), 2, "0") + "." + year);
                    }
                };
                try {
                    // Splits dd.MM.yyyy on the escaped dot. Index 2 is the year, index 1 the month
                    // (minus one for the zero-based picker), and index 0 the day.
                    String[] dateItems = dateBegin.split("\\.");

                    new DatePickerDialog(activity, android.R.style.Theme_Holo_Dialog, myDateListener,
                            Integer.parseInt(dateItems[2]), Integer.parseInt(dateItems[1]) - 1, Integer.parseInt(dateItems[0])).show();
                } catch (Exception e) {
                    // Any parse or index failure falls back to a fixed starting date, so the
                    // picker always opens.
                    new DatePickerDialog(activity, android.R.style.Theme_Holo_Dialog, myDateListener,
                            2017, 0, 1).show();
                }
            }
        });

        tvDateEnd.setOnClickListener(new View.OnClickListener() {
            DatePickerDialog.OnDateSetListener myDateListener;

            @Override
            public void onClick(View v) {
                myDateListener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        tvDateEnd.setText(StringUtils.leftPad(String.valueOf(dayOfMonth), 2, "0") + "." +
                                StringUtils.leftPad(String.valueOf(monthOfYear + 1), 2, "0") + "." + year);
                    }
                };
                try {
                    // Same dd.MM.yyyy split as for the begin date, applied to the end date passed
                    // in.
                    String[] dateItems = dateEnd.split("\\.");

                    new DatePickerDialog(activity, android.R.style.Theme_Holo_Dialog, myDateListener,
                            Integer.parseInt(dateItems[2]), Integer.parseInt(dateItems[1]) - 1, Integer.parseInt(dateItems[0])).show();
                } catch (Exception e) {
                    new DatePickerDialog(activity, android.R.style.Theme_Holo_Dialog, myDateListener,
                            2017, 0, 1).show();
                }
            }
        });

        tvTimeStart.setOnClickListener(new View.OnClickListener() {
            TimePickerDialog.OnTimeSetListener myTimeListener;

            @Override
            public void onClick(View v) {
                myTimeListener = new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // DateFormat.pad keeps hours and minutes in the two-digit HH:mm form used
                        // when saving.
                        tvTimeStart.setText(DateFormat.pad(hourOfDay) + ":" + DateFormat.pad(minute));
                    }
                };
                try {
                    // "14:30" splits into 14 and 30; the final true selects the 24-hour picker.
                    String[] timeItems = timeBegin.trim().split(":");
                    new TimePickerDialog(activity, android.R.style.Theme_Holo_Dialog, myTimeListener, Integer.parseInt(timeItems[0]), Integer.parseInt(timeItems[1]), true).show();
                } catch (Exception e) {
                    // If the time cannot be parsed, the picker opens at 12:00.
                    new TimePickerDialog(activity, android.R.style.Theme_Holo_Dialog, myTimeListener, 12, 0, true).show();
                }
            }
        });

        tvTimeEnd.setOnClickListener(new View.OnClickListener() {
            TimePickerDialog.OnTimeSetListener myTimeListener;

            @Override
            public void onClick(View v) {
                myTimeListener = new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        tvTimeEnd.setText(DateFormat.pad(hourOfDay) + ":" + DateFormat.pad(minute));
                    }
                };
                try {
                    String[] timeItems = timeEnd.trim().split(":");
                    new TimePickerDialog(activity, android.R.style.Theme_Holo_Dialog, myTimeListener, Integer.parseInt(timeItems[0]), Integer.parseInt(timeItems[1]), true).show();
                } catch (Exception e) {
                    new TimePickerDialog(activity, android.R.style.Theme_Holo_Dialog, myTimeListener, 12, 0, true).show();
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds each stored value as "date time" with one space, the same layout the
                // row tap slices with substring.
                String oper_stat_date_begin = tvDateStart.getText().toString() + " " + tvTimeStart.getText().toString();
                String oper_stat_date_end = tvDateEnd.getText().toString() + " " + tvTimeEnd.getText().toString();

                ContentValues val = new ContentValues();
                val.put("date_begin", oper_stat_date_begin);
                val.put("date_end", oper_stat_date_end);

                // Only the date_begin and date_end columns change, and only on the row with this
                // assignment id.
                sql.updateSP("work_order_assignment_tab", val, "work_order_assignment_id = ?", new String[]{assignmentID});

                dialog.dismiss();

                // The cast throws ClassCastException unless the constructor received a
                // DialogTaskAssignment; showDatesList runs after the update has been issued.
                DialogTaskAssignment dialogFrg = (DialogTaskAssignment) fragment;
                dialogFrg.showDatesList();
            }
        });

        // The window size is set after show(), so the dialog spans the screen width and wraps its
        // content height.
        dialog.show();
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int getItemCount() {
        // Counts the shared list, which shrinks after each delete.
        return assignmentList.size();
    }

    /**
     * Holds the flag and the two text views of one row, so binding does not search for them again.
     */
    public class WorkTaskAssignmentListViewHolder extends RecyclerView.ViewHolder {
        final ImageView iv_status_flag;
        final TextView tv_user_name;
        final TextView tv_date;

        public WorkTaskAssignmentListViewHolder(View viewItem) {
            super(viewItem);
            iv_status_flag = (ImageView) viewItem.findViewById(R.id.iv_work_order_mpz_dialog_status);
            tv_user_name = (TextView) viewItem.findViewById(R.id.tv_work_order_task_detailed_assignment_name);
            tv_date = (TextView) viewItem.findViewById(R.id.tv_work_order_task_detailed_assignment_date_begin);
        }
    }

    /**
     * Only stores the listener in mOnDataChangeListener; this adapter never calls it.
     */
    public void setOnDataChangeListener(WorkOrderTaskForceDateAdapter.OnDataChangeListener onDataChangeListener) {
        mOnDataChangeListener = onDataChangeListener;
    }
}
