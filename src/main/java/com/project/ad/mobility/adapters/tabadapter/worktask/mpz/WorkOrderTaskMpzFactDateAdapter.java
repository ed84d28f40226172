/*
 * Lists the dated fact entries of one MPZ inside an editing dialog. A coloured flag marks each
 * entry's send status, and the date and count with unit are shown beside it. Tapping the flag of
 * an ERROR entry opens ErrorDialog with the entry's request ID. Tapping the row hands the entry's
 * ID, date text and count text to the MpzChangeDialog callback, but only when the entry's status
 * allows it and the work order is neither closed nor being sent. A long press deletes the entry
 * from work_order_mpz_fact_tab and from the list, after first reporting the removed amount to the
 * optional OnDataChangeListener.
 */
package com.project.ad.mobility.adapters.tabadapter.worktask.mpz;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.project.ad.mobility.R;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.model.modeltab.worktask.dialogeditmodel.WorkOrderTaskMpzFactDateModel;
import com.project.ad.mobility.util.MpzChangeDialog;
import com.project.ad.mobility.util.SingleToast;
import com.project.ad.mobility.view.ErrorDialog;

import java.util.ArrayList;

public class WorkOrderTaskMpzFactDateAdapter extends RecyclerView.Adapter<WorkOrderTaskMpzFactDateAdapter.WorkOrderTaskMpzFactDateHolder> {

    /**
     * The same list object the caller passed in. Deletion removes entries from it, so the caller's
     * list shrinks too.
     */
    private final ArrayList<WorkOrderTaskMpzFactDateModel> mpzList;
    private final Context context;
    private final SqlOperation sql;
    private final Activity activity;
    /**
     * Receives the ID, displayed date and displayed count text of the entry chosen for editing.
     */
    private final MpzChangeDialog mpzChangeCallback;
    /**
     * Null until setOnDataChangeListener is called. Deletion checks for null before reporting.
     */
    private OnDataChangeListener mOnDataChangeListener;
    private TextView mTotalNum;

    public WorkOrderTaskMpzFactDateAdapter(Context context, Activity activity,
                                           ArrayList<WorkOrderTaskMpzFactDateModel> taskList,
                                           MpzChangeDialog dialogFragment) {
        this.context = context;
        this.mpzList = taskList;
        this.activity = activity;
        this.mpzChangeCallback = dialogFragment;
        sql = new SqlOperation(context);
    }

    public class WorkOrderTaskMpzFactDateHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final ImageView iv_status_flag;
        final TextView tv_fact_date;
        final TextView tv_fact_cnt;

        public WorkOrderTaskMpzFactDateHolder(View itemView) {
            super(itemView);
            iv_status_flag = itemView.findViewById(R.id.iv_work_order_mpz_dialog_status);
            tv_fact_date = itemView.findViewById(R.id.tv_work_order_mpz_dialog_date);
            tv_fact_cnt = itemView.findViewById(R.id.tv_work_order_mpz_dialog_cnt);
        }

        @Override
        public void onClick(View v) {

        }

    }

    @NonNull
    @Override
    public WorkOrderTaskMpzFactDateHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(activity).inflate(
                R.layout.item_work_order_mpz_dialog, parent,
                false);

        // Reassigned on every inflation, so it holds the view from the most recently created row.
        mTotalNum = view.findViewById(R.id.tv_dialog_work_order_mpz_fact_total);

        return new WorkOrderTaskMpzFactDateHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WorkOrderTaskMpzFactDateHolder holder, int position) {

        final WorkOrderTaskMpzFactDateModel workOrderTaskMpzModel = mpzList.get(position);

        // CREATE and any unknown code show a black flag, BEGIN and PROCESS show yellow, ERROR
        // shows red and SUCCESS shows green.
        switch (workOrderTaskMpzModel.getStatusCode()) {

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
        }
        holder.tv_fact_date.setText(workOrderTaskMpzModel.getDateToIssue());
        holder.tv_fact_cnt.setText(workOrderTaskMpzModel.getCnt() + "  " + workOrderTaskMpzModel.getUnitCode());


        // Only an ERROR entry reacts to a flag tap. It passes its request ID so ErrorDialog can
        // load that request's errors.
        holder.iv_status_flag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            switch (workOrderTaskMpzModel.getStatusCode()) {
                case "ERROR":
                    Bundle bundle = new Bundle();
                    bundle.putString("request_id", workOrderTaskMpzModel.getRequestID());
                    DialogFragment dialog = new ErrorDialog();
                    dialog.setArguments(bundle);
                    dialog.show(activity.getFragmentManager(), "TAG_DIALOG_ERRORS");
                    break;

            }


            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // String.matches needs the whole code to match one of the three words, so entries
                // being sent or already sent cannot be edited.
                if (workOrderTaskMpzModel.getStatusCode().matches("BEGIN|PROCESS|SUCCESS")) {
                    SingleToast.show(context, "Нельзя редактировать данную дату", Toast.LENGTH_SHORT);

                } else {
                    // The closed check comes first, so a closed work order shows its own message
                    // even if it is also in send status.
                    if (!(sql.isWorkOrderClosed(workOrderTaskMpzModel.getWorkOrderID()))) {
                        if (!(sql.isWorkInSendStatus(workOrderTaskMpzModel.getWorkOrderID()))) {

                            String id = workOrderTaskMpzModel.getMpzFactID();
                            String date = holder.tv_fact_date.getText().toString();
                            // Taken from the displayed text, so it holds the count plus two spaces
                            // and the unit, e.g. "5  pcs", not the bare number.
                            String cnt = holder.tv_fact_cnt.getText().toString();
                            mpzChangeCallback.onMpzValueChange(id, date, cnt);
                        } else {
                            SingleToast.show(context, "РЗ находится в процессе закрытия! Редактирование невозможно", Toast.LENGTH_LONG);
                        }
                    } else {
                        Toast.makeText(context, "РЗ закрыто! Редактирование невозможно", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Deletion is offered whatever the work-order state, and refused for entries being sent or
        // already sent, as editing is. Returning true consumes the long press, so the tap handler
        // does not also run on release.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                final CharSequence[] items = {"Удалить дату", "Отмена"};
                final AlertDialog.Builder builder = new
                        AlertDialog.Builder(context);
                builder.setTitle("Удалить выбранную дату!");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        if (items[item].equals("Удалить дату")) {
                            if (workOrderTaskMpzModel.getStatusCode().matches("BEGIN|PROCESS|SUCCESS")) {
                                SingleToast.show(context, "Нельзя удалить", Toast.LENGTH_SHORT);
                                return;
                            }

                            String query =
                                    "DELETE FROM work_order_mpz_fact_tab WHERE mpz_fact_id = ?";

                            // The fact ID is bound as a parameter rather than joined into the SQL
                            // text.
                            sql.execSP(query, new String[]{
                                    workOrderTaskMpzModel.getMpzFactID()});

                            if (mOnDataChangeListener != null) {
                                // The deleted amount is parsed as a double, e.g. "2.5" gives 2.5,
                                // and reported before the entry leaves the list. A count that does
                                // not parse throws here, after the database row is already
                                // deleted.
                                mOnDataChangeListener.onDataChanged(Double.parseDouble(workOrderTaskMpzModel.getCnt()));
                            }
                            // position is the value captured when this row was bound.
                            // notifyDataSetChanged then rebinds every row, so the remaining rows'
                            // listeners capture their new positions.
                            mpzList.remove(position);
                            notifyItemRemoved(position);  // вызываем удаление
                            notifyItemRangeChanged(position, mpzList.size());  //и обновление
                            notifyDataSetChanged();

                        }
                        else if (items[item].equals("Отмена")) {
                            dialog.dismiss();
                        }
                    }
                });
                builder.show();
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mpzList.size();
    }


    /**
     * Implemented by the host to learn how much was deleted, for example so it can adjust a
     * running total.
     */
    public interface OnDataChangeListener{
        void onDataChanged(double number);
    }

    /**
     * Replaces any earlier listener. Passing null turns off reporting.
     */
    public void setOnDataChangeListener(OnDataChangeListener onDataChangeListener) {
        mOnDataChangeListener = onDataChangeListener;
    }

}
