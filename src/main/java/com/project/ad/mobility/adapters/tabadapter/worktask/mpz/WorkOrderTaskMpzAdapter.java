/*
 * Shows a work order task's MPZ rows in a RecyclerView. Each row shows the MPZ name, the planned
 * count, the Ellipse fact and the user-entered fact, each count followed by the unit code on a new
 * line. The row background comes from the status ID, but turns grey when there is no Ellipse fact,
 * and the user-fact cell turns red when the error count is positive. Tapping a row opens
 * DialogMpzFact with the row's fields. When the row has no Ellipse fact, a warning alert is shown
 * first, and its OK button opens the same dialog.
 */
package com.project.ad.mobility.adapters.tabadapter.worktask.mpz;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.project.ad.mobility.R;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.model.modeltab.worktask.WorkOrderTaskMpzModel;
import com.project.ad.mobility.util.CommonFunctions;
import com.project.ad.mobility.view.navigation.workordertab.workorderdetails.fragmentdialog.DialogMpzFact;

import java.util.ArrayList;

public class WorkOrderTaskMpzAdapter extends RecyclerView.Adapter<WorkOrderTaskMpzAdapter.WorkOrderTaskMpzViewHolder> {

    /**
     * Stored by reference, not copied, and read directly by getItemCount and onBindViewHolder, so
     * a caller that changes this list must notify the adapter itself.
     */
    private final ArrayList<WorkOrderTaskMpzModel> mpzList;
    private final Context context;
    private final SqlOperation sql;
    /**
     * Serves both as the inflater's context and as the host for dialogs: its fragment manager
     * shows DialogMpzFact, and the warning alert is built on it.
     */
    private final Activity activity;

    public WorkOrderTaskMpzAdapter(Context context, Activity activity, ArrayList<WorkOrderTaskMpzModel> taskList) {
        this.context = context;
        this.mpzList = taskList;
        this.activity = activity;
        sql = new SqlOperation(context);
    }

    /**
     * Looks up the four text views once per inflated row, so binding only sets text and colours.
     */
    public static class WorkOrderTaskMpzViewHolder extends RecyclerView.ViewHolder {

        final TextView tv_mpz_plan_name;
        final TextView tv_mpz_plan_cnt;
        final TextView tv_mpz_fact_cnt;
        final TextView tv_mpz_fact_user;

        public WorkOrderTaskMpzViewHolder(View itemView) {
            super(itemView);
            tv_mpz_plan_name = itemView.findViewById(R.id.tv_work_order_task_mpz_name);
            tv_mpz_plan_cnt = itemView.findViewById(R.id.tv_work_order_task_mpz_plan_ellipse);
            tv_mpz_fact_cnt = itemView.findViewById(R.id.tv_work_order_task_mpz_fact_ellipse);
            tv_mpz_fact_user = itemView.findViewById(R.id.tv_work_order_task_mpz_fact_user);
        }
    }

    @NonNull
    @Override
    public WorkOrderTaskMpzViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The parent supplies layout params, but attachToRoot is false because RecyclerView
        // attaches the row itself; passing true would add the view twice.
        View view = LayoutInflater.from(activity).inflate(
                R.layout.item_work_order_task_mpz, parent,
                false);

        return new WorkOrderTaskMpzViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WorkOrderTaskMpzViewHolder holder, int position) {

        final WorkOrderTaskMpzModel workOrderTaskMpzModel = mpzList.get(position);

        try {

            holder.tv_mpz_plan_name.setText(workOrderTaskMpzModel.getMpzName());

            // Count and unit are split across two lines, e.g. cnt "12" with unit "pcs" shows as
            // "12", newline, "pcs".
            holder.tv_mpz_plan_cnt.setText(
                    workOrderTaskMpzModel.getCnt()+"\n"+workOrderTaskMpzModel.getUnitCode());

            // A null Ellipse fact means there is no request for this MPZ, and the fact text is
            // cleared.
            if(workOrderTaskMpzModel.getMpzEllipseFact() != null) {
                holder.tv_mpz_fact_cnt.setText(
                        workOrderTaskMpzModel.getMpzEllipseFact() +"\n"+
                                workOrderTaskMpzModel.getUnitCode());
            } else {
                holder.tv_mpz_fact_cnt.setText("");
            }

            // This compares against the four-letter text "null", not a null reference, so a model
            // holding that text gets an empty user-fact cell.
            if(!workOrderTaskMpzModel.getMpzUserFact().equals("null")){
                holder.tv_mpz_fact_user.setText(
                        workOrderTaskMpzModel.getMpzUserFact() +"\n"+
                                workOrderTaskMpzModel.getUnitCode());
            } else {
                holder.tv_mpz_fact_user.setText("");
            }

        } catch (Exception e) {
            // A failure while setting the texts is printed and shown to the user, and binding then
            // goes on to set the colours and the click listener.
            e.printStackTrace();
            CommonFunctions.showErrorClip(context,null,e);
        }

        // Status "0" is transparent, "1" is yellow and "2" is dark green. Any other value leaves
        // the background a recycled view already had.
        switch (workOrderTaskMpzModel.getStatusID()) {

            case "0":
                holder.itemView.setBackgroundResource(android.R.color.transparent);
                break;
            case "1":
                holder.itemView.setBackgroundResource(R.color.md_yellow_500);
                break;
            case "2":
                holder.itemView.setBackgroundResource(R.color.md_green_700);
                break;
        }

        // No request for this MPZ
        if (workOrderTaskMpzModel.getMpzEllipseFact() == null) {
            // Runs after the status switch, so grey overrides any status colour whenever the
            // Ellipse fact is null.
            holder.itemView.setBackgroundResource(R.color.md_grey_300);
        }

        //Incorrectly filled in
        if (Integer.parseInt(workOrderTaskMpzModel.getErrorCnt()) > 0) {
            holder.tv_mpz_fact_user.setBackgroundColor(Color.RED);
        } else {
            holder.tv_mpz_fact_user.setBackgroundColor(Color.TRANSPARENT);
        }

        // The listener captures this row's model. Both branches end by opening DialogMpzFact with
        // the same seven bundle keys and the same tag.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if(workOrderTaskMpzModel.getMpzEllipseFact() != null) {
                  Bundle bundle = new Bundle();
                  bundle.putString("mpz_id", workOrderTaskMpzModel.getMpzID());
                  bundle.putString("work_order_id", workOrderTaskMpzModel.getWorkOrderID());
                  bundle.putString("mpz_name", workOrderTaskMpzModel.getMpzName());
                  bundle.putString("plan_cnt", workOrderTaskMpzModel.getCnt());
                  bundle.putString("ellipse_fact_cnt", workOrderTaskMpzModel.getMpzEllipseFact());
                  bundle.putString("fact_cnt", workOrderTaskMpzModel.getMpzUserFact());
                  bundle.putString("unit_code", workOrderTaskMpzModel.getUnitCode());

                  DialogFragment dialog = new DialogMpzFact();
                  dialog.setArguments(bundle);
                  dialog.show(activity.getFragmentManager(), "TAG_DIALOG_MPZ_FACT");
              }

              else{
                  // The title and message tell the user this MPZ has no request, with its name in
                  // bold, and say the entered data can be sent once a write-off request arrives.
                  // Entry is still allowed through the OK button.
                  AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
                  alertDialog.setTitle("МПЗ без Заявки");
                  // From API 24 the two-argument fromHtml with the legacy mode flag is used, and
                  // older releases fall back to the one-argument overload.
                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                      alertDialog.setMessage(Html.fromHtml("По данному МПЗ: " + "<b> '"+workOrderTaskMpzModel.getMpzName()+"' "+ "</b>" + " отсутствует заявка. " +
                              "Занесенные данные можно будет отправить после получения заявки на списание МПЗ.", Html.FROM_HTML_MODE_LEGACY));
                  } else {
                      alertDialog.setMessage(Html.fromHtml("По данному МПЗ: " + "<b> '"+workOrderTaskMpzModel.getMpzName()+"' "+ "</b>" + " отсутствует заявка. " +
                              "Занесенные данные можно будет отправить после получения заявки на списание МПЗ."));
                  }
                  alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "ОК", new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int which) {
                          Bundle bundle = new Bundle();
                          bundle.putString("mpz_id", workOrderTaskMpzModel.getMpzID());
                          bundle.putString("work_order_id", workOrderTaskMpzModel.getWorkOrderID());
                          bundle.putString("mpz_name", workOrderTaskMpzModel.getMpzName());
                          bundle.putString("plan_cnt", workOrderTaskMpzModel.getCnt());
                          // Always null in this branch, because the alert is only reached when the
                          // Ellipse fact is null.
                          bundle.putString("ellipse_fact_cnt", workOrderTaskMpzModel.getMpzEllipseFact());
                          bundle.putString("fact_cnt", workOrderTaskMpzModel.getMpzUserFact());
                          bundle.putString("unit_code", workOrderTaskMpzModel.getUnitCode());
                          DialogFragment dialogMPZDate = new DialogMpzFact();
                          dialogMPZDate.setArguments(bundle);
                          dialogMPZDate.show(activity.getFragmentManager(), "TAG_DIALOG_MPZ_FACT");

                      }
                  });
                  alertDialog.show();

              }


            }

        });
    }

    @Override
    public int getItemCount() {
        return mpzList.size();
    }
}
