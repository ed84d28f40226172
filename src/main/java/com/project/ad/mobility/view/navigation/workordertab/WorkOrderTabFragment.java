/*
 * Shows one tab of a work-order list, read from a local SQLite store through SqlOperation, and
 * lets the user filter it, mark favourites, add an unplanned work order, and queue server requests
 * for a single order or the whole list. The filter state (date range, search text, favourite flag)
 * lives in shared preferences, so the filter dialog, the menu toggle and the list query all meet
 * there rather than in fields. Each refresh runs through showAllWorkOrders: it first rebuilds the
 * info label, then re-runs the query into the shared list that backs the adapter. Server work is
 * either queued as a request row plus a scheduled sync through CommonFunctions, or, for lookup by
 * code, sent directly with Retrofit and RxJava before it is queued.
 */
package com.project.ad.mobility.view.navigation.workordertab;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.project.ad.mobility.R;
import com.project.ad.mobility.adapters.tabadapter.WorkOrderTabAdapter;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.db.SqlOperationSettings;
import com.project.ad.mobility.model.WorkOrderIDModel;
import com.project.ad.mobility.model.modeltab.WorkOrderTaskModel;
import com.project.ad.mobility.networkapi.RetrofitApiInterface;
import com.project.ad.mobility.util.CommonFunctions;
import com.project.ad.mobility.util.DateFormat;
import com.project.ad.mobility.util.IMEIReader;
import com.project.ad.mobility.util.OkHttpClientFactory;
import com.project.ad.mobility.util.SharedPreferenceEditor;
import com.project.ad.mobility.view.search.SearchActivity;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Fragment for one work-order tab; the tab is chosen by the "tabName" argument, which also feeds
 * the SQL status filter and the sync tags.
 */
public class WorkOrderTabFragment extends Fragment implements View.OnClickListener
{
    public static String  sURL;
    private static String sIMEI;
    /**
     * Read from the fragment arguments and used as the first query parameter: "ACTIVE" selects
     * status 1, "FINISHED" selects 2, and any other value, including "UNPLANNED" and the default
     * "nothing", selects 3.
     */
    private String tabName;
    /**
     * Filled from the settings store in onCreate; getDetailWorkOrder declares a local of the same
     * name and builds its URL from preferences instead of from this field.
     */
    private static String sSERVER;
    private RecyclerView                recyclerView;
    private WorkOrderTabAdapter         mAdapter;
    /**
     * One list instance that is handed to the adapter in onCreate and then cleared and refilled in
     * place by getWorkOrderListModel on every refresh.
     */
    private ArrayList<WorkOrderTaskModel> work_order_model;
    private SwipeRefreshLayout          swipeContainer;
    /**
     * Local database helper used for queries and inserts; getEquipmentFromServer replaces it with
     * a fresh instance.
     */
    private SqlOperation                sql;
    private SqlOperationSettings        sqlMobility;
    /**
     * Held so that checkIsFavorite can change the star icon; it is null until onCreateOptionsMenu
     * runs, so checkIsFavorite must not be called before that.
     */
    private Menu                        menu;
    private TextView                    emptyView;
    /**
     * Looked up in the host activity's layout, not in this fragment's view; only the UNPLANNED tab
     * attaches a listener to it.
     */
    FloatingActionButton fabWorkOrderAdd;

    TextView             tvListInfo;

    /**
     * Both fields are set while the unplanned dialog is open, and onActivityResult fills them with
     * the equipment picked in SearchActivity.
     */
    EditText             equipmentText;
    String               unplannedEquipmentID;
    TelephonyManager     telephonyManager;
    /**
     * Kept as a field so the asynchronous lookup in getDetailWorkOrder can close the dialog once
     * the order has been queued.
     */
    Dialog               workOrderCodeDialog = null;
    /**
     * Only the most recent lookup subscription is kept, and it is disposed in onDestroy so no
     * callback reaches a destroyed fragment.
     */
    private Disposable   workOrderCodeDisposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The database helpers and the adapter are created here, before any view exists; the
        // view-dependent setup waits for onViewCreated.
        sql = new SqlOperation(getContext());
        sqlMobility = new SqlOperationSettings(getActivity());
        sSERVER = sqlMobility.getServer();

        work_order_model = new ArrayList<>();
        // The adapter receives the same list object that getWorkOrderListModel later fills, so the
        // adapter and the query share one backing list.
        mAdapter = new WorkOrderTabAdapter(getContext(),WorkOrderTabFragment.this ,work_order_model);

        sIMEI = IMEIReader.getIMEI(getContext());

        //Разрешение на наличие меню
        setHasOptionsMenu(true);

        // getArguments() must be non-null here, so the fragment has to be created with an
        // arguments bundle; a missing key falls back to "nothing", which the query treats like any
        // status-3 tab.
        tabName =getArguments().getString("tabName", "nothing");

    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_work_order_tab, menu);
        // The menu is stored before checkIsFavorite runs, because that method calls findItem on
        // this field.
        this.menu=menu;
        checkIsFavorite();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override

    public boolean onOptionsItemSelected(MenuItem item) {
        // Two separate helper instances are used only by the check_sql_object menu action below.
        SqlOperation sql3;
        SqlOperation sql4;


        switch (item.getItemId()) {
            case R.id.action_work_order_active_filter:
                showFilterDialog();
                return true;
            case R.id.action_work_order_active_show_favorite:
                // The stored flag can be "1", "0" or "false"; both "0" and "false" count as off,
                // so the first tap on a fresh install turns favourites on.
                String is_favorite=SharedPreferenceEditor.getFromSharedPreference(getContext(),"work_order_is_favorite");
                if (is_favorite.equals("0") || is_favorite.equals("false")) {

                    SharedPreferenceEditor.setToSharedPreference(getContext(),"work_order_is_favorite","1");
                    Toast.makeText(getActivity(), "Показаны только избранные РЗ!", Toast.LENGTH_SHORT).show();

                } else {
                    SharedPreferenceEditor.setToSharedPreference(getContext(),"work_order_is_favorite","0");
                    Toast.makeText(getActivity(), "Показаны все РЗ!", Toast.LENGTH_SHORT).show();
                }

                checkIsFavorite();

                // Detaching and reattaching recreates this fragment's view, so onViewCreated runs
                // again and reloads the list with the new favourite flag.
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.detach(this).attach(this).commit();

                return true;
            case R.id.action_work_order_get_one:
                showGetOneWorkOrderDialog();
                return true;
            case R.id.action_work_order_get_list:
                getWorkOrderList();

                return true;
            case R.id.action_work_order_refresh:
                showAllWorkOrders();
                Toast.makeText(getContext(), "Список обновлен" , Toast.LENGTH_SHORT).show();
                return true;
            case R.id.action_work_order_check_sql_object:
                // Inserts two div_tab rows with fixed ids 1001 and 1002 through two different
                // helpers, each inside its own transaction; sql4 is committed while sql3 is only
                // ended, so what is stored depends on how SqlOperation handles each call.
                sql3=new SqlOperation(getContext());
                sql4=new SqlOperation(getContext());
                sql3.beginTransaction();
                ContentValues val=new ContentValues();
                val.put("div_id", 1001);
                val.put("div_name", "test1");
                val.put("div_code","10001");
                val.put("is_active",1);
                sql3.insertSP("div_tab",val);
                sql4.beginTransaction();
                val=new ContentValues();
                val.put("div_id", 1002);
                val.put("div_name", "test2");
                val.put("div_code","10002");
                val.put("is_active",1);
                sql4.insertSP("div_tab",val);
                sql4.commit();
                sql3.endTransaction();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Picks the star icon from the stored flag: "0" and "false" show an empty star, "1" shows a
     * filled one, and any other value leaves the icon as it is.
     */
    private void checkIsFavorite(){
        String is_favorite=SharedPreferenceEditor.getFromSharedPreference(getContext(),"work_order_is_favorite");
        switch (is_favorite){
            case("0"):
                menu.findItem(R.id.action_work_order_active_show_favorite).setIcon(ContextCompat.getDrawable(getActivity(),(R.drawable.ic_star_border)));
                break;
            case("false"):
                menu.findItem(R.id.action_work_order_active_show_favorite).setIcon(ContextCompat.getDrawable(getActivity(),(R.drawable.ic_star_border)));
                break;
            case("1"):
                menu.findItem(R.id.action_work_order_active_show_favorite).setIcon(ContextCompat.getDrawable(getActivity(),(R.drawable.ic_star)));
                break;
        }
    }



    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        //  Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_work_order_tab, container, false);
    }

    /**
     * Binds the list views and then loads the data; showAllWorkOrders needs recyclerView,
     * emptyView, tvListInfo and fabWorkOrderAdd, so it must come after all of the lookups above.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //Находим RecyclerView

        recyclerView = view.findViewById(R.id.rv_work_order_active);
        emptyView = view.findViewById(R.id.ev_work_order_list);

        tvListInfo = view.findViewById(R.id.tv_work_order_list_info);

        //Устанавливаем метод отображения (список)
        GridLayoutManager gridLayout = new GridLayoutManager(getActivity(), 1);
        // A grid with a span count of 1 lays the rows out as a single vertical column, and its
        // orientation also sets the direction of the divider lines.
        recyclerView.setLayoutManager(gridLayout);
        recyclerView.setHasFixedSize(true);

        //сепараторы в виде линии
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(
                recyclerView.getContext(),
                gridLayout.getOrientation());
        recyclerView.addItemDecoration(mDividerItemDecoration);

        // Taken from the activity because the add button belongs to the activity layout; if the
        // activity has no such view this stays null and only the UNPLANNED tab dereferences it.
        fabWorkOrderAdd = getActivity().findViewById(R.id.fab_work_order_add);

        showAllWorkOrders();

    }

    /**
     * Builds the two-line header from the stored date range and the creation time of the newest
     * request of type 31, or a placeholder when no such request exists.
     */
    private void setListInformation(){
        SharedPreferenceEditor.getFromSharedPreference(getContext(),"work_order_search_text");
        String date_begin = SharedPreferenceEditor.getFromSharedPreference(getContext(),"work_order_date_begin");
        String date_end = SharedPreferenceEditor.getFromSharedPreference(getContext(),"work_order_date_end");

        // The newest request is the one with the highest request_id, not the latest date_create,
        // and LIMIT 1 keeps just that row.
        String sql_query="SELECT date_create\n" +
                "  FROM request_tab\n" +
                " WHERE request_type_id = 31\n" +
                " ORDER BY request_id DESC\n" +
                " LIMIT 1;\n";

        Map<String, ?> request = sql.getSP(sql_query);

        // The map comes from a single-row query; when no request matches, the key is absent and
        // last_update stays null.
        String last_update = (String) request.get("date_create");

        if(last_update!=null) {
            try {
                // Converts the database form yyyy-MM-dd HH:mm:ss to dd.MM.yyyy HH:mm:ss for
                // display; any parse failure falls back to the placeholder text.
                last_update = DateFormat.dateFormatConverter("yyyy-MM-dd HH:mm:ss", "dd.MM.yyyy HH:mm:ss", last_update);
            } catch (Exception e) {
                last_update = null;
            }
        }

        // The range is shown as stored; showAllWorkOrders calls this before getWorkOrderListModel
        // writes the default month range, so on the very first display the label shows the stored
        // values as they were at that moment.
        tvListInfo.setText("Фильтр: " + date_begin + " - " + date_end);
        tvListInfo.append("\nПоследнее получение списка РЗ: " + ((last_update==null)?"Не запрошен":last_update));

    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is also loaded in onViewCreated, so when the fragment is first shown the query
        // runs twice, once from each method.
        showAllWorkOrders();

    }

    @Override
    public void onDestroy() {
        if (workOrderCodeDisposable != null) {
            workOrderCodeDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Opens a dialog for entering a work-order code; a non-empty code starts the server lookup,
     * and an empty field makes the tap do nothing.
     */
    private void showGetOneWorkOrderDialog() {
        workOrderCodeDialog = new Dialog(getContext());
        workOrderCodeDialog.setContentView(R.layout.dialog_work_order_get_one);

        EditText edSearchText = workOrderCodeDialog.findViewById(R.id.et_dialog_work_order_get_one);
        Button submitButton = workOrderCodeDialog.findViewById(R.id.btn_dialog_work_order_get_one_accept);

        submitButton.setOnClickListener(v -> {
            if (submitButton.isEnabled()) {
                if (edSearchText.length() > 0) {

                    // Passing true sends the code to the server to resolve it to an id, rather
                    // than treating the text as an id already known.
                    getDetailWorkOrder(sql, edSearchText.getText().toString(), true);
                }
            } else {
                Toast.makeText(getContext(), "Не все данные заполнены", Toast.LENGTH_SHORT).show();
            }
        });

        workOrderCodeDialog.show();
        // Window size is set after show(), once the dialog window exists, to stretch it to the
        // full width.
        workOrderCodeDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }


    /**
     * Refreshes the header first and then the list, both from the current preference values.
     */
    public void showAllWorkOrders() {
        setListInformation();
        setWorkOrderListAdapter(getWorkOrderListModel());
    }

    /**
     * Runs the filtered query and rebuilds the shared list; it also attaches the add button's
     * listener for the UNPLANNED tab and shows the empty view when no row matches.
     */
    private ArrayList<WorkOrderTaskModel> getWorkOrderListModel() {
        String sql_query;

        // Clearing the shared list first means the adapter's list is empty until the loop below
        // refills it.
        work_order_model.clear();

        switch (tabName){
            case "UNPLANNED":
                // A new listener replaces the previous one on each refresh, so repeated refreshes
                // leave only one handler on the button.
                fabWorkOrderAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        addUnplannedWorkOrder();
                    }
                });
                break;
            default:
                break;
        }

        String date_begin = SharedPreferenceEditor.getFromSharedPreference(getContext(),"work_order_date_begin");
        String date_end = SharedPreferenceEditor.getFromSharedPreference(getContext(),"work_order_date_end");
        String is_favorite=SharedPreferenceEditor.getFromSharedPreference(getContext(),"work_order_is_favorite");
        String search_text=SharedPreferenceEditor.getFromSharedPreference(getContext(),"work_order_search_text");

        //Значения по умолчанию
        //Получение записей за текущий месяц

        final Calendar c = Calendar.getInstance();
        // Day 1 of the current month gives the default start; the end is the last day of the
        // month, taken from getActualMaximum, so a 30-day month ends on day 30.
        c.set(Calendar.DATE, 1);
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
        String dateMonthAgo = format.format(c.getTime());
        c.set(Calendar.DATE, Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH));
        String currentDate = format.format(c.getTime());

        //Проверяем первоначальное значение
        if (date_begin.equals("false")) {
            //Записываем по умолчанию дату начала месяца
            SharedPreferenceEditor.setToSharedPreference(getContext(),"work_order_date_begin",dateMonthAgo);
            date_begin=dateMonthAgo;
        }
        if (date_end.equals("false")) {
            //Записываем по умолчанию дату конца месяца
            SharedPreferenceEditor.setToSharedPreference(getContext(),"work_order_date_end",currentDate);
            date_end=currentDate;
        }
        // An unset favourite flag becomes "0", which the query's CASE treats as no favourite
        // filter.
        if (is_favorite.equals("false")) {
            is_favorite="0";
        }
        // An empty search text becomes the pattern "%%" below, which matches any non-null code or
        // equipment name.
        if (search_text.equals("false")) {
            search_text="";
        }


        // Stored dates are dd.MM.yyyy, while the database compares yyyy-MM-dd text, so the order
        // of the parts is swapped before binding.
        date_begin = formatDateForSql(date_begin);
        date_end = formatDateForSql(date_end);

        WorkOrderTaskModel model;

        // Joins each work order to its lookup tables, to its newest request (highest request_id
        // per work_order_id) for status and date, and to a count of its WORK_ORDER-group requests
        // with status_id 3, exposed as error_cnt. The curator is the employee's surname with
        // initials when employee_id is set, otherwise the work group name. The six ? placeholders
        // follow the argument order of the readSP call below.
        sql_query = "SELECT t.*,\n" +
                "       t1.equipment_id,\n" +
                "       t1.equipment_name,\n" +
                "       t1.equipment_ref_inv,\n" +
                "       t1.simple_code,\n" +
                "       t2.work_order_type,\n" +
                "       t2.work_order_type_desc,\n" +
                "       t3.maint_type,\n" +
                "       t3.maint_type_desc,\n" +
                "       t4.div_name,\n" +
                "       ifnull(t5.unit_code, '') unit_code,\n" +
                "       ifnull(t.unit_cnt, '') unit_cnt,\n" +
                "       t9.status_code,\n" +
                "       t8.date_create,\n" +
                "       t10.work_order_status_desc,\n" +
                "       CASE WHEN t.employee_id IS NOT NULL THEN t6.last_name || ' ' || coalesce(substr(t6.first_name, 1, 1), '') || ' ' || coalesce(substr(t6.middle_name, 1, 1), '') ELSE t7.work_group END curator,\n" +
                "       ifnull(t_error.cnt,0) error_cnt\n" +
                "  FROM work_order_tab t\n" +
                "       LEFT JOIN\n" +
                "       equipment_tab t1 ON t.equipment_id = t1.equipment_id\n" +
                "       LEFT JOIN\n" +
                "       work_order_type_tab t2 ON t.work_order_type_id = t2.work_order_type_id\n" +
                "       LEFT JOIN\n" +
                "       maint_type_tab t3 ON t.maint_type_id = t3.maint_type_id\n" +
                "       LEFT JOIN\n" +
                "       div_tab t4 ON t.div_id = t4.div_id\n" +
                "       LEFT JOIN\n" +
                "       work_unit_tab t5 ON t.unit_id = t5.unit_id\n" +
                "       LEFT JOIN\n" +
                "       employee_tab t6 ON t.employee_id = t6.employee_id\n" +
                "       LEFT JOIN\n" +
                "       work_group_tab t7 ON t.work_group_id = t7.work_group_id\n" +
                "       LEFT JOIN\n" +
                "       work_order_status_tab t10 ON t.work_order_status_id = t10.work_order_status_id\n" +
                "       LEFT JOIN\n" +
                "       (\n" +
                "           SELECT a.work_order_id,\n" +
                "                  a.status_id,\n" +
                "                  a.date_create\n" +
                "             FROM request_tab a\n" +
                "            WHERE a.request_id IN (\n" +
                "                      SELECT max(t.request_id) request_id\n" +
                "                        FROM request_tab t\n" +
                "                       GROUP BY t.work_order_id\n" +
                "                  )\n" +
                "       )\n" +
                "       t8 ON t.work_order_id = t8.work_order_id\n" +
                "       LEFT JOIN\n" +
                "       status_tab t9 ON t8.status_id = t9.status_id\n" +
                "       LEFT JOIN\n" +
                "       (\n" +
                "           SELECT count(1) cnt,\n" +
                "                  t.work_order_id\n" +
                "             FROM request_tab t,\n" +
                "                  request_type_tab t1\n" +
                "            WHERE t.request_type_id = t1.request_type_id AND \n" +
                "                  t.status_id = 3 AND \n" +
                "                  t1.group_name = 'WORK_ORDER'\n" +
                "            GROUP BY t.work_order_id\n" +
                "       )\n" +
                "       t_error ON t.work_order_id = t_error.work_order_id\n" +
                " WHERE t.work_order_status_id = CASE ? WHEN 'ACTIVE' THEN 1 WHEN 'FINISHED' THEN 2 ELSE 3 END AND \n" +
                "       t.is_favorite = CASE ? WHEN '1' THEN 1 ELSE t.is_favorite END AND \n" +
                "       t.date_begin BETWEEN ? AND ? AND \n" +
                "       (t.work_order_code LIKE ? OR t1.equipment_name LIKE ?)\n" +
                " ORDER BY t.work_order_id DESC;\n";

        // Arguments in placeholder order: tab name, favourite flag, start and end dates, then the
        // search text wrapped in % twice, once for the code and once for the equipment name; a row
        // whose code and equipment name are both null never matches the LIKE test.
        ArrayList<Map<String, String>> workOrders = sql.readSP(sql_query, new String[]{tabName, is_favorite, date_begin, date_end, "%" + search_text + "%", "%" + search_text + "%"});
        // The empty-state view replaces the list when no row matches the filter.
        if (workOrders.isEmpty()){
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        else{
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

        for (Map<String, String> mp : workOrders) {

            // Every column is passed as the raw string from the row map; a column absent from the
            // result arrives as null.
            model = new WorkOrderTaskModel(
                    mp.get("work_order_id"),
                    mp.get("work_order_desc"),
                    mp.get("work_order_code"),
                    mp.get("equipment_id"),
                    mp.get("equipment_name"),
                    mp.get("equipment_ref_inv"),
                    mp.get("work_order_type"),
                    mp.get("work_order_type_desc"),
                    mp.get("maint_type"),
                    mp.get("maint_type_desc"),
                    mp.get("date_begin"),
                    mp.get("date_end"),
                    mp.get("unit_cnt"),
                    mp.get("unit_code"),
                    mp.get("is_favorite"),
                    mp.get("curator"),
                    mp.get("status_code"),
                    mp.get("work_order_status_desc"),
                    mp.get("error_cnt"),
                    mp.get("is_user_create"),
                    mp.get("work_order_status_id"),
                    mp.get("date_create")
            );

            work_order_model.add(model);
        }
        return work_order_model;
    }

    /**
     * Opens the unplanned-order dialog; submitting inserts a work order and one task for it
     * locally, then reloads the list.
     */
    private void addUnplannedWorkOrder(){
        // A one-element array lets the click listener assign the new id from inside the anonymous
        // class, where only effectively final locals can be captured.
        final String[] work_order_id = new String[1];

       final Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.dialog_work_order_add_unplanned);
        dialog.setTitle("Новое оборудование");

        ImageButton btnSearchEquipment=dialog.findViewById(R.id.btn_search_work_order_equipment);
        equipmentText=dialog.findViewById(R.id.dialog_input_work_order_equipment);
        // The equipment field is not typed into; it is filled only from the SearchActivity result.
        equipmentText.setEnabled(false);
        // Reset on each opening so a choice made in an earlier dialog is not reused.
        unplannedEquipmentID = null;

        EditText workDescText=dialog.findViewById(R.id.dialog_input_work_order_desc);

        Button closeButton=dialog.findViewById(R.id.btn_dialog_work_order_unplanned_close);
        Button submitButton = dialog.findViewById(R.id.btn_dialog_work_order_unplanned_add);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContentValues val=new ContentValues();
                // Status "3" matches the ELSE branch of the list query, so the new order appears
                // in tabs whose name is neither ACTIVE nor FINISHED, such as UNPLANNED; the other
                // ids are fixed values.
                val.put("work_order_id",CommonFunctions.getGUID(getContext()));
                val.put("work_order_status_id","3");
                val.put("work_order_type_id","1");
                val.put("maint_type_id","46");
                val.put("unit_id","16");
                // Both dates are today converted from dd.MM.yyyy to yyyy-MM-dd, the form the list
                // query compares against.
                val.put("date_begin",DateFormat.dateFormatConverter("dd.MM.yyyy","yyyy-MM-dd",DateFormat.getCurrentDate()));
                val.put("date_end",DateFormat.dateFormatConverter("dd.MM.yyyy","yyyy-MM-dd",DateFormat.getCurrentDate()));
                // The code comes from a second getGUID call, separate from the one used for the
                // id.
                val.put("work_order_code",CommonFunctions.getGUID(getContext()));
                val.put("work_order_desc",workDescText.getText().toString());
                // Stays null if no equipment was picked before submitting.
                val.put("equipment_id",unplannedEquipmentID);
                val.put("employee_id",SharedPreferenceEditor.getFromSharedPreference(getActivity(),"employee_id"));
                val.put("is_user_create","true");
                // The id returned by the insert becomes the foreign key of the task row that
                // follows.
                work_order_id[0]=sql.insertSP("work_order_tab",val);

                ContentValues valTask=new ContentValues();
                valTask.put("work_order_id",work_order_id[0]);
                valTask.put("work_order_task_name","Внеплановая задача");
                valTask.put("status_id","1");

                sql.insertSP("work_order_task_tab",valTask);

                showAllWorkOrders();
                dialog.dismiss();
            }
        });

        btnSearchEquipment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The callback key tells SearchActivity what to search for; the chosen equipment
                // comes back through onActivityResult.
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("search_callback","WORK_ORDER_EQUIPMENT_UNPLANNED");
                startActivityForResult(intent,0x0009);

            }
        });

        dialog.show();
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The adapter is attached only once; later calls just pass the list again and ask the adapter
     * to rebind.
     */
    private void setWorkOrderListAdapter(ArrayList<WorkOrderTaskModel> work_order_model) {
        if (recyclerView.getAdapter() == null)
            recyclerView.setAdapter(mAdapter);

        mAdapter.setModelArray(work_order_model);
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Opens the filter dialog: date pickers write their preference as soon as a date is chosen,
     * and the accept button saves the search text and both dates once the range is valid.
     */
    private void showFilterDialog(){

        Dialog dialog = new Dialog(getContext());

        dialog.setContentView(R.layout.dialog_work_order_filter);
        dialog.setTitle("Фильтр");

        EditText edSearchText = dialog.findViewById(R.id.et_dialog_work_order_search_text);
        final TextView tdateStart=dialog.findViewById(R.id.tv_dialog_work_order_date_start);
        final TextView tdateEnd=dialog.findViewById(R.id.tv_dialog_work_order_date_end);

        String search_text=SharedPreferenceEditor.getFromSharedPreference(getContext(),"work_order_search_text");
        String date_begin = SharedPreferenceEditor.getFromSharedPreference(getContext(),"work_order_date_begin");
        String date_end = SharedPreferenceEditor.getFromSharedPreference(getContext(),"work_order_date_end");


        if (search_text.equals("false")) { search_text=""; }
        // These placeholders only fill the text views; the pickers read their starting date from
        // the preferences, not from the text shown.
        if (date_begin.equals("false")) { date_begin="2000-01-01 00:00:00"; }
        if (date_end.equals("false")) { date_end="2100-01-01 00:00:00"; }

        edSearchText.setText(search_text);
        tdateStart.setText(date_begin);
        tdateEnd.setText(date_end);

        Button submitButton = dialog.findViewById(R.id.btn_dialog_work_order_filter_accept);

        tdateStart.setOnClickListener(v -> {
            DatePickerDialog.OnDateSetListener myDateListener = (view, year, month, dayOfMonth) -> {
                // Day and month are left-padded to two digits and the zero-based month is shifted
                // by one, so day 5 with month index 2 becomes "05.03." followed by the year.
                String newDate = StringUtils.leftPad(String.valueOf(dayOfMonth), 2, "0") + "." + StringUtils.leftPad(String.valueOf(month + 1), 2, "0") + "." + year;

                // The chosen date is saved at once, so it persists even if the dialog is closed
                // without accepting.
                SharedPreferenceEditor.setToSharedPreference(getContext(),"work_order_date_begin",newDate);
                tdateStart.setText(newDate);

            };

            String stringDate = SharedPreferenceEditor.getFromSharedPreference(getContext(),"work_order_date_begin");
            // The stored value is split as dd.MM.yyyy, and the month is reduced by one because
            // DatePickerDialog counts months from zero.
            String[] tmpDate = stringDate.split("\\.");

            new DatePickerDialog(getActivity(), android.R.style.Theme_Holo_Dialog, myDateListener,
                    Integer.parseInt(tmpDate[2]), Integer.parseInt(tmpDate[1])-1, Integer.parseInt(tmpDate[0])
            ).show();
        });

        tdateEnd.setOnClickListener(v -> {
            DatePickerDialog.OnDateSetListener myDateListener = (view, year, month, dayOfMonth) -> {
                String newDate = StringUtils.leftPad(String.valueOf(dayOfMonth), 2, "0") + "." + StringUtils.leftPad(String.valueOf(month + 1), 2, "0") + "." + year;
                SharedPreferenceEditor.setToSharedPreference(getContext(),"work_order_date_end",newDate);
                tdateEnd.setText(newDate);
            };

            String stringDate = SharedPreferenceEditor.getFromSharedPreference(getContext(),"work_order_date_end");
            String[] tmpDate = stringDate.split("\\.");

            new DatePickerDialog(getActivity(), android.R.style.Theme_Holo_Dialog, myDateListener,
                    Integer.parseInt(tmpDate[2]), Integer.parseInt(tmpDate[1])-1, Integer.parseInt(tmpDate[0])
            ).show();
        });

        // Both text views are parsed as dd.MM.yyyy; a start equal to the end is accepted, a later
        // start shows a toast and keeps the dialog open.
        submitButton.setOnClickListener(v -> {
            if (submitButton.isEnabled()){
                String dateBegin=tdateStart.getText().toString();
                String dateEnd=tdateEnd.getText().toString();

                SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
                Date date1= null;
                Date date2=null;
                try {
                    date1 = dateFormat.parse(dateBegin);
                    date2=dateFormat.parse(dateEnd);

                    if(date1.compareTo(date2)<=0) {
                        // The search text is trimmed before saving, so surrounding spaces do not
                        // reach the LIKE patterns.
                        SharedPreferenceEditor.setToSharedPreference(getContext(),"work_order_search_text",edSearchText.getText().toString().trim());
                        SharedPreferenceEditor.setToSharedPreference(getContext(),"work_order_date_begin",dateBegin);
                        SharedPreferenceEditor.setToSharedPreference(getContext(),"work_order_date_end",dateEnd);

                        dialog.dismiss();
                        showAllWorkOrders();
                    }
                    else{
                        Toast.makeText(getActivity(), "Неверный формат даты!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    CommonFunctions.showErrorClip(getContext(), null, e);
                }

            }else{
                Toast.makeText(getContext(), "Не все данные заполнены" , Toast.LENGTH_SHORT).show();
            }
        });
        dialog.show();
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Reorders dd.MM.yyyy into yyyy-MM-dd by splitting on dots; no padding is added, so the parts
     * are kept exactly as stored.
     */
    private String formatDateForSql(String tv_date) {
        String[] tmpDate = tv_date.split("\\.");
        String day = tmpDate[0];
        String month = tmpDate[1];
        String year = tmpDate[2];

        return year + "-" + month + "-" + day;
    }

    /**
     * Asks for confirmation and then queues a WORK_ORDER_LIST request; the sync is scheduled with
     * the returned request id.
     */
    private void getWorkOrderList(){

        new AlertDialog.Builder(getActivity())
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Подтвердите получение списка РЗ!")
                .setMessage("требуется интернет *")
                .setPositiveButton("Да", (dialog, which) -> {
                        try{
                            CommonFunctions commonFunctions = new CommonFunctions(getContext(),sql);
                            // setRequest returns the new request id as text; it is parsed to int
                            // for the alarm, and a failure is caught below and shown through
                            // showErrorClip.
                            String id = commonFunctions.setRequest("WORK_ORDER_LIST");
                            // The tag includes the tab name, so each tab gets its own scheduled
                            // sync.
                            commonFunctions.startAlarmSyncService(getActivity(), "TAG_WORK_ORDER_LIST_"+tabName, 100, Integer.parseInt(id));
                        } catch (Exception e) {
                            e.printStackTrace();

                            CommonFunctions.showErrorClip(getContext(), null, e);
                        }

                }).setNegativeButton("Отмена", (dialog, which) -> {

        }).show();


    }

    /**
     * With isNEW true the code is first resolved to an id on the server and then queued; with
     * isNEW false the argument is already an id and is queued straight away.
     */
    public void getDetailWorkOrder(SqlOperation sql, String workOrderCODE, boolean isNEW) {

        if(isNEW) {

            String HOST = SharedPreferenceEditor.getFromSharedPreference(requireActivity(), "HOST");
            String PORT = SharedPreferenceEditor.getFromSharedPreference(requireActivity(), "PORT");
            String TOKEN = SharedPreferenceEditor.getFromSharedPreference(requireActivity(), "token");
            String PROTOCOL = SharedPreferenceEditor.getFromSharedPreference(requireActivity(), "PROTOCOL");
            SharedPreferenceEditor.getFromSharedPreference(requireActivity(), "device_id");
            // The base URL is built from the PROTOCOL, HOST and PORT preferences and is not taken
            // from the static sSERVER field.
            String sSERVER = PROTOCOL + "://" + HOST + ":" + PORT;

            String sURL_VALUE = "";

            // Retrofit requires a base URL that ends with "/", which this path does.
            sURL_VALUE = sSERVER + "/" + "admin/request-from-mobile/request_type_code/WORK_ORDER_CODE/";

            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

            OkHttpClient client = new OkHttpClient.Builder().build();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(sURL_VALUE)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();

            RetrofitApiInterface service = retrofit.create(RetrofitApiInterface.class);

            // JSONObject.quote escapes the code and wraps it in quotes, so characters such as
            // quotes in the typed code cannot break the JSON body.
            String sendJson = "{" +
                    "\"work_order_code\":" +
                    JSONObject.quote(workOrderCODE) +
                    "}";


            // The request runs on a new background thread and its results are delivered on the
            // main thread, where the toasts, dialog and adapter are touched.
            Observable<WorkOrderIDModel> call = service.getWorkOrderIDByWorkOrderNum(sendJson, TOKEN).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
            call.subscribe(new Observer<WorkOrderIDModel>() {
                @Override
                public void onSubscribe(Disposable d) {
                    workOrderCodeDisposable = d;
                }

                @Override
                public void onNext(WorkOrderIDModel model) {
                    try {
                        Long workOrderID = model.getWork_order_id();

                        // An id of 0 from the server means no order has that code; nothing is
                        // queued and the dialog stays open.
                        if (workOrderID == 0) {
                            Toast.makeText(requireActivity(), "Такого РЗ не существует", Toast.LENGTH_LONG).show();
                            return;
                        }

                        //Параметры выполнения запроса к серверу
                        JSONObject json = new JSONObject();
                        try{
                            // The queued request carries both the resolved id and the original
                            // code.
                            json.put("work_order_id", workOrderID);
                            json.put("work_order_code", workOrderCODE);
                        } catch (JSONException e){
                            e.printStackTrace();

                            CommonFunctions.showErrorClip(getContext(), null, e);
                        }

                        CommonFunctions commonFunctions = new CommonFunctions(getContext(),sql);
                        String id = commonFunctions.setRequest("WORK_ORDER", workOrderID.toString(), json.toString());

                        commonFunctions.startAlarmSyncService(getActivity(), "TAG_WORK_ORDER_"+tabName, 100, Integer.parseInt(id));
                        // The list is reloaded and rebound here because this path does not go
                        // through showAllWorkOrders.
                        mAdapter.setModelArray(getWorkOrderListModel());
                        mAdapter.notifyDataSetChanged();
                        if (workOrderCodeDialog != null) {
                            workOrderCodeDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                        CommonFunctions.showErrorClip(getContext(), null, e);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();

                    CommonFunctions.showErrorClip(getContext(), null, e);
                    Toast.makeText(requireActivity(), "Ошибка подключения", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onComplete() {
                }
            });

        } else {
            // The id is written into the JSON without quotes, so the body is a JSON number only
            // when the text is numeric.
            String sendJson = "{" +
                    "\"work_order_id\": " +
                    workOrderCODE +
                    "}";

            CommonFunctions commonFunctions = new CommonFunctions(getContext(),sql);
            String id = commonFunctions.setRequest("WORK_ORDER", workOrderCODE, sendJson.toString());

            commonFunctions.startAlarmSyncService(getActivity(), "TAG_WORK_ORDER_"+tabName, 100, Integer.parseInt(id));
        }
    }

    /**
     * Queues a WORK_ORDER_DEFECTS request for the given order and schedules its sync; the tag is
     * "TAG_WORK_ORDER_DEFECTS" followed directly by the tab name.
     */
    public void getEquipmentFromServer(String workOrderID){

        // Replaces the shared helper field with a new instance, which all later queries and
        // inserts in this fragment then use.
        sql = new SqlOperation(getContext());
        String sendJson = "{" +
                "\"work_order_id\": " +
                workOrderID +
                "}";

        CommonFunctions commonFunctions = new CommonFunctions(getContext(),sql);
        String id = commonFunctions.setRequest("WORK_ORDER_DEFECTS", workOrderID, sendJson);

        commonFunctions.startAlarmSyncService(getActivity(), "TAG_WORK_ORDER_DEFECTS"+tabName, 100, Integer.parseInt(id));
    }

    //Как вернулось
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled search with no result data leaves the equipment field and id unchanged.
        if (data == null) return;

        // The request code is not checked, so any result carrying data fills the unplanned
        // dialog's equipment field and id.
        equipmentText.setText(data.getStringExtra("name"));
        unplannedEquipmentID=data.getStringExtra("id");


    }
}
