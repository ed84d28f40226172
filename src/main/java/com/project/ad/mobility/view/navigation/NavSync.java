/*
 * Lists the catalog types stored in the local database, queues the checked ones as request rows
 * and downloads each queued catalog from the server. runSyncRequestToSql writes the queue.
 * runUpdateRequestToSql reads it back and passes each row, by request type code, to its
 * updateCatalog method, which sends one Retrofit call, records the server's reply on the local
 * request row and, on SUCCESS, writes the returned rows into that catalog's table. The methods
 * share the sql helper, progressDialog and the selectSizeInt countdown. Each response, and each
 * failure that was not cancelled, ends in finishSyncProcess, which closes the dialog and reloads
 * the list at zero.
 */
package com.project.ad.mobility.view.navigation;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.project.ad.mobility.R;
import com.project.ad.mobility.adapters.catalogs.CatalogsAdapter;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.db.SqlOperationSettings;
import com.project.ad.mobility.model.cataloglistmodel.CatalogsModel;
import com.project.ad.mobility.model.jsonmodel.synccatalogmodel.SyncModelDiv;
import com.project.ad.mobility.model.jsonmodel.synccatalogmodel.SyncModelEmployee;
import com.project.ad.mobility.model.jsonmodel.synccatalogmodel.SyncModelEquipment;
import com.project.ad.mobility.model.jsonmodel.synccatalogmodel.SyncModelMaintType;
import com.project.ad.mobility.model.jsonmodel.synccatalogmodel.SyncModelMeasures;
import com.project.ad.mobility.model.jsonmodel.synccatalogmodel.SyncModelModifier;
import com.project.ad.mobility.model.jsonmodel.synccatalogmodel.SyncModelNodeCode;
import com.project.ad.mobility.model.jsonmodel.synccatalogmodel.SyncModelPlacePoint;
import com.project.ad.mobility.model.jsonmodel.synccatalogmodel.SyncModelTypePoint;
import com.project.ad.mobility.model.jsonmodel.synccatalogmodel.SyncModelUnit;
import com.project.ad.mobility.model.jsonmodel.synccatalogmodel.SyncModelWorkGroup;
import com.project.ad.mobility.model.jsonmodel.synccatalogmodel.SyncModelWorkOrderStatus;
import com.project.ad.mobility.model.jsonmodel.synccatalogmodel.SyncModelWorkOrderType;
import com.project.ad.mobility.model.jsonmodel.synccatalogmodel.SyncModelWorkTime;
import com.project.ad.mobility.networkapi.RetrofitApiInterface;
import com.project.ad.mobility.util.CommonFunctions;
import com.project.ad.mobility.util.IMEIReader;

import com.project.ad.mobility.util.SharedPreferenceEditor;
import com.project.ad.mobility.util.SingleToast;
import com.project.ad.mobility.view.settings.NetworkConnection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The fragment is its own click listener for the three image buttons and the select-all checkbox,
 * so onClick tells the sources apart by comparing the clicked view with the stored references. The
 * static fields belong to the class rather than to an instance, so each newly created NavSync
 * overwrites them in onCreate and the other instances see the new values.
 */
public class NavSync extends Fragment implements View.OnClickListener {

    private ListView lv_catalogs;
    /**
     * Rows shown in the list, one per catalog type. showCatalogs replaces it with a fresh list on
     * every call. The select-all branch of onClick wraps this same list in new adapters instead of
     * querying the database again.
     */
    private static ArrayList<CatalogsModel> catalog_model;
    /**
     * Current list adapter. showCatalogs replaces it, and so does every click on the select-all
     * box. The selected codes are read through the static CatalogsAdapter.getSelectedString, so
     * they do not depend on which adapter instance is current.
     */
    private CatalogsAdapter adapter;
    private ImageButton mBtn_sync;
    private ImageButton mBtn_update;
    private ImageButton mBtn_syncSelected;
    /**
     * Database helper, opened in onCreate and closed in onDestroy. Every query, queue write and
     * callback write goes through it. The callbacks also use it for beginTransaction, commit and
     * endTransaction.
     */
    private SqlOperation sql;
    private SqlOperationSettings sqlServer;
    /**
     * Server base address, read once from the database in onCreate. Every request URL starts with
     * it.
     */
    private static String sSERVER;
    /**
     * Token read from shared preferences under the key "token" in onCreate. It is placed in the
     * path of every request URL.
     */
    private static String sToken;
    /**
     * Full request URL, rebuilt by each updateCatalog method just before it builds its Retrofit
     * instance and call. runUpdateRequestToSql calls these methods one after another on the same
     * thread, so each call is created from the URL its own method has just written.
     */
    private static String sURL;
    /**
     * Device identifier from IMEIReader, sent as the mobile_id path segment of every request. It
     * is public and static, so other classes can read it once a NavSync has run onCreate.
     */
    public static String sIMEI;
    private CheckBox cb_selectAll;
    public static String REQUEST_NUM;
    /**
     * Modal dialog, created in runUpdateRequestToSql only when there is at least one request to
     * send. dismissDialog hides it once the countdown in finishSyncProcess reaches zero.
     */
    public ProgressDialog progressDialog;
    /**
     * The number of catalog replies still expected before the progress dialog closes. It is set
     * in runSyncRequestToSql and again, to the number of requests sent, in runUpdateRequestToSql.
     * It is lowered only in finishSyncProcess, and stays null until the first queue or send attempt.
     */
    public Integer selectSizeInt;
    /**
     * Follows the select-all checkbox: it becomes true when a click leaves the box checked and
     * false when a click leaves it unchecked.
     */
    private Boolean isAllCatalogsSynced = false;


    /**
     * HTTP client created once in onCreate and passed to the Retrofit builders that call client().
     * The requests built that way share its connection pool and dispatcher threads.
     */
    OkHttpClient okHttpClient;
    TelephonyManager telephonyManager;
    /**
     * Snapshot of the selected request type codes, taken at the start of runSyncRequestToSql and
     * walked by its loop.
     */
    ArrayList<String> syncSelectList;
    /**
     * Each call is added here just before it is enqueued, and none is removed when it completes.
     * The list therefore grows by one per request sent until onDestroy cancels and clears it.
     */
    private final List<Call<?>> activeCalls = new ArrayList<>();

    public NavSync() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // The helper has to exist before getServer can read the server address on the next line.
        // The address and the device id read here go into every request URL built later.
        sql = new SqlOperation(getActivity());
        sSERVER = sql.getServer();
        sIMEI = IMEIReader.getIMEI(getContext());

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        okHttpClient = new OkHttpClient();
        sToken = SharedPreferenceEditor.getFromSharedPreference(getActivity(), "token");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the main menu. onOptionsItemSelected handles its refresh item.
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.main, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh drops the current selection and rereads the list from the database, so queued or
        // finished requests show their latest status. Other items are ignored here. The event is
        // still passed to the superclass, and its result is returned.
        switch (item.getItemId()) {
            case R.id.action_refresh:
                adapter.clearSelectedStrings();
                showCatalogs();
                SingleToast.show(getContext(),"Данные обновлены", Toast.LENGTH_SHORT);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getActivity().setTitle("Синхронизация");
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_nav_sync, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound and listeners registered before showCatalogs runs, because showCatalogs
        // needs lv_catalogs to attach its adapter.
        lv_catalogs = (ListView)view.findViewById(R.id.lv_catalogs);
        mBtn_sync = (ImageButton)view.findViewById(R.id.btn_SyncCatalog);
        mBtn_update = (ImageButton)view.findViewById(R.id.btn_UpdateCatalog);
        cb_selectAll = (CheckBox)view.findViewById(R.id.catalog_cb_all);
        mBtn_syncSelected =(ImageButton)view.findViewById(R.id.btn_sync_selected_catalogs);

        // All four controls share onClick, which tells them apart by reference.
        mBtn_sync.setOnClickListener(this);
        mBtn_update.setOnClickListener(this);
        cb_selectAll.setOnClickListener(this);
        mBtn_syncSelected.setOnClickListener(this);

        showCatalogs();
    }

    /**
     * Rebuilds the list from scratch. It queries the types, wraps each row in a CatalogsModel with
     * its checkbox off and attaches a new adapter. Check marks drawn by the previous adapter are
     * dropped.
     */
    private void showCatalogs() {
        catalog_model = new ArrayList<>();

        // For each request type in group DICT, joins the request of that type with the largest
        // request_id, along with its status name and code. The LEFT JOIN keeps types that have
        // never been requested, and their date and status columns come back null. Example: a type
        // with requests 4 and 9 shows request 9's date_create and status. If request 9's status_id
        // matches no status_tab row, the inner join drops it and the type shows nulls too.
        String catalog_query = "SELECT a.request_type_name,\n" +
                                "       a.request_type_code,\n" +
                                "       b.date_create,\n" +
                                "       b.status_name,\n" +
                                "       b.status_code\n" +
                                "  FROM request_type_tab a\n" +
                                "       LEFT JOIN\n" +
                                "       (\n" +
                                "           SELECT t.*,\n" +
                                "                  t1.status_name,\n" +
                                "                  t1.status_code\n" +
                                "             FROM request_tab t,\n" +
                                "                  status_tab t1\n" +
                                "            WHERE t.request_id = (\n" +
                                "                                     SELECT max(a.request_id) \n" +
                                "                                       FROM request_tab a\n" +
                                "                                      WHERE a.request_type_id = t.request_type_id\n" +
                                "                                 )\n" +
                "AND \n" +
                                "                  t.status_id = t1.status_id\n" +
                                "       )\n" +
                                "       b ON a.request_type_id = b.request_type_id\n" +
                                "WHERE a.group_name IN ('DICT');\n";
        // Each row comes back as a map keyed by the column names selected above, and the loop
        // reads the values back by those names. Renaming a column in the query needs the same
        // change in the map keys below.
        ArrayList<Map<String, String>> catalogs = sql.readSP(catalog_query);

        for (Map<String, String> mp: catalogs) {
            // Passes the columns in the order name, date, status name, code, status code, then
            // false. The request type code is what ends up in the adapter's selection and what
            // runSyncRequestToSql turns into a type id.
            catalog_model.add(new CatalogsModel(mp.get("request_type_name"),mp.get("date_create"),
                    mp.get("status_name"), mp.get("request_type_code"),
                    mp.get("status_code"),false));
        }
        // The third argument is false here. It is true only in the checked branch of the
        // select-all click in onClick.
        adapter = new CatalogsAdapter(getActivity(),catalog_model,false);
        lv_catalogs.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The select-all box shows unchecked each time the fragment starts.
        cb_selectAll.setChecked(false);
    }

    @Override
    public void onDestroy() {
        // Calls still in flight are cancelled first, so no reply reaches the closed database.
        for (Call<?> c : activeCalls) {
            c.cancel();
        }
        activeCalls.clear();
        sql.close();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        // Queues the checked catalogs in the local database only. No connection check is made,
        // because nothing is sent.
        if(v == mBtn_sync){
            runSyncRequestToSql();
        }
        if(v == mBtn_update){
            // Sends the rows already queued, but only when a connection is present. Otherwise a
            // toast is shown and nothing is read or sent.
            if(NetworkConnection.checkConnection(getContext())) {
                runUpdateRequestToSql();
            }else{
                Toast.makeText(getActivity(), "Отсутствует Подключение к Интернету", Toast.LENGTH_SHORT).show();
            }
        }

        if(v == mBtn_syncSelected){
            // Without a connection both steps are skipped, so nothing is queued either.
            if(NetworkConnection.checkConnection(getContext())) {
                // Queue first, then send. runUpdateRequestToSql reads the requests to send from
                // the database, so the rows inserted by runSyncRequestToSql must already be there.
                // runUpdateRequestToSql then sets selectSizeInt, which the callbacks count down.
                runSyncRequestToSql();
                runUpdateRequestToSql();
            }else{
                Toast.makeText(getActivity(), "Отсутствует Подключение к Интернету", Toast.LENGTH_SHORT).show();
            }
        }

        if(v == cb_selectAll){
            // A checked box rebuilds the adapter in all-checked mode and fills the static
            // selection through selectAll. The selection is cleared first, so selectAll starts
            // from an empty one.
            if(cb_selectAll.isChecked()) {
                isAllCatalogsSynced = true;
                adapter = new CatalogsAdapter(getActivity(), catalog_model, true);
                adapter.clearSelectedStrings();
                adapter.selectAll();
                lv_catalogs.setAdapter(adapter);

            }else {
                // Unchecking rebuilds the adapter in unchecked mode and empties the selection. A
                // queue attempt right after that finds nothing chosen and only shows its toast.
                isAllCatalogsSynced = false;
                adapter = new CatalogsAdapter(getActivity(), catalog_model, false);
                adapter.clearSelectedStrings();
                lv_catalogs.setAdapter(adapter);
            }

        }
    }

    public void unselectCheckBox(){
    }

    /**
     * Turns the checked codes into queued request rows. With two codes selected, each is mapped to
     * its request type id, parsed as an int and inserted with status id 0. Then the selection is
     * cleared and the list reloaded, so the new requests appear with their status. If a lookup
     * returns something that is not a number, Integer.parseInt throws out of this method and the
     * loop stops at that code.
     */
    private void runSyncRequestToSql(){

        // The selection comes from the static adapter accessor. Its size is stored in
        // selectSizeInt until a send sets the count. An empty selection sets the count to 0.
        syncSelectList =  CatalogsAdapter.getSelectedString();
        selectSizeInt = syncSelectList.size();

        if(syncSelectList.size() > 0) {
            for(int i = 0; i<syncSelectList.size();i++){
                Integer status_id = 0;
                String request_type_code = syncSelectList.get(i);
                String request_type_id = sql.getRequestTypeIdByRequestTypeCode(request_type_code);
                sql.insertSelectedCatalog(Integer.parseInt(request_type_id), status_id);
            }
            // Clearing the selection before showCatalogs makes the rebuilt list and the static
            // selection agree that nothing is checked.
            adapter.clearSelectedStrings();
            showCatalogs();
        }else{
            // With nothing checked, no row is written and only a toast appears.
            Toast.makeText(getActivity(), "Нет выбранных справочников", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Sends every request row that readCatalogForSend returns, each map supplying request_id,
     * request_type_code and request_num. The countdown is set to the row count before any call is
     * enqueued, and callbacks are delivered on this same main thread after the method returns.
     * Example: three rows set the count to 3 and start three calls, and the third reply to finish
     * closes the dialog.
     */
    private void runUpdateRequestToSql(){
        ArrayList<Map<String, String>> requests = sql.readCatalogForSend();

        if(requests.size() > 0) {
            selectSizeInt = requests.size();
            //Показ модального диалогового окна с загрузкой данных
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setTitle("Загрузка, подождите");
            progressDialog.setMessage("Получение справочников может занять продолжительное время. Пожалуйста дождитесь закрытия экрана загрузки!");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            for (Map<String, String> map : requests) {
                String request_id = map.get("request_id");
                String request_type_code = map.get("request_type_code");
                String request_num = map.get("request_num");

                // Picks the sender by type code, and each sender writes a different local table.
                // WORK_UNIT goes to updateCatalogWorkUnit. A code that matches no case sends no
                // request.
                switch (request_type_code) {
                    case "MAINT_TYPE":
                        updateCatalogsMaintType(request_type_code, request_num, request_id);
                        break;
                    case "WORK_ORDER_TYPE":
                        updateCatalogWorkOrderType(request_type_code, request_num, request_id);
                        break;
                    case "DIV":
                        updateCatalogDiv(request_type_code, request_num, request_id);
                        break;
                    case "WORK_GROUP":
                        updateCatalogWorkGroup(request_type_code, request_num, request_id);
                        break;
                    case "EMPLOYEE":
                        updateCatalogEmployee(request_type_code, request_num, request_id);
                        break;
                    case "UNIT":
                        updateCatalogUnit(request_type_code, request_num, request_id);
                        break;
                    case "WORK_TIME":
                        updateCatalogWorkTime(request_type_code, request_num, request_id);
                        break;
                    case "WORK_ORDER_STATUS":
                        updateCatalogWorkOrderStatus(request_type_code, request_num, request_id);
                        break;
                    case "EQUIPMENT":
                        updateCatalogEquipment(request_type_code, request_num, request_id);
                        break;
                    case "NODE_CODE":
                        updateCatalogNodeCode(request_type_code, request_num, request_id);
                        break;
                    case "PLACE_POINT":
                        updateCatalogPlacePoint(request_type_code, request_num, request_id);
                        break;
                    case "MODIFIER":
                        updateCatalogModifier(request_type_code, request_num, request_id);
                        break;
                    case "TYPE_POINT":
                        updateCatalogTypePoint(request_type_code, request_num, request_id);
                        break;
                    case "MEASURES":
                        updateCatalogMeasures(request_type_code, request_num, request_id);
                        break;
                    case "WORK_UNIT":
                        updateCatalogWorkUnit(request_type_code, request_num, request_id);
                        break;
                }
            }
        }else{
            // No queued rows: only a toast, with no dialog and no change to the countdown.
            Toast.makeText(getActivity(), "Нет справочников для обновления", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests the work group catalog for one queued request. On SUCCESS it writes each returned
     * group into WORK_GROUP_TAB with INSERT OR REPLACE. Groups missing from the reply keep their
     * local rows, because nothing is deleted first.
     */
    private void updateCatalogWorkGroup(String request_type_code,
                                        String request_num, String request_id){
        // Every parameter travels in the path. With server S, token T, device I, code WORK_GROUP
        // and number 5 the URL is
        // S/admin/request-from-mobile/token/T/mobile_id/I/request_type_code/WORK_GROUP/request_num/5/.
        // The trailing slash matters, because Retrofit rejects a base URL that does not end in
        // one.
        sURL = sSERVER + "/admin/request-from-mobile/token/"+sToken+"/mobile_id/"+sIMEI
                +"/request_type_code/"+request_type_code+"/request_num/"+request_num+"/";

        String TIME_STAMP = SharedPreferenceEditor.getFromSharedPreference(getContext(), request_type_code+"_last_sync");

        // A new Retrofit instance is built for each request, because the whole per-request URL
        // serves as its base URL. The same string is also handed to the service method on the next
        // lines.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(sURL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        RetrofitApiInterface service = retrofit.create(RetrofitApiInterface.class);
        Call<SyncModelWorkGroup> call = service.getCatalogWorkGroup(sURL);
        // Registered before enqueue, so onDestroy can cancel the call even before any reply has
        // come.
        activeCalls.add(call);
        // enqueue returns at once. On Android, Retrofit runs the callback on the main thread,
        // which is why the callback can show toasts and rebuild the list directly.
        call.enqueue(new Callback<SyncModelWorkGroup>() {
            @Override
            public void onResponse(Call<SyncModelWorkGroup> call, Response<SyncModelWorkGroup> response) {
                // The transaction opens before try, so the finally block that ends it runs on
                // every outcome. The request status update and the catalog rows are written inside
                // this one transaction.
                sql.beginTransaction();
                try{

                            // For a non-success HTTP code Retrofit leaves the body null, so this
                            // line throws and the catch reports the error. The finally block still
                            // counts the reply.
                            String request_num = response.body().getRequestNum().toString();
                            SyncModelWorkGroup syncModel = response.body();

                            // Positional parameters for updateRequestByServer: the server's
                            // request number, the local status id looked up from the server's
                            // status code, an empty string, the creation date, the error code, the
                            // error message, and the local request_id this reply belongs to.
                            // Reordering the array changes which value reaches which column.
                            String[] sendJsonParams = {syncModel.getRequestNum().toString(),
                                    sql.getStatusIdByCode( syncModel.getStatusCode()),
                                    "",syncModel.getDateCreate(), syncModel.getErrCode().toString(),
                                    syncModel.getErrMsg(), request_id};

                            sql.updateRequestByServer(sendJsonParams);


                                // Only SUCCESS carries catalog rows. PROCESS shows a toast, and
                                // any other status code leaves nothing beyond the request update
                                // above.
                                if(response.body().getStatusCode().equals("SUCCESS")) {

                                    List<SyncModelWorkGroup.SendJson> list = response.body().getSendJson();
                                    for(int i = 0; i<list.size();i++){

                                        Integer work_group_id = list.get(i).getWorkGroupId();
                                        String work_group = list.get(i).getWorkGroup();
                                        String work_group_desc = list.get(i).getWorkGroupDesc();
                                        Integer div_id = list.get(i).getDivId();
                                        Integer is_active = list.get(i).getIsActive();

                                        // INSERT OR REPLACE removes an existing row that clashes
                                        // on a unique key and inserts the new one. Applying the
                                        // same reply twice therefore leaves the table unchanged
                                        // instead of failing on duplicates.
                                        String sqlCommand = "INSERT OR REPLACE INTO WORK_GROUP_TAB(work_group_id, work_group, work_group_desc, div_id, is_active) VALUES (?,?,?,?,?);";
                                        sql.execSP(sqlCommand, new Object[]{work_group_id,work_group, work_group_desc,div_id,is_active});

                                    }
                                    Toast.makeText(getActivity(), "Справочник 'Рабочие группы' успешно синхронизирован", Toast.LENGTH_SHORT).show();


                                } else if(response.body().getStatusCode().equals("PROCESS")){
                                    Toast.makeText(getActivity(), "Запрос 'Рабочие группы' успешно отправлен", Toast.LENGTH_SHORT).show();
                                }
                    sql.commit();

                }catch (Exception e){
                    Toast.makeText(getActivity(), "Ошибка 'Рабочие группы' \n" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    Log.d("onResponse", e.getMessage());
                    e.printStackTrace();
                    CommonFunctions.showErrorClip(getContext(),null,e);
                }
                finally {
                    // The transaction ends and the countdown drops for success and error alike, so
                    // each reply lowers the count once.
                    sql.endTransaction();
                    finishSyncProcess();
                }

            }

            @Override
            public void onFailure(Call<SyncModelWorkGroup> call, Throwable t) {
                // Only onDestroy cancels calls here, so a cancelled call returns before touching
                // the closed database or the dialog. Any other failure still counts down, so one
                // lost request does not keep the dialog open.
                if (call.isCanceled()) return;
                t.printStackTrace();
                CommonFunctions.showErrorClip(getContext(),null,t);
                finishSyncProcess();
                Toast.makeText(getActivity(), "Ошибка подключения", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same exchange as updateCatalogWorkGroup for the employee catalog. On SUCCESS, though, it
     * replaces the whole table instead of only upserting.
     */
    private void updateCatalogEmployee(String request_type_code, String request_num, String request_id) {

        sURL = sSERVER + "/admin/request-from-mobile/token/"+sToken+"/mobile_id/"+sIMEI
                +"/request_type_code/"+request_type_code+"/request_num/"+request_num+"/";

        String TIME_STAMP = SharedPreferenceEditor.getFromSharedPreference(getContext(), request_type_code+"_last_sync");

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(sURL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        RetrofitApiInterface service = retrofit.create(RetrofitApiInterface.class);
        Call<SyncModelEmployee> call = service.getCatalogEmployee(sURL);
        activeCalls.add(call);
        call.enqueue(new Callback<SyncModelEmployee>() {
            @Override
            public void onResponse(Call<SyncModelEmployee> call, Response<SyncModelEmployee> response) {
                // Opened before try, as in updateCatalogWorkGroup, so the delete, the inserts and
                // the request status update all share one transaction.
                sql.beginTransaction();
                try{

                    String request_num = response.body().getRequestNum().toString();
                    SyncModelEmployee syncModel = response.body();
                    Gson gson = new Gson();
                    String sendJson = gson.toJson(syncModel);

                    String[] sendJsonParams = {syncModel.getRequestNum().toString(),
                    sql.getStatusIdByCode( syncModel.getStatusCode()),
                    "",syncModel.getDateCreate(), syncModel.getErrCode().toString(),
                            syncModel.getErrMsg(), request_id};

                    sql.updateRequestByServer(sendJsonParams);


                    if(response.body().getStatusCode().equals("SUCCESS")) {

                        List<SyncModelEmployee.SendJson> list = response.body().getSendJson();
                        // Deleting first makes the table mirror the reply. A reply with 40
                        // distinct employees leaves 40 rows, and an empty list leaves employee_tab
                        // empty.
                        String query = "DELETE FROM employee_tab";
                        sql.execSP(query);
                        for(int i = 0; i<list.size();i++){

                            Integer employee_id = list.get(i).getEmployeeId();
                            String last_name = list.get(i).getLastName();
                            String first_name = list.get(i).getFirstName();
                            String middle_name = list.get(i).getMiddleName();
                            String employee_code = list.get(i).getEmployeeCode();
                            Integer is_active = list.get(i).getIsActive();
                            Integer div_id = list.get(i).getDivID();

                            // The placeholders follow the column list in order, employee_id first
                            // and div_id last, matching the array passed with it.
                            String sqlCommand = "INSERT OR REPLACE INTO EMPLOYEE_TAB(employee_id, last_name, first_name, middle_name, employee_code, is_active, div_id) VALUES (?,?,?,?,?,?,?);";
                            sql.execSP(sqlCommand, new Object[]{employee_id,last_name,first_name,middle_name,employee_code,is_active,div_id});


                        }
                        Toast.makeText(getActivity(), "Справочник 'Сотрудники' успешно синхронизирован", Toast.LENGTH_SHORT).show();


                    } else if(response.body().getStatusCode().equals("PROCESS")){
                        Toast.makeText(getActivity(), "Запрос 'Сотрудники' успешно отправлен", Toast.LENGTH_SHORT).show();
                    }
                    sql.commit();

                }catch (Exception e){
                    Toast.makeText(getActivity(), "Ошибка 'Сотрудники' \n" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    Log.d("onResponse", e.getMessage());
                    e.printStackTrace();
                    CommonFunctions.showErrorClip(getContext(),null,e);
                }
                finally {
                    sql.endTransaction();
                    finishSyncProcess();

                }

            }

            @Override
            public void onFailure(Call<SyncModelEmployee> call, Throwable t) {
                // A cancelled call stops here. Otherwise the failure is shown and still counted,
                // as in the other senders.
                if (call.isCanceled()) return;
                t.printStackTrace();
                CommonFunctions.showErrorClip(getContext(),null,t);
                finishSyncProcess();
                Toast.makeText(getActivity(), "Ошибка подключения", Toast.LENGTH_SHORT).show();
            }
        });



    }

    /**
     * Requests the equipment catalog. Its Retrofit builder does not call client(), so Retrofit
     * uses a client of its own instead of okHttpClient. The request status is written before the
     * transaction opens, so it is not part of the transaction that wraps the equipment rows.
     */
    private void updateCatalogEquipment(String request_type_code, String request_num, String request_id) {

        sURL = sSERVER + "/admin/request-from-mobile/token/"+sToken+"/mobile_id/"+sIMEI
                +"/request_type_code/"+request_type_code+"/request_num/"+request_num+"/";

        String TIME_STAMP = SharedPreferenceEditor.getFromSharedPreference(getContext(), request_type_code+"_last_sync");

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(sURL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        RetrofitApiInterface service = retrofit.create(RetrofitApiInterface.class);
        Call<SyncModelEquipment> call = service.getCatalogEquipment(sURL);
        activeCalls.add(call);
        call.enqueue(new Callback<SyncModelEquipment>() {
            @Override
            public void onResponse(Call<SyncModelEquipment> call, Response<SyncModelEquipment> response) {

                try{

                    // As in the other senders, a null body throws here and the error goes through
                    // the catch and the finally countdown.
                    String request_num = response.body().getRequestNum().toString();
                    SyncModelEquipment syncModel = response.body();
                    Gson gson = new Gson();
                    String sendJson = gson.toJson(syncModel);

                    String[] sendJsonParams = {syncModel.getRequestNum().toString(),
                            sql.getStatusIdByCode( syncModel.getStatusCode()),
                            "",syncModel.getDateCreate(), syncModel.getErrCode().toString(),
                            syncModel.getErrMsg(), request_id};

                    sql.updateRequestByServer(sendJsonParams);
                    // The transaction opens only here, after updateRequestByServer, and covers
                    // just the equipment inserts.
                    sql.beginTransaction();

                    if(response.body().getStatusCode().equals("SUCCESS")) {

                        List<SyncModelEquipment.SendJson> list = response.body().getSendJson();
                        for(int i = 0; i<list.size();i++){

                            Integer equipment_id = list.get(i).getEquipmentId();
                            String equipment_pid = list.get(i).getEquipmentPid();
                            String equipment_name = list.get(i).getEquipmentName();
                            String equipment_ref = list.get(i).getEquipmentRef();
                            String equipment_ref_inv = list.get(i).getEquipmentRefInv();
                            String equipment_ref_1c8 = list.get(i).getEquipmentRef1C();
                            Integer employee_id = list.get(i).getEmployeeID();
                            String last_invenotory_date = list.get(i).getLastInventoryDate();
                            String simple_code = list.get(i).getSimpleCode();
                            String comment = list.get(i).getComment();
                            Integer is_active = list.get(i).getIsActive();
                            String equipment_pein = list.get(i).getEquipmentPein();

                            // A missing reference is stored as the string "0".
                            if(equipment_ref == null){
                                equipment_ref = "0";
                            }

                            // A pein of one space or the empty string is stored as NULL. Any other
                            // value is kept as sent, including two spaces.
                            if(" ".equals(equipment_pein)||"".equals(equipment_pein)){
                                equipment_pein = null;
                            }

                            // Each row gets a fresh ContentValues keyed by column name, and
                            // insertSP writes it to equipment_tab.
                            ContentValues val = new ContentValues();

                            val.put("equipment_id", equipment_id);
                            val.put("equipment_pid", equipment_pid);
                            val.put("equipment_name", equipment_name);
                            val.put("equipment_ref", equipment_ref);
                            val.put("equipment_ref_inv", equipment_ref_inv);
                            val.put("equipment_ref_1c8", equipment_ref_1c8);
                            val.put("employee_id", employee_id);
                            val.put("last_inventory_date", last_invenotory_date);
                            val.put("simple_code", simple_code);
                            val.put("comment", comment);
                            val.put("is_active", is_active);
                            val.put("equipment_pein", equipment_pein);

                            sql.insertSP("equipment_tab", val);

                        }
                        Toast.makeText(getActivity(), "Справочник 'Оборудования' успешно синхронизирован", Toast.LENGTH_SHORT).show();


                    } else if(response.body().getStatusCode().equals("PROCESS")){
                        Toast.makeText(getActivity(), "Запрос 'Оборудования' успешно отправлен", Toast.LENGTH_SHORT).show();
                    }
                    sql.commit();

                }catch (Exception e){
                    Toast.makeText(getActivity(), "Ошибка 'Оборудования' \n" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    Log.d("onResponse", e.getMessage());
                    e.printStackTrace();
                    CommonFunctions.showErrorClip(getContext(),null,e);
                }
                finally {
                    sql.endTransaction();
                    finishSyncProcess();
                }

            }

            @Override
            public void onFailure(Call<SyncModelEquipment> call, Throwable t) {
                // A cancelled call returns at once. Here the countdown runs before the error is
                // printed and shown, while most other senders do it the other way round, which
                // changes nothing for the count.
                if (call.isCanceled()) return;
                finishSyncProcess();
                t.printStackTrace();
                CommonFunctions.showErrorClip(getContext(),null,t);
                Toast.makeText(getActivity(), "Ошибка подключения", Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * Fetches the NODE_CODE catalog into node_code_tab. Like updateCatalogEquipment, it records
     * the server reply before beginTransaction, so only the node_code_tab upserts sit inside the
     * transaction.
     */
    private void updateCatalogNodeCode(String request_type_code, String request_num, String request_id){

        sURL = sSERVER + "/admin/request-from-mobile/token/"+sToken+"/mobile_id/"+sIMEI
                +"/request_type_code/"+request_type_code+"/request_num/"+request_num+"/";

        String TIME_STAMP = SharedPreferenceEditor.getFromSharedPreference(getContext(), request_type_code+"_last_sync");

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(sURL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        RetrofitApiInterface service = retrofit.create(RetrofitApiInterface.class);
        Call<SyncModelNodeCode> call = service.getCatalogNodeCode(sURL);
        activeCalls.add(call);
        call.enqueue(new Callback<SyncModelNodeCode>() {
            @Override
            public void onResponse(Call<SyncModelNodeCode> call, Response<SyncModelNodeCode> response) {
                // No transaction is open yet at this point. It starts just after
                // updateRequestByServer below.
                try{

                    String request_num = response.body().getRequestNum().toString();
                    SyncModelNodeCode syncModel = response.body();
                    Gson gson = new Gson();
                    String sendJson = gson.toJson(syncModel);

                    String[] sendJsonParams = {syncModel.getRequestNum().toString(),
                            sql.getStatusIdByCode( syncModel.getStatusCode()),
                            "",syncModel.getDateCreate(), syncModel.getErrCode().toString(),
                            syncModel.getErrMsg(), request_id};

                    sql.updateRequestByServer(sendJsonParams);
                    sql.beginTransaction();

                    if(response.body().getStatusCode().equals("SUCCESS")) {

                        List<SyncModelNodeCode.SendJson> list = response.body().getSendJson();
                        for(int i = 0; i<list.size();i++){

                            Integer node_code_id = list.get(i).getNodeCodeId();
                            String node_code_name = list.get(i).getNodeCodeName();
                            String node_code = list.get(i).getNodeCode();
                            Integer is_active = list.get(i).getIsActive();

                            // Each returned code replaces any existing row it clashes with on a
                            // unique key. Codes absent from the reply stay in the table.
                            String sqlCommand = "INSERT OR REPLACE INTO node_code_tab(node_code_id, node_code_name, node_code, is_active) VALUES (?,?,?,?);";
                            sql.execSP(sqlCommand, new Object[]{node_code_id,node_code_name, node_code,is_active});


                        }
                        Toast.makeText(getActivity(), "Справочник 'Коды узла' успешно синхронизирован", Toast.LENGTH_SHORT).show();


                    } else if(response.body().getStatusCode().equals("PROCESS")){
                        Toast.makeText(getActivity(), "Запрос 'Коды узла' успешно отправлен", Toast.LENGTH_SHORT).show();
                    }
                    sql.commit();

                }catch (Exception e){
                    Toast.makeText(getActivity(), "Ошибка 'Коды узла' \n" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    Log.d("onResponse", e.getMessage());
                    e.printStackTrace();
                    CommonFunctions.showErrorClip(getContext(),null,e);
                }
                finally {
                    // Runs for every response, so the countdown drops whether the body was read or
                    // an exception was caught.
                    sql.endTransaction();
                    finishSyncProcess();
                }

            }

            @Override
            public void onFailure(Call<SyncModelNodeCode> call, Throwable t) {
                if (call.isCanceled()) return;
                finishSyncProcess();
                t.printStackTrace();
                CommonFunctions.showErrorClip(getContext(),null,t);
                Toast.makeText(getActivity(), "Ошибка подключения", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the PLACE_POINT catalog into place_point_tab. The request row is updated ahead of
     * the transaction, as in updateCatalogNodeCode. A row missing from a SUCCESS reply stays in
     * the table, because nothing is deleted.
     */
    private void updateCatalogPlacePoint(String request_type_code, String request_num, String request_id){
        sURL = sSERVER + "/admin/request-from-mobile/token/"+sToken+"/mobile_id/"+sIMEI
                +"/request_type_code/"+request_type_code+"/request_num/"+request_num+"/";

        String TIME_STAMP = SharedPreferenceEditor.getFromSharedPreference(getContext(), request_type_code+"_last_sync");

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(sURL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        RetrofitApiInterface service = retrofit.create(RetrofitApiInterface.class);
        Call<SyncModelPlacePoint> call = service.getCatalogPlacePoint(sURL);
        activeCalls.add(call);
        call.enqueue(new Callback<SyncModelPlacePoint>() {
            @Override
            public void onResponse(Call<SyncModelPlacePoint> call, Response<SyncModelPlacePoint> response) {
                try{

                    String request_num = response.body().getRequestNum().toString();
                    SyncModelPlacePoint syncModel = response.body();
                    Gson gson = new Gson();
                    String sendJson = gson.toJson(syncModel);

                    String[] sendJsonParams = {syncModel.getRequestNum().toString(),
                            sql.getStatusIdByCode( syncModel.getStatusCode()),
                            "",syncModel.getDateCreate(), syncModel.getErrCode().toString(),
                            syncModel.getErrMsg(), request_id};

                    sql.updateRequestByServer(sendJsonParams);
                    // The transaction starts after the status update and wraps only the
                    // place_point_tab upserts and the commit.
                    sql.beginTransaction();

                    if(response.body().getStatusCode().equals("SUCCESS")) {

                        List<SyncModelPlacePoint.SendJson> list = response.body().getSendJson();
                        for(int i = 0; i<list.size();i++){

                            Integer place_point_id = list.get(i).getPlacePointId();
                            String place_point_name = list.get(i).getPlacePointName();
                            String place_point_code = list.get(i).getPlacePointCode();
                            Integer is_active = list.get(i).getIsActive();

                            // Four columns: id, name, code and active flag, upserted with INSERT
                            // OR REPLACE.
                            String sqlCommand = "INSERT OR REPLACE INTO place_point_tab(place_point_id, place_point_name, place_point_code, is_active) VALUES (?,?,?,?);";
                            sql.execSP(sqlCommand, new Object[]{place_point_id,place_point_name, place_point_code,is_active});

                        }
                        Toast.makeText(getActivity(), "Справочник 'Место измерения' успешно синхронизирован", Toast.LENGTH_SHORT).show();


                    } else if(response.body().getStatusCode().equals("PROCESS")){
                        Toast.makeText(getActivity(), "Запрос 'Место измерения' успешно отправлен", Toast.LENGTH_SHORT).show();
                    }
                    sql.commit();

                }catch (Exception e){
                    Toast.makeText(getActivity(), "Ошибка 'Место измерения' \n" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    Log.d("onResponse", e.getMessage());
                    e.printStackTrace();
                    CommonFunctions.showErrorClip(getContext(),null,e);
                }
                finally {
                    sql.endTransaction();
                    finishSyncProcess();

                }

            }

            @Override
            public void onFailure(Call<SyncModelPlacePoint> call, Throwable t) {
                if (call.isCanceled()) return;
                finishSyncProcess();
                t.printStackTrace();
                CommonFunctions.showErrorClip(getContext(),null,t);
                Toast.makeText(getActivity(), "Ошибка подключения", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the TYPE_POINT catalog into type_point_tab, with the same order of steps as
     * updateCatalogPlacePoint: status update, then a transaction around the upserts, then the
     * countdown in finally.
     */
    private void updateCatalogTypePoint(String request_type_code, String request_num, String request_id) {

        sURL = sSERVER + "/admin/request-from-mobile/token/"+sToken+"/mobile_id/"+sIMEI
                +"/request_type_code/"+request_type_code+"/request_num/"+request_num+"/";

        String TIME_STAMP = SharedPreferenceEditor.getFromSharedPreference(getContext(), request_type_code+"_last_sync");

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(sURL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        RetrofitApiInterface service = retrofit.create(RetrofitApiInterface.class);
        Call<SyncModelTypePoint> call = service.getCatalogTypePoint(sURL);
        activeCalls.add(call);
        call.enqueue(new Callback<SyncModelTypePoint>() {
            @Override
            public void onResponse(Call<SyncModelTypePoint> call, Response<SyncModelTypePoint> response) {
                try{

                    String request_num = response.body().getRequestNum().toString();
                    SyncModelTypePoint syncModel = response.body();
                    Gson gson = new Gson();
                    String sendJson = gson.toJson(syncModel);

                    String[] sendJsonParams = {syncModel.getRequestNum().toString(),
                            sql.getStatusIdByCode( syncModel.getStatusCode()),
                            "",syncModel.getDateCreate(), syncModel.getErrCode().toString(),
                            syncModel.getErrMsg(), request_id};

                    sql.updateRequestByServer(sendJsonParams);
                    sql.beginTransaction();

                    if(response.body().getStatusCode().equals("SUCCESS")) {

                        List<SyncModelTypePoint.SendJson> list = response.body().getSendJson();
                        for(int i = 0; i<list.size();i++){

                            Integer type_point_id = list.get(i).getTypePointId();
                            String type_point_name = list.get(i).getTypePointName();
                            String type_point_code = list.get(i).getTypePointCode();
                            Integer is_active = list.get(i).getIsActive();

                            // Id, name, code and active flag, written with INSERT OR REPLACE, so a
                            // repeated reply does not duplicate rows.
                            String sqlCommand = "INSERT OR REPLACE INTO type_point_tab(type_point_id, type_point_name, type_point_code, is_active) VALUES (?,?,?,?);";
                            sql.execSP(sqlCommand, new Object[]{type_point_id,type_point_name, type_point_code,is_active});


                        }
                        Toast.makeText(getActivity(), "Справочник 'Типы измерения' успешно синхронизирован", Toast.LENGTH_SHORT).show();


                    } else if(response.body().getStatusCode().equals("PROCESS")){
                        Toast.makeText(getActivity(), "Запрос 'Типы измерения' успешно отправлен", Toast.LENGTH_SHORT).show();
                    }
                    sql.commit();

                }catch (Exception e){
                    Toast.makeText(getActivity(), "Ошибка 'Типы измерения' \n" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    Log.d("onResponse", e.getMessage());
                    e.printStackTrace();
                    CommonFunctions.showErrorClip(getContext(),null,e);
                }
                finally {
                    sql.endTransaction();
                    finishSyncProcess();

                }

            }

            @Override
            public void onFailure(Call<SyncModelTypePoint> call, Throwable t) {
                if (call.isCanceled()) return;
                t.printStackTrace();
                CommonFunctions.showErrorClip(getContext(),null,t);
                finishSyncProcess();
                Toast.makeText(getActivity(), "Ошибка подключения", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the MODIFIER catalog into modifier_tab. It has the same four-column row shape as the
     * type point catalog and the same status update outside the transaction.
     */
    private void updateCatalogModifier(String request_type_code, String request_num, String request_id){
        sURL = sSERVER + "/admin/request-from-mobile/token/"+sToken+"/mobile_id/"+sIMEI
                +"/request_type_code/"+request_type_code+"/request_num/"+request_num+"/";

        String TIME_STAMP = SharedPreferenceEditor.getFromSharedPreference(getContext(), request_type_code+"_last_sync");

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(sURL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        RetrofitApiInterface service = retrofit.create(RetrofitApiInterface.class);
        Call<SyncModelModifier> call = service.getCatalogModifier(sURL);
        activeCalls.add(call);
        call.enqueue(new Callback<SyncModelModifier>() {
            @Override
            public void onResponse(Call<SyncModelModifier> call, Response<SyncModelModifier> response) {
                try{

                    String request_num = response.body().getRequestNum().toString();
                    SyncModelModifier syncModel = response.body();
                    Gson gson = new Gson();
                    String sendJson = gson.toJson(syncModel);

                    String[] sendJsonParams = {syncModel.getRequestNum().toString(),
                            sql.getStatusIdByCode( syncModel.getStatusCode()),
                            "",syncModel.getDateCreate(), syncModel.getErrCode().toString(),
                            syncModel.getErrMsg(), request_id};

                    sql.updateRequestByServer(sendJsonParams);
                    sql.beginTransaction();

                    if(response.body().getStatusCode().equals("SUCCESS")) {

                        List<SyncModelModifier.SendJson> list = response.body().getSendJson();
                        for(int i = 0; i<list.size();i++){

                            Integer modifier_id = list.get(i).getModifierId();
                            String modifier_name = list.get(i).getModifierName();
                            String modifier_code = list.get(i).getModifierCode();
                            Integer is_active = list.get(i).getIsActive();

                            // Existing rows that clash on a key are replaced. All other local rows
                            // are left as they are.
                            String sqlCommand = "INSERT OR REPLACE INTO modifier_tab(modifier_id, modifier_name, modifier_code, is_active) VALUES (?,?,?,?);";
                            sql.execSP(sqlCommand, new Object[]{modifier_id,modifier_name, modifier_code,is_active});


                        }
                        Toast.makeText(getActivity(), "Справочник 'Модификаторы' успешно синхронизирован", Toast.LENGTH_SHORT).show();


                    } else if(response.body().getStatusCode().equals("PROCESS")){
                        Toast.makeText(getActivity(), "Запрос 'Модификаторы' успешно отправлен", Toast.LENGTH_SHORT).show();
                    }
                    sql.commit();

                }catch (Exception e){
                    Toast.makeText(getActivity(), "Ошибка 'Модификаторы' \n" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    Log.d("onResponse", e.getMessage());
                    e.printStackTrace();
                    CommonFunctions.showErrorClip(getContext(),null,e);
                }
                finally {
                    sql.endTransaction();
                    finishSyncProcess();

                }

            }

            @Override
            public void onFailure(Call<SyncModelModifier> call, Throwable t) {
                if (call.isCanceled()) return;
                t.printStackTrace();
                CommonFunctions.showErrorClip(getContext(),null,t);
                finishSyncProcess();
                Toast.makeText(getActivity(), "Ошибка подключения", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the MEASURES catalog into measure_tab with the same id, name, code and active flag
     * columns. As in updateCatalogModifier, the request row is updated before beginTransaction.
     */
    private void updateCatalogMeasures(String request_type_code, String request_num, String request_id){

        sURL = sSERVER + "/admin/request-from-mobile/token/"+sToken+"/mobile_id/"+sIMEI
                +"/request_type_code/"+request_type_code+"/request_num/"+request_num+"/";

        String TIME_STAMP = SharedPreferenceEditor.getFromSharedPreference(getContext(), request_type_code+"_last_sync");

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(sURL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        RetrofitApiInterface service = retrofit.create(RetrofitApiInterface.class);
        Call<SyncModelMeasures> call = service.getCatalogMeasures(sURL);
        activeCalls.add(call);
        call.enqueue(new Callback<SyncModelMeasures>() {
            @Override
            public void onResponse(Call<SyncModelMeasures> call, Response<SyncModelMeasures> response) {
                try{

                    String request_num = response.body().getRequestNum().toString();
                    SyncModelMeasures syncModel = response.body();
                    Gson gson = new Gson();
                    String sendJson = gson.toJson(syncModel);

                    String[] sendJsonParams = {syncModel.getRequestNum().toString(),
                            sql.getStatusIdByCode( syncModel.getStatusCode()),
                            "",syncModel.getDateCreate(), syncModel.getErrCode().toString(),
                            syncModel.getErrMsg(), request_id};

                    sql.updateRequestByServer(sendJsonParams);
                    sql.beginTransaction();

                    if(response.body().getStatusCode().equals("SUCCESS")) {

                        List<SyncModelMeasures.SendJson> list = response.body().getSendJson();
                        for(int i = 0; i<list.size();i++){

                            Integer measure_id = list.get(i).getMeasureId();
                            String measure_name = list.get(i).getMeasureName();
                            String measure_code = list.get(i).getMeasureCode();
                            Integer is_active = list.get(i).getIsActive();


                            // INSERT OR REPLACE, one row per element of the reply list. An empty
                            // list writes nothing but still reaches commit.
                            String sqlCommand = "INSERT OR REPLACE INTO measure_tab(measure_id, measure_name, measure_code, is_active) VALUES (?,?,?,?);";
                            sql.execSP(sqlCommand, new Object[]{measure_id, measure_name, measure_code, is_active});


                        }
                        Toast.makeText(getActivity(), "Справочник 'Измерения' успешно синхронизирован", Toast.LENGTH_SHORT).show();


                    } else if(response.body().getStatusCode().equals("PROCESS")){
                        Toast.makeText(getActivity(), "Запрос 'Измерения' успешно отправлен", Toast.LENGTH_SHORT).show();
                    }
                    sql.commit();

                }catch (Exception e){
                    Toast.makeText(getActivity(), "Ошибка 'Место измерения' \n" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    Log.d("onResponse", e.getMessage());
                    e.printStackTrace();
                    CommonFunctions.showErrorClip(getContext(),null,e);
                }
                finally {
                    sql.endTransaction();
                    finishSyncProcess();

                }

            }

            @Override
            public void onFailure(Call<SyncModelMeasures> call, Throwable t) {
                if (call.isCanceled()) return;
                t.printStackTrace();
                CommonFunctions.showErrorClip(getContext(),null,t);
                finishSyncProcess();
                Toast.makeText(getActivity(), "Ошибка подключения", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Counts down finished catalog requests and closes the dialog after the last one
    private void finishSyncProcess(){

        // selectSizeInt is set from the number of requests sent in runUpdateRequestToSql. With three
        // catalogs sent it goes 3, 2, 1, 0, and the dialog closes on the third call. Once it is
        // 0, every later call closes the dialog and reloads the list again. While it is null no
        // count has been set, and nothing is dismissed here.
        if(selectSizeInt!=null) {

            if (selectSizeInt > 0) {
                selectSizeInt--;

                if (selectSizeInt == 0) {
                    dismissDialog();
                }
            } else {
                dismissDialog();
            }
        }

    }



    /**
     * Reloads the list in both branches, so the statuses written by the callbacks show. The dialog
     * is dismissed only while it is still showing, for example not after the back key has already
     * cancelled it.
     */
    private void dismissDialog() {
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
            showCatalogs();
        }else{
            showCatalogs();
        }

    }

    /**
     * Fetches the WORK_ORDER_TYPE catalog into work_order_type_tab. From here on each sender opens
     * the transaction before try, so the request status update and the upserts commit together.
     */
    private void updateCatalogWorkOrderType(String request_type_code,
                                            String request_num, String request_id){
        Log.e("UPDATE CATALOG","WORK ORDER TYPE");

        sURL = sSERVER + "/admin/request-from-mobile/token/"+sToken+"/mobile_id/"+sIMEI
                +"/request_type_code/"+request_type_code+"/request_num/"+request_num+"/";

        String TIME_STAMP = SharedPreferenceEditor.getFromSharedPreference(getContext(), request_type_code+"_last_sync");

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(sURL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        RetrofitApiInterface service = retrofit.create(RetrofitApiInterface.class);
        Call<SyncModelWorkOrderType> call = service.getCatalogWorkOrderType(sURL);
        activeCalls.add(call);
        call.enqueue(new Callback<SyncModelWorkOrderType>() {

            @Override
            public void onResponse(Call<SyncModelWorkOrderType> call, Response<SyncModelWorkOrderType> response) {

                sql.beginTransaction();

                try{

                    // The request number is logged at error level. A null body throws first and
                    // goes to the catch.
                    String request_num = response.body().getRequestNum().toString();
                    Log.e("request_num", request_num);

                    SyncModelWorkOrderType syncModel = response.body();

                    Gson gson = new Gson();
                    String sendJson = gson.toJson(syncModel);
                    // The whole reply, serialised back to JSON with Gson, is logged at error
                    // level.
                    Log.e("send_json",sendJson);

                    String[] sendJsonParams = {syncModel.getRequestNum().toString(),
                            sql.getStatusIdByCode( syncModel.getStatusCode()),
                            "",syncModel.getDateCreate(), syncModel.getErrCode().toString(),
                            syncModel.getErrMsg(), request_id};

                    sql.updateRequestByServer(sendJsonParams);

                    if(response.body().getStatusCode().equals("SUCCESS")) {

                        List<SyncModelWorkOrderType.SendJson> list = response.body().getSendJson();
                        for(int i = 0; i<list.size();i++){

                            Integer work_order_type_id = list.get(i).getWorkOrderTypeId();
                            String work_order_type = list.get(i).getWorkOrderType();
                            String work_order_type_desc = list.get(i).getWorkOrderTypeDesc();
                            Integer is_active = list.get(i).getIsActive();

                            // Id, type, description and active flag per row, written with INSERT
                            // OR REPLACE.
                            String sqlCommand = "INSERT OR REPLACE INTO work_order_type_tab(work_order_type_id, work_order_type, work_order_type_desc, is_active) VALUES (?,?,?,?);";
                            sql.execSP(sqlCommand, new Object[]{work_order_type_id,work_order_type,work_order_type_desc,is_active});

                        }
                        Toast.makeText(getActivity(), "Справочник Типы РЗ успешно синхронизирован", Toast.LENGTH_SHORT).show();

                    } else if(response.body().getStatusCode().equals("PROCESS")){
                        Toast.makeText(getActivity(), "Запрос 'Типы РЗ' успешно отправлен", Toast.LENGTH_SHORT).show();
                    }
                    sql.commit();

                }catch (Exception e){
                    // This catch shows a fixed message without the exception text, unlike the
                    // other senders. The exception still goes to the log and to showErrorClip.
                    Toast.makeText(getActivity(), "Ошибка Типы РЗ", Toast.LENGTH_SHORT).show();
                    Log.d("onResponse", e.getMessage());
                    e.printStackTrace();
                    CommonFunctions.showErrorClip(getContext(),null,e);
                }
                finally {
                    sql.endTransaction();
                    finishSyncProcess();

                }

            }

            @Override
            public void onFailure(Call<SyncModelWorkOrderType> call, Throwable t) {
                if (call.isCanceled()) return;

                t.printStackTrace();
                CommonFunctions.showErrorClip(getContext(),null,t);
                finishSyncProcess();
                Toast.makeText(getActivity(),"Ошибка подключения", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the MAINT_TYPE catalog into maint_type_tab, following the same steps as
     * updateCatalogWorkOrderType.
     */
    private void updateCatalogsMaintType(String request_type_code, String request_num, String request_id){
        Log.e("UPDATE CATALOG","MAINT_TYPE");

        sURL = sSERVER + "/admin/request-from-mobile/token/"+sToken+"/mobile_id/"+sIMEI
                +"/request_type_code/"+request_type_code+"/request_num/"+request_num+"/";

        String TIME_STAMP = SharedPreferenceEditor.getFromSharedPreference(getContext(), request_type_code+"_last_sync");

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(sURL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        RetrofitApiInterface service = retrofit.create(RetrofitApiInterface.class);
        Call<SyncModelMaintType> call = service.getCatalogMaintType(sURL);
        activeCalls.add(call);
        call.enqueue(new Callback<SyncModelMaintType>() {

            @Override
            public void onResponse(Call<SyncModelMaintType> call, Response<SyncModelMaintType> response) {

                sql.beginTransaction();
                try{

                    String request_num = response.body().getRequestNum().toString();
                    Log.e("request_num", request_num);

                    SyncModelMaintType syncModel = response.body();

                    Gson gson = new Gson();
                    String sendJson = gson.toJson(syncModel);
                    Log.e("send_json",sendJson);

                    String[] sendJsonParams = {syncModel.getRequestNum().toString(),
                            sql.getStatusIdByCode( syncModel.getStatusCode()),
                            "",syncModel.getDateCreate(), syncModel.getErrCode().toString(),
                            syncModel.getErrMsg(), request_id};

                    sql.updateRequestByServer(sendJsonParams);

                    if(response.body().getStatusCode().equals("SUCCESS")) {

                        List<SyncModelMaintType.SendJson> list = response.body().getSendJson();
                        for(int i = 0; i<list.size();i++){

                            Integer maint_type_id = list.get(i).getMaintTypeId();
                            String maint_type = list.get(i).getMaintType();
                            String maint_type_desc = list.get(i).getMaintTypeDesc();
                            Integer is_active = list.get(i).getIsActive();

                            // Id, type, description and active flag, upserted with INSERT OR
                            // REPLACE, so rows not in the reply remain.
                            String sqlCommand = "INSERT OR REPLACE INTO maint_type_tab(maint_type_id, maint_type, maint_type_desc, is_active) VALUES (?,?,?,?);";
                            sql.execSP(sqlCommand, new Object[]{maint_type_id,maint_type,maint_type_desc,is_active});

                        }
                        Toast.makeText(getActivity(), "Справочник Типы ТОИР успешно синхронизирован", Toast.LENGTH_SHORT).show();

                    } else if(response.body().getStatusCode().equals("PROCESS")){
                        Toast.makeText(getActivity(), "Запрос 'Типы ТОИР' успешно отправлен", Toast.LENGTH_SHORT).show();
                    }
                    sql.commit();

                }catch (Exception e){
                    Toast.makeText(getActivity(), "Ошибка Типы ТОИР \n" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    Log.d("onResponse", e.getMessage());
                    e.printStackTrace();
                    CommonFunctions.showErrorClip(getContext(),null,e);
                }
                finally {
                    sql.endTransaction();
                    finishSyncProcess();

                }

            }

            @Override
            public void onFailure(Call<SyncModelMaintType> call, Throwable t) {
                if (call.isCanceled()) return;

                t.printStackTrace();
                CommonFunctions.showErrorClip(getContext(),null,t);
                finishSyncProcess();
                // Unlike most senders, this failure toast appends t.getMessage(), and the message
                // is also logged.
                Toast.makeText(getActivity(),"Ошибка подключения "+t.getMessage(), Toast.LENGTH_SHORT).show();
                Log.e("error: ", t.getMessage()+" ");
            }
        });
    }

    /**
     * Fetches the DIV catalog into DIV_TAB. Its rows carry a div_id column, a column name also
     * used in the work group and employee rows.
     */
    private void updateCatalogDiv(String request_type_code, String request_num, String request_id){
        Log.e("UPDATE CATALOG - ","DIV");

        sURL = sSERVER + "/admin/request-from-mobile/token/"+sToken+"/mobile_id/"+sIMEI
                +"/request_type_code/"+request_type_code+"/request_num/"+request_num+"/";

        String TIME_STAMP = SharedPreferenceEditor.getFromSharedPreference(getContext(), request_type_code+"_last_sync");

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(sURL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        RetrofitApiInterface service = retrofit.create(RetrofitApiInterface.class);
        Call<SyncModelDiv> call = service.getCatalogDiv(sURL);
        activeCalls.add(call);
        call.enqueue(new Callback<SyncModelDiv>() {
            @Override
            public void onResponse(Call<SyncModelDiv> call, Response<SyncModelDiv> response) {

                sql.beginTransaction();
                try {

                    String request_num = response.body().getRequestNum().toString();
                    Log.e("request_num", request_num);

                    SyncModelDiv syncModel = response.body();

                    Gson gson = new Gson();
                    String sendJson = gson.toJson(syncModel);
                    Log.e("send_json", sendJson);

                    String[] sendJsonParams = {syncModel.getRequestNum().toString(),
                            sql.getStatusIdByCode(syncModel.getStatusCode()),
                            "", syncModel.getDateCreate(), syncModel.getErrCode().toString(),
                            syncModel.getErrMsg(), request_id};

                    sql.updateRequestByServer(sendJsonParams);

                    if (response.body().getStatusCode().equals("SUCCESS")) {

                        List<SyncModelDiv.SendJson> list = response.body().getSendJson();
                        for(int i = 0; i<list.size();i++){

                            Integer div_id = list.get(i).getDivId();
                            String div_name = list.get(i).getDivName();
                            String div_code = list.get(i).getDivCode();
                            Integer is_active = list.get(i).getIsActive();


                            // Id, name, code and active flag per division, upserted so that a
                            // repeated reply replaces rather than duplicates.
                            String sqlCommand = "INSERT OR REPLACE INTO DIV_TAB(div_id, div_name, div_code, is_active) VALUES (?,?,?,?);";
                            sql.execSP(sqlCommand, new Object[]{div_id,div_name,div_code,is_active});

                        }
                        Toast.makeText(getActivity(), "Справочник 'Подразделения' успешно синхронизирован", Toast.LENGTH_SHORT).show();

                    } else if (response.body().getStatusCode().equals("PROCESS")) {
                        Toast.makeText(getActivity(), "Запрос 'Подразделения' успешно отправлен", Toast.LENGTH_SHORT).show();
                    }
                    sql.commit();
                }catch (Exception e){
                    Toast.makeText(getActivity(), "Ошибка 'Подразделения' \n"+ e.getMessage(), Toast.LENGTH_SHORT).show();
                    Log.d("onResponse", e.getMessage());
                    e.printStackTrace();
                    CommonFunctions.showErrorClip(getContext(),null,e);
                }
                finally {
                    sql.endTransaction();
                    finishSyncProcess();

                }

            }

            @Override
            public void onFailure(Call<SyncModelDiv> call, Throwable t) {
                if (call.isCanceled()) return;
                t.printStackTrace();
                CommonFunctions.showErrorClip(getContext(),null,t);
                // A failure that was not cancelled still lowers the count, so the dialog can close
                // even if this catalog never arrives.
                finishSyncProcess();
                Toast.makeText(getActivity(),"Ошибка подключения", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the UNIT catalog into UNIT_TAB through getCatalogUnit and SyncModelUnit, the same
     * method and model that updateCatalogWorkUnit uses.
     */
    private void updateCatalogUnit(String request_type_code, String request_num, String request_id){
        Log.e("UPDATE CATALOG - ","UNIT");

        sURL = sSERVER + "/admin/request-from-mobile/token/"+sToken+"/mobile_id/"+sIMEI
                +"/request_type_code/"+request_type_code+"/request_num/"+request_num+"/";

        String TIME_STAMP = SharedPreferenceEditor.getFromSharedPreference(getContext(), request_type_code+"_last_sync");

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(sURL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        RetrofitApiInterface service = retrofit.create(RetrofitApiInterface.class);
        Call<SyncModelUnit> call = service.getCatalogUnit(sURL);
        activeCalls.add(call);
        call.enqueue(new Callback<SyncModelUnit>() {
            @Override
            public void onResponse(Call<SyncModelUnit> call, Response<SyncModelUnit> response) {

                sql.beginTransaction();
                try {

                    String request_num = response.body().getRequestNum().toString();
                    Log.e("request_num", request_num);

                    SyncModelUnit syncModel = response.body();

                    Gson gson = new Gson();
                    String sendJson = gson.toJson(syncModel);
                    Log.e("send_json", sendJson);

                    String[] sendJsonParams = {syncModel.getRequestNum().toString(),
                            sql.getStatusIdByCode(syncModel.getStatusCode()),
                            "", syncModel.getDateCreate(), syncModel.getErrCode().toString(),
                            syncModel.getErrMsg(), request_id};

                    sql.updateRequestByServer(sendJsonParams);

                    if (response.body().getStatusCode().equals("SUCCESS")) {

                        List<SyncModelUnit.SendJson> list = response.body().getSendJson();
                        for(int i = 0; i<list.size();i++){

                            Integer unit_id = list.get(i).getUnitId();
                            String unit_name = list.get(i).getUnitName();
                            String unit_code = list.get(i).getUnitCode();
                            Integer is_active = list.get(i).getIsActive();


                            // Id, name, code and active flag per unit, written with INSERT OR
                            // REPLACE.
                            String sqlCommand = "INSERT OR REPLACE INTO UNIT_TAB(unit_id, unit_name, unit_code, is_active) VALUES (?,?,?,?);";
                            sql.execSP(sqlCommand, new Object[]{unit_id,unit_name,unit_code,is_active});

                        }
                        Toast.makeText(getActivity(), "Справочник 'Единицы измерения' успешно синхронизирован", Toast.LENGTH_SHORT).show();

                    } else if (response.body().getStatusCode().equals("PROCESS")) {
                        Toast.makeText(getActivity(), "Запрос 'Единицы измерения' успешно отправлен", Toast.LENGTH_SHORT).show();
                    }
                    sql.commit();
                }catch (Exception e){
                    Toast.makeText(getActivity(), "Ошибка 'Единицы измерения' \n"+ e.getMessage(), Toast.LENGTH_SHORT).show();
                    Log.d("onResponse", e.getMessage());
                    e.printStackTrace();
                    CommonFunctions.showErrorClip(getContext(),null,e);
                }
                finally {
                    sql.endTransaction();
                    finishSyncProcess();

                }

            }

            @Override
            public void onFailure(Call<SyncModelUnit> call, Throwable t) {
                if (call.isCanceled()) return;
                t.printStackTrace();
                CommonFunctions.showErrorClip(getContext(),null,t);
                finishSyncProcess();
                Toast.makeText(getActivity(),"Ошибка подключения", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the WORK_TIME catalog into WORK_TIME_TAB, with the transaction opened before try as
     * in the other senders from updateCatalogWorkOrderType on.
     */
    private void updateCatalogWorkTime(String request_type_code, String request_num, String request_id){

        sURL = sSERVER + "/admin/request-from-mobile/token/"+sToken+"/mobile_id/"+sIMEI
                +"/request_type_code/"+request_type_code+"/request_num/"+request_num+"/";

        String TIME_STAMP = SharedPreferenceEditor.getFromSharedPreference(getContext(), request_type_code+"_last_sync");

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(sURL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        RetrofitApiInterface service = retrofit.create(RetrofitApiInterface.class);
        Call<SyncModelWorkTime> call = service.getCatalogWorkTime(sURL);
        activeCalls.add(call);
        call.enqueue(new Callback<SyncModelWorkTime>() {
            @Override
            public void onResponse(Call<SyncModelWorkTime> call, Response<SyncModelWorkTime> response) {

                sql.beginTransaction();
                try {

                    String request_num = response.body().getRequestNum().toString();
                    Log.e("request_num", request_num);

                    SyncModelWorkTime syncModel = response.body();

                    Gson gson = new Gson();
                    String sendJson = gson.toJson(syncModel);
                    Log.e("send_json", sendJson);

                    String[] sendJsonParams = {syncModel.getRequestNum().toString(),
                            sql.getStatusIdByCode(syncModel.getStatusCode()),
                            "", syncModel.getDateCreate(), syncModel.getErrCode().toString(),
                            syncModel.getErrMsg(), request_id};

                    sql.updateRequestByServer(sendJsonParams);

                    if (response.body().getStatusCode().equals("SUCCESS")) {

                        List<SyncModelWorkTime.SendJson> list = response.body().getSendJson();
                        for(int i = 0; i<list.size();i++){

                            Integer work_time_id = list.get(i).getWorkTimeId();
                            String work_time_name = list.get(i).getWorkTimeName();
                            String work_time_code = list.get(i).getWorkTimeCode();
                            Integer is_active = list.get(i).getIsActive();


                            // Id, name, code and active flag per entry, upserted with INSERT OR
                            // REPLACE.
                            String sqlCommand = "INSERT OR REPLACE INTO WORK_TIME_TAB(work_time_id, work_time_name, work_time_code, is_active) VALUES (?,?,?,?);";
                            sql.execSP(sqlCommand, new Object[]{work_time_id,work_time_name,work_time_code,is_active});


                        }
                        Toast.makeText(getActivity(), "Справочник 'Вид оплаты труда' успешно синхронизирован", Toast.LENGTH_SHORT).show();

                    } else if (response.body().getStatusCode().equals("PROCESS")) {
                        Toast.makeText(getActivity(), "Запрос 'Вид оплаты труда' успешно отправлен", Toast.LENGTH_SHORT).show();
                    }
                    sql.commit();
                }catch (Exception e){
                    Toast.makeText(getActivity(), "Ошибка 'Вид оплаты труда' \n"+ e.getMessage(), Toast.LENGTH_SHORT).show();
                    Log.d("onResponse", e.getMessage());
                    e.printStackTrace();
                    CommonFunctions.showErrorClip(getContext(),null,e);
                }
                finally {
                    sql.endTransaction();
                    finishSyncProcess();

                }

            }

            @Override
            public void onFailure(Call<SyncModelWorkTime> call, Throwable t) {
                if (call.isCanceled()) return;
                t.printStackTrace();
                CommonFunctions.showErrorClip(getContext(),null,t);
                finishSyncProcess();
                Toast.makeText(getActivity(),"Ошибка подключения", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the WORK_ORDER_STATUS catalog into WORK_ORDER_STATUS_TAB, with the request status
     * update and the upserts in one transaction.
     */
    private void updateCatalogWorkOrderStatus(String request_type_code, String request_num, String request_id){

        sURL = sSERVER + "/admin/request-from-mobile/token/"+sToken+"/mobile_id/"+sIMEI
                +"/request_type_code/"+request_type_code+"/request_num/"+request_num+"/";

        String TIME_STAMP = SharedPreferenceEditor.getFromSharedPreference(getContext(), request_type_code+"_last_sync");

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(sURL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        RetrofitApiInterface service = retrofit.create(RetrofitApiInterface.class);
        Call<SyncModelWorkOrderStatus> call = service.getCatalogWorkOrderStatus(sURL);
        activeCalls.add(call);
        call.enqueue(new Callback<SyncModelWorkOrderStatus>() {
            @Override
            public void onResponse(Call<SyncModelWorkOrderStatus> call, Response<SyncModelWorkOrderStatus> response) {

                sql.beginTransaction();
                try {

                    String request_num = response.body().getRequestNum().toString();
                    Log.e("request_num", request_num);

                    SyncModelWorkOrderStatus syncModel = response.body();

                    Gson gson = new Gson();
                    String sendJson = gson.toJson(syncModel);
                    Log.e("send_json", sendJson);

                    String[] sendJsonParams = {syncModel.getRequestNum().toString(),
                            sql.getStatusIdByCode(syncModel.getStatusCode()),
                            "", syncModel.getDateCreate(), syncModel.getErrCode().toString(),
                            syncModel.getErrMsg(), request_id};

                    sql.updateRequestByServer(sendJsonParams);

                    if (response.body().getStatusCode().equals("SUCCESS")) {

                        List<SyncModelWorkOrderStatus.SendJson> list = response.body().getSendJson();
                        for(int i = 0; i<list.size();i++){

                            Integer work_order_status_id = list.get(i).getWorkOrderStatusId();
                            String work_order_status = list.get(i).getWorkOrderStatus();
                            String work_order_status_desc = list.get(i).getWorkOrderStatusDesc();
                            Integer is_active = list.get(i).getIsActive();


                            // Id, status, description and active flag per entry, written with
                            // INSERT OR REPLACE.
                            String sqlCommand = "INSERT OR REPLACE INTO WORK_ORDER_STATUS_TAB(work_order_status_id, work_order_status, work_order_status_desc, is_active) VALUES (?,?,?,?);";
                            sql.execSP(sqlCommand, new Object[]{work_order_status_id,work_order_status,work_order_status_desc,is_active});


                        }
                        Toast.makeText(getActivity(), "Справочник 'Статусы рабочего задания' успешно синхронизирован", Toast.LENGTH_SHORT).show();

                    } else if (response.body().getStatusCode().equals("PROCESS")) {
                        Toast.makeText(getActivity(), "Запрос 'Статусы рабочего задания' успешно отправлен", Toast.LENGTH_SHORT).show();
                    }
                    sql.commit();
                }catch (Exception e){
                    Toast.makeText(getActivity(), "Ошибка 'Статусы рабочего задания' \n"+ e.getMessage(), Toast.LENGTH_SHORT).show();
                    Log.d("onResponse", e.getMessage());
                    e.printStackTrace();
                    CommonFunctions.showErrorClip(getContext(),null,e);
                }
                finally {
                    sql.endTransaction();
                    finishSyncProcess();

                }

            }

            @Override
            public void onFailure(Call<SyncModelWorkOrderStatus> call, Throwable t) {
                if (call.isCanceled()) return;
                t.printStackTrace();
                CommonFunctions.showErrorClip(getContext(),null,t);
                finishSyncProcess();
                Toast.makeText(getActivity(),"Ошибка подключения", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Handles WORK_UNIT with the UNIT service method and reply model. The request type code in the
     * URL is still the one passed in, WORK_UNIT when dispatched from runUpdateRequestToSql, and
     * the rows go to work_unit_tab instead of UNIT_TAB.
     */
    private void updateCatalogWorkUnit(String request_type_code, String request_num, String request_id){

        sURL = sSERVER + "/admin/request-from-mobile/token/"+sToken+"/mobile_id/"+sIMEI
                +"/request_type_code/"+request_type_code+"/request_num/"+request_num+"/";

        String TIME_STAMP = SharedPreferenceEditor.getFromSharedPreference(getContext(), request_type_code+"_last_sync");

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(sURL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        RetrofitApiInterface service = retrofit.create(RetrofitApiInterface.class);
        Call<SyncModelUnit> call = service.getCatalogUnit(sURL);
        activeCalls.add(call);
        call.enqueue(new Callback<SyncModelUnit>() {
            @Override
            public void onResponse(Call<SyncModelUnit> call, Response<SyncModelUnit> response) {

                sql.beginTransaction();
                try {

                    String request_num = response.body().getRequestNum().toString();
                    Log.e("request_num", request_num);

                    SyncModelUnit syncModel = response.body();

                    Gson gson = new Gson();
                    String sendJson = gson.toJson(syncModel);
                    Log.e("send_json", sendJson);

                    String[] sendJsonParams = {syncModel.getRequestNum().toString(),
                            sql.getStatusIdByCode(syncModel.getStatusCode()),
                            "", syncModel.getDateCreate(), syncModel.getErrCode().toString(),
                            syncModel.getErrMsg(), request_id};

                    sql.updateRequestByServer(sendJsonParams);

                    if (response.body().getStatusCode().equals("SUCCESS")) {

                        List<SyncModelUnit.SendJson> list = response.body().getSendJson();
                        for(int i = 0; i<list.size();i++){

                            Integer unit_id = list.get(i).getUnitId();
                            String unit_name = list.get(i).getUnitName();
                            String unit_code = list.get(i).getUnitCode();
                            Integer is_active = list.get(i).getIsActive();


                            // Same four columns as UNIT_TAB, written with INSERT OR REPLACE into
                            // work_unit_tab.
                            String sqlCommand = "INSERT OR REPLACE INTO work_unit_tab(unit_id, unit_name, unit_code, is_active) VALUES (?,?,?,?);";
                            sql.execSP(sqlCommand, new Object[]{unit_id,unit_name,unit_code,is_active});


                        }
                        Toast.makeText(getActivity(), "Справочник 'Единицы измерения РЗ' успешно синхронизирован", Toast.LENGTH_SHORT).show();

                    } else if (response.body().getStatusCode().equals("PROCESS")) {
                        Toast.makeText(getActivity(), "Запрос 'Единицы измерения РЗ' успешно отправлен", Toast.LENGTH_SHORT).show();
                    }
                    sql.commit();
                }catch (Exception e){
                    Toast.makeText(getActivity(), "Ошибка 'Единицы измерения' \n"+ e.getMessage(), Toast.LENGTH_SHORT).show();
                    Log.d("onResponse", e.getMessage());
                    e.printStackTrace();
                    CommonFunctions.showErrorClip(getContext(),null,e);
                }
                finally {
                    // As everywhere else, the transaction ends and the countdown drops for every
                    // response, so the last reply to arrive, whatever its catalog, closes the
                    // dialog.
                    sql.endTransaction();
                    finishSyncProcess();

                }

            }

            @Override
            public void onFailure(Call<SyncModelUnit> call, Throwable t) {
                if (call.isCanceled()) return;
                t.printStackTrace();
                CommonFunctions.showErrorClip(getContext(),null,t);
                finishSyncProcess();
                Toast.makeText(getActivity(),"Ошибка подключения", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
