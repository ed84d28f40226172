/*
 * Shows the dated time entries of one workforce record, each as a date, an hour count and a
 * send-status flag. Tapping a red ERROR flag opens an ErrorDialog for that entry's request id.
 * Tapping a row opens an edit dialog with a date picker and an hours field, unless the task is
 * closed or the entry is in BEGIN, PROCESS or SUCCESS. A valid edit updates
 * work_order_force_fact_tab, the model and the row. A long press deletes the entry from the same
 * table and from the list. Both paths report through an optional OnDataChangeListener so the host
 * can refresh its total.
 */
package com.project.ad.mobility.adapters.tabadapter.worktask.taskdetails.force;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.project.ad.mobility.R;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.model.modeltab.worktask.dialogeditmodel.WorkOrderTaskForceDateModel;
import com.project.ad.mobility.util.CommonFunctions;
import com.project.ad.mobility.util.SharedPreferenceEditor;
import com.project.ad.mobility.util.SingleToast;
import com.project.ad.mobility.view.ErrorDialog;

import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class WorkOrderTaskForceDateAdapter extends RecyclerView.Adapter<WorkOrderTaskForceDateAdapter.WorkOrderTaskForceListViewHolder> {
    private final ArrayList<WorkOrderTaskForceDateModel> forceList;
    private final Context context;
    private final Activity activity;
    /**
     * Stays null until setOnDataChangeListener is called, and each caller checks for null before
     * using it.
     */
    private OnDataChangeListener mOnDataChangeListener;
    private final SqlOperation sql;
    private TextView mTotalNum;

    /**
     * Receives the list size after an edit but the deleted entry's hours after a delete, so the
     * meaning of the value depends on the path.
     */
    public interface OnDataChangeListener {
        void onDataChanged(double size);
    }

    public WorkOrderTaskForceDateAdapter(Context context, Activity activity, ArrayList<WorkOrderTaskForceDateModel> taskList) {
        this.context = context;
        this.forceList = taskList;
        this.activity = activity;
        this.sql = new SqlOperation(context);
    }

    @Override
    public WorkOrderTaskForceListViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater
                .from(activity)
                .inflate(R.layout.item_work_order_mpz_dialog, parent, false);
        mTotalNum = (TextView) view.findViewById(R.id.tv_dialog_work_order_mpz_fact_total);

        return new WorkOrderTaskForceListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WorkOrderTaskForceListViewHolder holder, final int position) {
        final WorkOrderTaskForceDateModel workOrderTaskForceDateModel = forceList.get(position);
        // The switch on a String throws if the status is null. Unknown codes fall to the default
        // and get the same black flag as CREATE.
        switch (workOrderTaskForceDateModel.getSendStatusCode()) {
            case "CREATE":
                holder.iv_status_flag.setImageResource(R.drawable.ic_flag_black);
                break;
            case "BEGIN":
            case "PROCESS":
                holder.iv_status_flag.setImageResource(R.drawable.ic_flag_yellow);
                break;
            case "SUCCESS":
                holder.iv_status_flag.setImageResource(R.drawable.ic_flag_green);
                break;
            case "ERROR":
                holder.iv_status_flag.setImageResource(R.drawable.ic_flag_red);
                break;
            default:
                holder.iv_status_flag.setImageResource(R.drawable.ic_flag_black);
        }

        holder.tv_fact_date.setText(workOrderTaskForceDateModel.getWorkDate());
        holder.tv_fact_cnt.setText(workOrderTaskForceDateModel.getWorkTimeCnt());

        //При нажатии на иконку(ошибку)
        holder.iv_status_flag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the ERROR status reacts to a tap on the flag, and any other status does
                // nothing.
                switch (workOrderTaskForceDateModel.getSendStatusCode()) {
                    case "ERROR":
                        Bundle args = new Bundle();
                        args.putString("request_id", workOrderTaskForceDateModel.getRequestID());
                        DialogFragment dialogFragment = new ErrorDialog();
                        dialogFragment.setArguments(args);
                        dialogFragment.show(activity.getFragmentManager(), "TAG_DIALOG_ERRORS");
                        break;
                }
            }
        });

        //При нажатии на элемент
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The closed check comes first. String.matches must match the whole code, so
                // "BEGIN" is blocked but a code such as "BEGIN2" would not be.
                if (workOrderTaskForceDateModel.getTaskProgress().equals("2")) {
                    Toast.makeText(context, "Задача закрыта" , Toast.LENGTH_SHORT).show();
                } else if(workOrderTaskForceDateModel.getSendStatusCode().matches("BEGIN|PROCESS|SUCCESS")){
                    SingleToast.show(context, "Редактирование невозможно", Toast.LENGTH_SHORT);
                } else {
                    // Loads every date already recorded for this task and force pair, so the
                    // accept handler can reject a duplicate date.
                    String query = "SELECT work_date " +
                            "FROM work_order_force_fact_tab " +
                            "WHERE work_order_task_id = ? " +
                            "AND work_force_id = ?;";
                    ArrayList<Map<String, String>> dateList =
                            sql.readSP(query, new String[] {
                                    workOrderTaskForceDateModel.getWorkTaskID(),
                                    workOrderTaskForceDateModel.getForceID()});

                    ArrayList<String> dateArray = new ArrayList<>();
                    for(Map<String, String> map: dateList){
                        dateArray.add(map.get("work_date"));
                    }

                    //Создание окна диалога
                    final Dialog dialog = new Dialog(activity);
                    dialog.setContentView(R.layout.dialog_work_order_force_fact);
                    dialog.setTitle("Редактирование");

                    //Компоненты из окна диалога
                    final TextView tvDate = dialog.findViewById(R.id.tv_dialog_work_order_force_fact_date);
                    final EditText etCnt = dialog.findViewById(R.id.et_dialog_work_order_force_fact_cnt);
                    final Button btnAccept = dialog.findViewById(R.id.btn_dialog_work_order_force_fact_accept);

                    tvDate.setText(holder.tv_fact_date.getText().toString());
                    etCnt.setText(holder.tv_fact_cnt.getText().toString());
                    // This row's own date is removed from the duplicate list, so saving it with an
                    // unchanged date is allowed. remove(Object) drops only the first equal entry.
                    dateArray.remove(holder.tv_fact_date.getText().toString());

                    tvDate.setOnClickListener(view -> {
                        // Builds the date as dd.MM.yyyy. The picker's month starts at zero, hence
                        // the +1, so day 5 with month index 2 gives "05.03." followed by the year.
                        DatePickerDialog.OnDateSetListener myDateListener = (datePicker, year, month, day) ->
                                tvDate.setText(StringUtils.leftPad(String.valueOf(day), 2, "0") + "."
                                        + StringUtils.leftPad(String.valueOf(month + 1), 2, "0") + "."
                                        + year);

                        try{
                            // The current text is split on dots: part 2 is the year, part 1 minus
                            // one is the month index, and part 0 is the day. Too few parts or a
                            // non-numeric part falls to the catch.
                            String[] dateParts = tvDate.getText().toString().split("\\.");
                            new DatePickerDialog(activity,
                                    android.R.style.Theme_Holo_Dialog,
                                    myDateListener,
                                    Integer.parseInt(dateParts[2]),
                                    Integer.parseInt(dateParts[1]) - 1,
                                    Integer.parseInt(dateParts[0])).show();
                        } catch (Exception exception){
                            // If the current text cannot be parsed, the picker opens at a fixed
                            // default date instead.
                            new DatePickerDialog(activity,
                                    android.R.style.Theme_Holo_Dialog,
                                    myDateListener, 2017, 0, 1) .show();
                        }

                    });

                    //Подтверждение ввода времени
                    btnAccept.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String num = etCnt.getText().toString().trim();
                            // The daily limit is read from shared preferences on each press and
                            // must parse as a whole number of hours.
                            String timeLimit = SharedPreferenceEditor.getFromSharedPreference(activity, "force_time_limit");
                            int timeCnt = Integer.parseInt(timeLimit);

                            if (num.length() < 1) {
                                Toast.makeText(activity, "Введите число", Toast.LENGTH_SHORT).show();
                            } else {
                                Double inputTime;
                                String[] splitter;

                                try {
                                    // Double.toString supplies the digits after the point. "1.25"
                                    // has two and passes, "1.255" has three and is rejected, and
                                    // "2" becomes "2.0" with one digit.
                                    inputTime = Double.parseDouble(num);
                                    splitter = inputTime.toString().split("\\.");

                                    if (splitter[1].length() > 2) {
                                        Toast.makeText(activity, "Максимальное значение после запятой - 2", Toast.LENGTH_SHORT).show();
                                    } else if(inputTime > timeCnt){
                                        SingleToast.show(activity, "Недопустимое значение! Лимит по трудозатратам за день - " + timeCnt + " ч.", Toast.LENGTH_LONG);
                                    } else {
                                        // The date text is trimmed before it is compared with the
                                        // other dates of this pair.
                                        if(dateArray.contains(tvDate.getText().toString().trim())){
                                            Toast.makeText(activity, "Данная дата уже существует!", Toast.LENGTH_SHORT).show();
                                        } else {
                                            ContentValues val = new ContentValues();
                                            val.put("work_date", tvDate.getText().toString());
                                            val.put("work_time_cnt", inputTime.toString());

                                            // Only the row with this entry's force_fact_id is
                                            // updated.
                                            sql.updateSP("work_order_force_fact_tab",
                                                    val,
                                                    "force_fact_id = ?",
                                                    new String[] {workOrderTaskForceDateModel.getForceFactID()}
                                            );

                                            // The model stores the normalised number while the row
                                            // shows the raw input, so typing "2" shows "2" but
                                            // stores "2.0".
                                            workOrderTaskForceDateModel.setWorkDate(tvDate.getText().toString());
                                            workOrderTaskForceDateModel.setWorkTimeCnt(inputTime.toString());

                                            holder.tv_fact_date.setText(tvDate.getText().toString());
                                            holder.tv_fact_cnt.setText(num);
                                            if (mOnDataChangeListener != null) {
                                                mOnDataChangeListener.onDataChanged(forceList.size());
                                            }
                                            dialog.dismiss();
                                        }
                                    }
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    CommonFunctions.showErrorClip(context, null, e);
                                }
                            }
                        }
                    });
                    dialog.show();
                    // Stretches the dialog to the full screen width, with its height set by its
                    // content.
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                }
            }
        });

        //Список действий
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //если задача закрыта
                if (workOrderTaskForceDateModel.getTaskProgress().equals("2")) {
                    Toast.makeText(context, "Задача закрыта" , Toast.LENGTH_SHORT).show();
                    //если нет
                } else if (workOrderTaskForceDateModel.getSendStatusCode().matches("BEGIN|PROCESS|SUCCESS")){
                    Toast.makeText(context, "Удаление невозможно", Toast.LENGTH_SHORT).show();
                } else {
                    final CharSequence[] items = { "Удалить дату", "Отмена" };
                    final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Удалить выбранную дату!");
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            if (items[item].equals("Удалить дату")) {
                                // Deletes this single entry by its force_fact_id.
                                String query = "DELETE FROM work_order_force_fact_tab WHERE force_fact_id = ?";
                                sql.execSP(query, new String [] { workOrderTaskForceDateModel.getForceFactID() });

                                //Работа с сумарным временем
                                if (mOnDataChangeListener != null) {
                                    // The listener gets the deleted entry's hours, read from the
                                    // model before the entry leaves the list.
                                    mOnDataChangeListener.onDataChanged(Double.parseDouble(workOrderTaskForceDateModel.getWorkTimeCnt()));
                                }

                                // Uses the position captured when the row was bound. The adapter
                                // then signals the removal, the shifted range and a full refresh
                                // in turn.
                                forceList.remove(position);
                                notifyItemRemoved(position);
                                notifyItemRangeChanged(position, forceList.size());
                                notifyDataSetChanged();
                            } else if (items[item].equals("Отмена")) {
                                dialog.dismiss();
                            }
                        }
                    });
                    builder.show();
                }

                // The long press is consumed on every branch, so a long press never also fires the
                // tap handler.
                return true;
            }
        });
    }

    @Override
    public int getItemCount(){
        return forceList.size();
    }

    /**
     * Replaces any earlier listener, and passing null turns the callbacks off.
     */
    public void setOnDataChangeListener(OnDataChangeListener onDataChangeListener) {
        mOnDataChangeListener = onDataChangeListener;
    }

    /**
     * An inner class that holds the date, count and flag views found once for each inflated row.
     */
    public class WorkOrderTaskForceListViewHolder extends RecyclerView.ViewHolder {
        final TextView tv_fact_date, tv_fact_cnt;
        final ImageView iv_status_flag;

        public WorkOrderTaskForceListViewHolder(View itemView) {
            super(itemView);
            iv_status_flag = itemView.findViewById(R.id.iv_work_order_mpz_dialog_status);
            tv_fact_date = itemView.findViewById(R.id.tv_work_order_mpz_dialog_date);
            tv_fact_cnt = itemView.findViewById(R.id.tv_work_order_mpz_dialog_cnt);
        }
    }
}
