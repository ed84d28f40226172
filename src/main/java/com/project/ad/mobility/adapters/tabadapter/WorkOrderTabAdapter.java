/*
 * Shows a list of work orders as cards in a RecyclerView and connects each card's actions to the
 * local database through SqlOperation and to the host WorkOrderTabFragment. onBindViewHolder fills
 * a recycled holder from one WorkOrderTaskModel. It picks the icon colour and the visibility from
 * two status codes, reformats the dates and builds the title. It then attaches fresh listeners
 * that capture that row's model: the favourite toggle, the passport download, the tap that opens
 * details, the long-press menu and the more-actions popup. The row list and the single
 * SqlOperation are shared by every listener, so edits made in one listener show up on later binds.
 */
package com.project.ad.mobility.adapters.tabadapter;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.project.ad.mobility.R;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.model.modeltab.WorkOrderTaskModel;
import com.project.ad.mobility.util.CommonFunctions;
import com.project.ad.mobility.util.SingleToast;
import com.project.ad.mobility.view.navigation.workordertab.WorkOrderTabFragment;
import com.project.ad.mobility.view.navigation.workordertab.equipmenttab.TabEquipment;
import com.project.ad.mobility.view.navigation.workordertab.workorderdetails.WorkOrderDetailedActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class WorkOrderTabAdapter extends RecyclerView.Adapter<WorkOrderTabAdapter.WorkOrderTabViewHolder> {
    private final Context context;
    private final WorkOrderTabFragment fragment;
    /**
     * A single SqlOperation is created per adapter and shared by every row's listeners. It serves
     * the favourite updates, the task queries, the delete and the transaction around the detail
     * download.
     */
    final private SqlOperation sql;
    /**
     * Not final because setModelArray swaps it. Listeners read this field when they are clicked,
     * not when they are bound, so they act on whichever list is current at that moment.
     */
    private ArrayList<WorkOrderTaskModel> jobList;

    /**
     * The list reference is stored as given, so favourite flags set and rows removed here change
     * the caller's list object too.
     */
    public WorkOrderTabAdapter(Context context, WorkOrderTabFragment fragment, ArrayList<WorkOrderTaskModel> jobList) {
        this.context = context;
        this.jobList = jobList;
        this.fragment = fragment;
        sql = new SqlOperation(this.context);
    }

    /**
     * Only replaces the reference and does not notify. The RecyclerView shows the new list after
     * the caller triggers a notify call or a rebind.
     */
    public void setModelArray(ArrayList<WorkOrderTaskModel> modelArray) {
        this.jobList = modelArray;
    }

    @NonNull
    @Override
    public WorkOrderTabViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The parent is passed so the row gets its layout params, but attachToRoot is false
        // because RecyclerView attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_work_order_tab, viewGroup, false);
        return new WorkOrderTabViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull WorkOrderTabViewHolder holder, int position) {
        // Every listener below captures this model, so clicks act on the data this holder was last
        // bound with.
        final WorkOrderTaskModel workOrderModel = jobList.get(position);

        // Maps the sync status to the download icon: SUCCESS is green, ERROR is red, PROCESS is
        // yellow, and any other value is black. A String switch needs a non-null code.
        String statusCode = workOrderModel.getStatusCode();
        switch (statusCode) {
            case "SUCCESS":
                holder.btn_upload_detail.setImageResource(R.drawable.ic_download_green);
                break;
            case "ERROR":
                holder.btn_upload_detail.setImageResource(R.drawable.ic_download_red);
                break;
            case "PROCESS":
                holder.btn_upload_detail.setImageResource(R.drawable.ic_download_yellow);
                break;
            default:
                holder.btn_upload_detail.setImageResource(R.drawable.ic_download_black);
                break;
        }
        // Status "3" hides the download button and the more-actions popup, and every other value
        // shows them. Both branches set visibility because holders are recycled, and a view hidden
        // for one row would otherwise stay hidden for the next.
        final String statusID = workOrderModel.getWorkOrderStatusCode();
        switch (statusID) {
            case "3":
                holder.btn_upload_detail.setVisibility(View.GONE);
                holder.tv_show_more.setVisibility(View.GONE);
                break;
            default:
                holder.btn_upload_detail.setVisibility(View.VISIBLE);
                holder.tv_show_more.setVisibility(View.VISIBLE);
                break;
        }

        // Converts the stored yyyy-MM-dd dates to dd.MM.yyyy for display.
        SimpleDateFormat fromUser = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat myFormat = new SimpleDateFormat("dd.MM.yyyy");
        String reformattedDateBegin = null;
        String reformattedDateEnd = null;
        // date_create is shown as stored: it may be null or in either request_tab format.
        String reformattedDateCreate = workOrderModel.getDateCreate();
        // Both dates are parsed in one try. If the begin date fails, the end date is never tried
        // and both stay null. If only the end date fails, the begin date is kept. A null part
        // shows as the text "null" in the dates line and in the detail extra.
        try {
            reformattedDateBegin = myFormat.format(fromUser.parse(workOrderModel.getBeginDate()));
            reformattedDateEnd = myFormat.format(fromUser.parse(workOrderModel.getEndDate()));
        } catch (ParseException e) {
            e.printStackTrace();
            CommonFunctions.showErrorClip(context, null, e);
        }

        // With a positive error count the title gets the count appended, so code X with errorCnt
        // "2" shows "№ X - 2". The error count must be a numeric string, because parseInt here is
        // outside any try.
        if (Integer.parseInt(workOrderModel.getErrorCnt()) > 0) {
            holder.tv_title.setText("№ " + workOrderModel.getWorkOrderCode() + " - " + workOrderModel.getErrorCnt());
            holder.tv_title.setTextColor(Color.RED);
        } else {
            holder.tv_title.setText("№ " + workOrderModel.getWorkOrderCode());
        }

        // The colour is set again in both branches so that a recycled holder whose title was red
        // goes back to black when the count is zero.
        try {
            if (Integer.parseInt(workOrderModel.getErrorCnt()) > 0) {
                holder.tv_title.setTextColor(Color.RED);
            } else {
                holder.tv_title.setTextColor(Color.BLACK);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonFunctions.showErrorClip(context, null, e);
        }

        holder.tv_rz_type.setText(workOrderModel.getWorkOrderTypeDesc());
        holder.tv_toir_type.setText(workOrderModel.getMaintTypeDesc());
        holder.tv_equipment.setText("Оборудование: " + workOrderModel.getEquipmentName());
        holder.tv_dates.setText(reformattedDateBegin + " - " + reformattedDateEnd);
        holder.tv_unit.setText(workOrderModel.getUnitCnt() + " " + workOrderModel.getUnitCode());
        holder.tv_curator.setText(workOrderModel.getCurator());
        holder.tv_work_desc.setText("Описание: " + workOrderModel.getWorkOrderDesc());
        holder.tv_date_sync.setText(reformattedDateCreate);

        // Only the exact value "1" checks the box; any other value clears it, which also resets a
        // recycled holder.
        if (workOrderModel.getFavorite().equals("1")) {
            holder.cb_favorite.setChecked(true);
        } else {
            holder.cb_favorite.setChecked(false);
        }

        holder.cb_favorite.setTag(position);//запоминаем позицию элемента в тэге
        // On click the CheckBox has already toggled, so isChecked gives the new state. That state
        // is written to is_favorite for this work order and mirrored into the list at the tagged
        // position. The mirror lets later rebinds show the same state without reloading from the
        // database.
        holder.cb_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer pos = (Integer) holder.cb_favorite.getTag();//получаем тэг
                if (holder.cb_favorite.isChecked()) {
                    String insertFavorite = "UPDATE work_order_tab SET is_favorite = 1 WHERE work_order_id = " + workOrderModel.getWorkOrderId();
                    sql.insertFavorite(insertFavorite);

                    jobList.get(pos).setFavorite("1");
                } else {
                    String insertFavorite = "UPDATE work_order_tab SET is_favorite = 0 WHERE work_order_id = " + workOrderModel.getWorkOrderId();
                    sql.insertFavorite(insertFavorite);

                    jobList.get(pos).setFavorite("0");
                }
            }
        });

        holder.btn_upload_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time from the captured model, not from the bind-time local of the
                // same name.
                String statusID = workOrderModel.getWorkOrderStatusCode();
                String query = "select work_order_task_id from work_order_task_tab where work_order_id = ? AND is_start = 'true'";
                sql.getSP(query, new String[]{workOrderModel.getWorkOrderId()});

                // Three outcomes: a closed work order (status "2") is refused, an order whose data
                // is currently being sent is refused, and otherwise a confirmation dialog is
                // shown.
                if (statusID.equals("2")) {
                    SingleToast.show(context, "РЗ закрыто. Отказано в повторном получении паспорта РЗ", Toast.LENGTH_LONG);
                } else if (!sql.isWorkInSendStatus(workOrderModel.getWorkOrderId())) {
                    new AlertDialog.Builder(context)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle("Получить паспорт РЗ!")
                            .setMessage("Подтвердите")
                            .setPositiveButton("Да", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        // The fragment fetches the work order details through this
                                        // same SqlOperation inside a transaction. commit is
                                        // reached only if getDetailWorkOrder returns without
                                        // throwing. endTransaction runs in finally in both cases,
                                        // and any exception is reported via showErrorClip.
                                        sql.beginTransaction();
                                        fragment.getDetailWorkOrder(sql, workOrderModel.getWorkOrderId(), false);
                                        sql.commit();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        CommonFunctions.showErrorClip(context, null, e);
                                    } finally {
                                        sql.endTransaction();
                                    }
                                }
                            })
                            .setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                } else {
                    SingleToast.show(context, "По этому РЗ отправляются данные. Отказано в повторном получении паспорта РЗ", Toast.LENGTH_LONG);
                }
            }
        });

        // Copied into effectively final locals because the anonymous listener below cannot capture
        // the originals, which are reassigned inside the try.
        String finalReformattedDateBegin = reformattedDateBegin;
        String finalReformattedDateEnd = reformattedDateEnd;

        // A tap opens the detail screen only when the local database holds at least one task for
        // this work order; otherwise a toast reports that the passport is missing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String query = "" +
                        "SELECT count(work_order_task_id) AS task_cnt\n" +
                        "  FROM work_order_task_tab\n" +
                        " WHERE work_order_id = ?;\n";

                // getSP returns the row as a map keyed by column name, so the count is read
                // through its alias task_cnt as a string.
                HashMap<String, String> task_cnt = sql.getSP(query, new String[]{workOrderModel.getWorkOrderId()});
                if (Integer.parseInt(task_cnt.get("task_cnt")) > 0) {
                    // The detail screen receives the card's display values, including the already
                    // reformatted date range, plus both the status ID and the status code.
                    Intent intent = new Intent(context, WorkOrderDetailedActivity.class);
                    intent.putExtra("work_order_id", workOrderModel.getWorkOrderId());
                    intent.putExtra("work_order_code", workOrderModel.getWorkOrderCode());

                    intent.putExtra("work_order_type", workOrderModel.getWorkOrderTypeDesc());
                    intent.putExtra("work_order_toir_type", workOrderModel.getMaintTypeDesc());
                    intent.putExtra("work_order_equipment", workOrderModel.getEquipmentName());
                    intent.putExtra("work_order_unit", workOrderModel.getUnitCnt() + " " + workOrderModel.getUnitCode());
                    intent.putExtra("work_order_curator", workOrderModel.getCurator());
                    intent.putExtra("work_order_dates", finalReformattedDateBegin + " - " + finalReformattedDateEnd);

                    intent.putExtra("work_order_status", workOrderModel.getWorkOrderStatusID());
                    intent.putExtra("work_order_desc", workOrderModel.getWorkOrderDesc());
                    intent.putExtra("work_order_status_code", workOrderModel.getWorkOrderStatusCode());

                    context.startActivity(intent);
                } else {
                    SingleToast.show(context, "Отсутствует паспорт РЗ", Toast.LENGTH_SHORT);
                }

            }
        });

        // The long-press menu depends on the current status code: "3" offers only deletion, while
        // "1" and "2" offer copying the code and opening the equipment passport.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String statusID = workOrderModel.getWorkOrderStatusCode();
                switch (statusID) {
                    case "3":
                        final CharSequence[] deleteItems = {"Удалить РЗ"};
                        android.app.AlertDialog.Builder deleteBuilder = new android.app.AlertDialog.Builder(context);
                        deleteBuilder.setItems(deleteItems, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int item) {
                                if (deleteItems[item].equals("Удалить РЗ")) {
                                    // Removes the work order from work_order_tab first, then drops
                                    // the item at the bound position from the list and notifies
                                    // the RecyclerView so the remaining rows are re-laid out.
                                    String query = "DELETE FROM work_order_tab WHERE work_order_id = ?";
                                    sql.execSP(query, new String[]{workOrderModel.getWorkOrderId()});
                                    jobList.remove(position);
                                    notifyItemRemoved(position);
                                    notifyItemRangeChanged(position, jobList.size());
                                    notifyItemRemoved(position);
                                    notifyDataSetChanged();
                                }
                            }
                        });
                        deleteBuilder.show();
                        return true;
                    // Codes "1" and "2" fall through to the same menu.
                    case "1":
                    case "2":
                        final CharSequence[] items = {"Скопировать номер РЗ", "Паспорт Оборудования"};
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int item) {
                                // Items are matched by their label text, so each label here must
                                // stay identical to the corresponding string in the items array
                                // above.
                                if (items[item].equals("Паспорт Оборудования")) {
                                    showEquipment(workOrderModel.getEquipmentID(), workOrderModel.getEquipmentName(),
                                            workOrderModel.getEquipmentCode(), workOrderModel.getWorkOrderCode());
                                }
                                if (items[item].equals("Скопировать номер РЗ")) {
                                    // Places the work order code on the clipboard as plain text,
                                    // using the Russian confirmation phrase as the clip label.
                                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText("Код РЗ скопирован", workOrderModel.getWorkOrderCode());
                                    clipboard.setPrimaryClip(clip);
                                }
                            }
                        });
                        builder.show();
                        return true;
                }
                // For any other code, returning false leaves the long press unconsumed.
                return false;
            }
        });

        // The popup is anchored to the more-actions view and inflated from
        // menu_item_work_order_more on every click.
        holder.tv_show_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(context, holder.tv_show_more);
                popup.inflate(R.menu.menu_item_work_order_more);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Showing equipment opens the local passport directly. Getting equipment
                        // first asks for confirmation, because the fetch goes to the server
                        // through the fragment.
                        switch (item.getItemId()) {
                            case R.id.action_item_work_order_show_equipment:
                                showEquipment(workOrderModel.getEquipmentID(), workOrderModel.getEquipmentName(),
                                        workOrderModel.getEquipmentCode(), workOrderModel.getWorkOrderCode());
                                break;
                            case R.id.action_item_work_order_get_equipment:
                                new AlertDialog.Builder(context)
                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                        .setTitle("Подтвердите получение паспорта РЗ!")
                                        .setMessage("требуется интернет*")
                                        .setPositiveButton("Да", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    // Only exceptions thrown synchronously by
                                                    // getEquipmentFromServer are caught here and
                                                    // reported via showErrorClip.
                                                    syncEquipment();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    CommonFunctions.showErrorClip(context, null, e);
                                                }
                                            }
                                        })
                                        .setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        })
                                        .show();
                                break;
                        }
                        // Returns false for every item, including the two handled above.
                        return false;
                    }
                });
                popup.show();
            }

            // Declared inside the anonymous listener, so only this popup's code can call it.
            private void syncEquipment() {
                fragment.getEquipmentFromServer(workOrderModel.getWorkOrderId());
            }
        });
    }

    /**
     * Shared by the long-press menu and the popup. It opens TabEquipment with the equipment ID,
     * name and code plus the work order code as string extras.
     */
    private void showEquipment(String equipment_id, String equipment_name, String equipment_code, String work_order_code) {
        Intent intent = new Intent(context, TabEquipment.class);

        intent.putExtra("equipment_id", equipment_id);
        intent.putExtra("equipment_name", equipment_name);
        intent.putExtra("equipment_code", equipment_code);
        intent.putExtra("work_order_code", work_order_code);

        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        // Reads the current list, so after setModelArray the count follows the new list.
        return jobList.size();
    }

    /**
     * Looks up every child view once per inflated row, so each bind only sets values and
     * listeners.
     */
    public static class WorkOrderTabViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout view;
        final TextView tv_title;
        final TextView tv_work_desc;
        final TextView tv_rz_type;
        final TextView tv_toir_type;
        final TextView tv_dates;
        final TextView tv_equipment;
        final TextView tv_unit;
        final TextView tv_curator;
        final TextView tv_date_sync;
        final ImageButton btn_upload_detail;
        final CheckBox cb_favorite;
        final TextView tv_show_more;

        WorkOrderTabViewHolder(View itemView) {
            super(itemView);

            view = itemView.findViewById(R.id.ll_work_order_active_view);
            tv_title = itemView.findViewById(R.id.tv_work_order_active_title);
            tv_work_desc = itemView.findViewById(R.id.tv_work_order_desc);
            tv_rz_type = itemView.findViewById(R.id.tv_work_order_type);
            tv_toir_type = itemView.findViewById(R.id.tv_work_order_toir_type);
            tv_dates = itemView.findViewById(R.id.tv_work_order_active_dates);
            tv_equipment = itemView.findViewById(R.id.tv_work_order_active_equipment);
            tv_unit = itemView.findViewById(R.id.tv_work_order_unit);
            tv_curator = itemView.findViewById(R.id.tv_work_order_curator);
            tv_date_sync = itemView.findViewById(R.id.tv_work_order_date_sync_passport);
            btn_upload_detail = itemView.findViewById(R.id.btn_work_order_upload_detail);
            cb_favorite = itemView.findViewById(R.id.cb_work_order_favorite);
            tv_show_more = itemView.findViewById(R.id.btn_work_order_show_more);
        }
    }
}
