/*
 * Shows one row per employee with four columns: name above code, the ellipse count, the sent count
 * and the total. The send column depends on whether an error count is present. With one, the
 * column turns red and shows the sum of the sent and error counts parsed as doubles. Without one,
 * it turns black and shows the sent text unchanged. Both branches set the colour because
 * RecyclerView reuses holders, and a red row would otherwise carry its colour into a later row
 * that has no errors.
 */
package com.project.ad.mobility.adapters.tabadapter.worktask.worktime;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.project.ad.mobility.R;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.model.modeltab.worktask.WorkOrderWorkTimeModel;
import com.project.ad.mobility.util.CommonFunctions;

import java.util.ArrayList;

public class WorkOrderWorkTimeAdapter extends RecyclerView.Adapter<WorkOrderWorkTimeAdapter.WorkOrderTaskMpzViewHolder> {

    private final Context context;
    private final ArrayList<WorkOrderWorkTimeModel> timeList;
    private final Activity activity;

    private final SqlOperation sql;

    public WorkOrderWorkTimeAdapter(Context context, Activity activity, ArrayList<WorkOrderWorkTimeModel> taskList) {
        this.context = context;
        this.timeList = taskList;
        this.activity = activity;
        this.sql = new SqlOperation(context);
    }

    @Override
    public WorkOrderTaskMpzViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater= LayoutInflater.from(activity);
        View view= layoutInflater.inflate(R.layout.item_work_time_total, parent, false);
        return new WorkOrderTaskMpzViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WorkOrderTaskMpzViewHolder holder, final int position) {
        WorkOrderWorkTimeModel workTimeModel = timeList.get(position);
        // A newline puts the employee code on a second line beneath the name.
        holder.tv_work_time_name.setText(workTimeModel.getEmployeeName() + "\n" + workTimeModel.getEmployeeCode());
        holder.tv_work_time_ellipse.setText(workTimeModel.getEllipseCnt());

        // Any non-null error count, even "0", takes the red summed branch.
        if(workTimeModel.getErrorCnt() != null) {
            holder.tv_work_time_send.setTextColor(Color.RED);
            // Both values start at zero, so a missing sent count counts as 0; for example, a null
            // send with error "2" shows "2.0".
            Double valueSend = 0D;
            Double valueError = 0D;
                // If a parse throws, the value parsed before it is kept and the rest stay 0. Send
                // "abc" gives "0.0", while send "4" with error "x" gives "4.0". The error is also
                // reported through showErrorClip.
                try{
                   if (workTimeModel.getSendCnt() != null){
                       valueSend = Double.parseDouble(workTimeModel.getSendCnt());
                   }
                    if (workTimeModel.getErrorCnt() != null){
                        valueError = Double.parseDouble(workTimeModel.getErrorCnt());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonFunctions.showErrorClip(context, null, e);
                }

            // Double.toString always shows a decimal part: send "3" and error "2" display as
            // "5.0", and "4" with "1.5" as "5.5".
            Double resultValue = valueSend + valueError;
            holder.tv_work_time_send.setText(resultValue.toString());

        } else{
            // The black colour resets a holder that a red row may have used before.
            holder.tv_work_time_send.setTextColor(Color.BLACK);
            holder.tv_work_time_send.setText(workTimeModel.getSendCnt());
        }

        // The total is shown as given, whichever branch ran above.
        holder.tv_work_time_total.setText(workTimeModel.getTotalCnt());
    }

    @Override
    public int getItemCount() {
        return timeList.size();
    }

    public static class WorkOrderTaskMpzViewHolder extends RecyclerView.ViewHolder {

        final TextView tv_work_time_name;
        final TextView tv_work_time_ellipse;
        final TextView tv_work_time_send;
        final TextView tv_work_time_total;

        public WorkOrderTaskMpzViewHolder(View itemView) {
            super(itemView);

            tv_work_time_name = itemView.findViewById(R.id.tv_work_order_work_time_name);
            tv_work_time_ellipse = itemView.findViewById(R.id.tv_work_order_work_time_ellipse);
            tv_work_time_send = itemView.findViewById(R.id.tv_work_order_work_time_send);
            tv_work_time_total = itemView.findViewById(R.id.tv_work_order_work_time_total);
        }
    }
}
