/*
 * Runs one background sync pass each time its alarm broadcast arrives. It first checks that the
 * server answers, then reads every local request row whose status code is BEGIN or PROCESS and
 * sends each one through Retrofit to the handler chosen by its request type code. Each reply is
 * recorded with CommonFunctions.syncRequest. On SUCCESS the reply's data is written into the local
 * work order, task, material, assignment, equipment or measurement tables between
 * sql.beginTransaction() and sql.commit(), and RetrofitSendResult.sendResult gets SUCCESS, PROCESS
 * or ERROR. Several handlers then fire the PendingIntent carried in the broadcast with an
 * AppConstant code. All calls are enqueued together and share one SqlOperation, one Retrofit
 * instance and the stored broadcast Intent, and an empty request list cancels the alarm sync.
 */
package com.project.ad.mobility.alarm;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.model.jsonmodel.JobSendModel;
import com.project.ad.mobility.model.jsonmodel.monitor.MeasureUpdateModel;
import com.project.ad.mobility.model.jsonmodel.workorder.SyncWorkOrderEquipmentModel;
import com.project.ad.mobility.model.jsonmodel.workorder.SyncWorkOrderListModel;
import com.project.ad.mobility.model.jsonmodel.workorder.WorkOrderDetailReceiveModel;
import com.project.ad.mobility.networkapi.RetrofitApiInterface;
import com.project.ad.mobility.util.AppConstant;
import com.project.ad.mobility.util.CommonFunctions;
import com.project.ad.mobility.util.DateFormat;
import com.project.ad.mobility.util.IMEIReader;

import com.project.ad.mobility.util.RetrofitSendResult;
import com.project.ad.mobility.util.SharedPreferenceEditor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.acra.ACRA;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The fields are filled in two stages. onReceive sets the database, Retrofit, base URL and
 * helpers. startSending runs only after the host check succeeds, and it sets the stored intent,
 * server, token and device id that most request methods and setPendingResult read. Every request
 * method therefore depends on startSending having run earlier in the same pass.
 */
public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {
    /**
     * Base URL read from SharedPreferenceEditor.getServerName in onReceive. It serves as the
     * Retrofit base URL and the host-check argument, and startWorkOrderList puts it at the front
     * of its full URL.
     */
    String HOST;
    /**
     * One SqlOperation per broadcast, shared by every handler and callback in the pass. Each
     * callback's beginTransaction, commit and endTransaction calls go through this same object.
     */
    private SqlOperation sql;
    /**
     * The broadcast intent, kept by startSending so that setPendingResult can read its "pi" extra
     * and send it back as fill-in data. Handlers that call putExtra change this one object, so a
     * STATUS_NAME put by one reply is still on the intent when a later reply in the same pass
     * fires the PendingIntent.
     */
    private Intent intent;
    private CommonFunctions commonFunctions;
    /**
     * Built in onReceive with HOST as base URL and a Gson converter. Each handler creates its
     * RetrofitApiInterface service from it, and every call to RetrofitSendResult.sendResult
     * receives it as well.
     */
    Retrofit retrofit;
    /**
     * Created in onReceive. Each handler draws the randInt value it passes to the service from it.
     */
    Random random;

    private String sIMEI;
    private String sToken;
    /**
     * Server address read from sql.getServer() in startSending. Most handlers put it at the front
     * of their request path strings, while startWorkOrderList uses HOST instead.
     */
    private String sSERVER;

    /**
     * Entry point for each alarm broadcast. It builds the per-pass objects in order: Random,
     * SqlOperation, an OkHttpClient, HOST from preferences, a Retrofit instance on top of these,
     * and then CommonFunctions, which needs sql. startAlarmDelaySyncService("refresh", 20001, 0)
     * is called before the network check, so it runs on every broadcast whether or not the server
     * answers. The sending itself starts asynchronously from checkNetworkHost, so onReceive
     * returns before any request leaves the device.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        random = new Random();
        sql = new SqlOperation(context);
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
        // Retrofit.Builder.baseUrl throws IllegalArgumentException when the URL cannot be parsed,
        // or when it has a path that does not end in "/". The stored server name must meet those
        // rules, or onReceive fails at the build below.
        HOST = SharedPreferenceEditor.getServerName(context);
        retrofit = new Retrofit.Builder()
                .baseUrl(HOST)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        commonFunctions = new CommonFunctions(context, sql);
        commonFunctions.startAlarmDelaySyncService("refresh", 20001, 0);
        // Only the host check is started here; everything else in the pass waits for its callback.
        checkNetworkHost(context, intent);
    }

    /**
     * Sends getHostConnection(HOST) and starts the pass only when the reply is successful, which
     * in Retrofit means an HTTP code from 200 to 299. Retrofit on Android delivers these callbacks
     * on the main thread, so the handlers started from here also run there and can call Toast
     * directly.
     */
    private void checkNetworkHost(final Context context, final Intent intent){
        RetrofitApiInterface service = retrofit.create(RetrofitApiInterface.class);
        Call<ResponseBody> call = service.getHostConnection(HOST);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A reply with any other code falls through: startSending is not called, no
                // request row is read and the alarm is not cancelled.
                if(response.isSuccessful()){
                    startSending(context, intent);
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure ends the pass after logging the stack trace and passing the
                // throwable to CommonFunctions.showErrorClip.
                t.printStackTrace();
                CommonFunctions.showErrorClip(context, null, t);
            }
        });
    }

    /**
     * Loads the per-pass state the handlers read (stored intent, sSERVER, sToken, sIMEI) and then
     * dispatches every pending request row. These fields have to be set before the switch, because
     * most handlers read them synchronously while building their calls. Each handler only enqueues
     * its call and returns, so the loop finishes before any reply arrives, and replies are then
     * handled in whatever order the server answers them.
     */
    private void startSending(final Context context, final Intent intent) {
        Log.d("ALARM", "ON_RECEIVE");
        this.intent = intent;
        sSERVER = sql.getServer();
        // Token and device id are read once here for the handlers that use the fields.
        // startWorkOrderList, startMeasuresListSync and sendMeasures read them again into locals.
        sToken = SharedPreferenceEditor.getFromSharedPreference(context, "token");
        sIMEI = IMEIReader.getIMEI(context);
        // The query inner-joins request_tab with status_tab and request_type_tab, so a request
        // whose status id or type id has no matching row is never picked up. A request is picked
        // up again on every pass as long as its status code stays BEGIN or PROCESS.
        String queryProcessList = "SELECT t.*,\n" +
                "       t1.status_name,\n" +
                "       t1.status_code,\n" +
                "       t2.request_type_code,\n" +
                "       t2.request_type_name\n" +
                "FROM request_tab t,\n" +
                "       status_tab t1,\n" +
                "       request_type_tab t2\n" +
                "WHERE  \n" +
                "       t.status_id = t1.status_id AND \n" +
                "       t.request_type_id = t2.request_type_id AND \n" +
                "       t1.status_code IN ('BEGIN', 'PROCESS'); \n";
        // Each element is read as a map from column name to text value. The loop takes
        // request_num, create_time, work_order_id, send_json, request_id and request_type_code
        // from it.
        ArrayList<Map<String, String>> processList = sql.readSP(queryProcessList);
        if(processList.size() > 0){
            Map<String, String> mp;
            for (Object aProcessList : processList) {
                mp = (Map<String, String>) aProcessList;
                String requestNum = mp.get("request_num");
                String dateCreate = mp.get("create_time");
                String workOrderID = mp.get("work_order_id");
                // send_json is the stored payload. Most handlers pass it unchanged as the first
                // argument of their service call, and SEND_WORK_TASK_TIME wraps it in a form body.
                String sendJson = mp.get("send_json");
                String requestID = mp.get("request_id");
                String typeCode = mp.get("request_type_code");
                // Dispatches on request_type_code, and a code with no case is skipped without
                // touching its row. For example, a row with code WORK_ORDER_CLOSE and
                // work_order_id 42 calls startWorkOrderClose with workOrderID "42". The
                // work_order_id column is read differently by type: a task id for
                // WORK_ORDER_TASK_CLOSE and SEND_WORK_TASK_TIME, and monitor_equipment_id for
                // MEASURES_LIST and SEND_MEASURES.
                switch (typeCode) {
                    case "WORK_ORDER_LIST":
                        // WORK_ORDER_LIST passes neither work_order_id nor send_json; its handler
                        // builds a full URL instead.
                        startWorkOrderList(context, requestNum, requestID, dateCreate);
                        break;
                    case "WORK_ORDER":
                        startWorkOrder(context, requestNum, workOrderID, sendJson, requestID, dateCreate);
                        break;
                    case "WORK_ORDER_DEFECTS":
                        startWorkOrderDefect(context, requestNum, workOrderID, sendJson, requestID, dateCreate);
                        break;
                    case "WORK_ORDER_CLOSE":
                        startWorkOrderClose(context, requestNum, workOrderID, sendJson, requestID, dateCreate);
                        break;
                    case "WORK_ORDER_TASK_CLOSE":
                        startWorkOrderTaskClose(context, requestNum, workOrderID, sendJson, requestID, dateCreate);
                        break;
                    case "SEND_WORK_TASK_TIME":
                        startWorkOrderTaskDataSend(context, requestNum, workOrderID, sendJson, requestID, dateCreate);
                        break;
                    case "WORK_ORDER_MPZ_CLOSE":
                        startWorkOrderMpzClose(context, requestNum, workOrderID, sendJson, requestID, dateCreate);
                        break;
                    case "WORK_ORDER_FORCE_CLOSE":
                        startWorkOrderForceClose(context, requestNum, workOrderID, sendJson, requestID, dateCreate);
                        break;
                    case "WORK_ORDER_ASSIGNMENT_CLOSE":
                        startWorkOrderAssignmentClose(context, requestNum, workOrderID, sendJson, requestID, dateCreate);
                        break;
                    case "MEASURES_LIST":
                        startMeasuresListSync(context, requestNum, workOrderID, sendJson, requestID, dateCreate);
                        break;
                    case "SEND_MEASURES":
                        sendMeasures(context, requestNum, workOrderID, sendJson, requestID, dateCreate);
                        break;
                }
            }
        }else{
            // No BEGIN or PROCESS request is left, so the pass ends with
            // commonFunctions.cancelAlarmSyncService().
            commonFunctions.cancelAlarmSyncService();
        }

    }

    /**
     * Fires the PendingIntent stored in the broadcast's "pi" extra. It uses pendingCode as the
     * code and the stored intent as fill-in data, so the code arrives together with any extras put
     * on that intent, such as STATUS_NAME. If the extra is absent, pi is null, and the
     * NullPointerException from send is caught here just as PendingIntent.CanceledException would
     * be. The failure then reaches only showErrorClip, and the calling handler carries on with its
     * commit.
     */
    private void setPendingResult(Context context, Integer pendingCode){
        PendingIntent pi=intent.getParcelableExtra("pi");
        try {
            pi.send(context, pendingCode, intent);
        }
        catch (Exception e) {
            e.printStackTrace();
            CommonFunctions.showErrorClip(context, null, e);
        }
    }

    /**
     * Asks the server for the full work order list. Unlike the other handlers, which pass their
     * parts as separate service arguments, it passes one complete URL to getWorkOrderList. Token
     * and device id are read again here rather than taken from the fields, and the URL starts with
     * HOST, not sSERVER. On SUCCESS each listed order is written into work_order_tab.
     */
    private void startWorkOrderList(final Context context, final String request_num, final String requestID, final String dateCreate) {
        String sToken = SharedPreferenceEditor.getFromSharedPreference(context,"token");
        String sIMEI = IMEIReader.getIMEI(context);
        // random.nextInt(1000000) returns 0 to 999999, so randInt ranges from 1 to 1000000. A draw
        // of 0 gives 1, and a draw of 999999 gives 1000000.
        int randInt = random.nextInt(1000000) + 1;
        // With token t, device id d, request number 5 and randInt 17, the part after HOST is
        // /admin/request-from-mobile/token/t/mobile_id/d/request_type_code/WORK_ORDER_LIST/request_num/5/random/17/.
        String sURL = HOST +"/admin/request-from-mobile" +
                "/token/" + sToken +
                "/mobile_id/" + sIMEI +
                "/request_type_code/WORK_ORDER_LIST" +
                "/request_num/" + request_num  +
                "/random/" + randInt + "/";
        RetrofitApiInterface service = this.retrofit.create(RetrofitApiInterface.class);
        Call<SyncWorkOrderListModel> call = service.getWorkOrderList(sURL);
        call.enqueue(new Callback<SyncWorkOrderListModel>() {
            // Retrofit gives a null body for a non-2xx reply, so the first line throws and control
            // goes to the catch. The catch then reports ERROR with this method's request_num
            // parameter, because request_num1 is out of scope there. syncRequest runs before
            // sql.beginTransaction(), so it lies outside the span that sql.commit() and the
            // finally block's sql.endTransaction() close.
            @Override
            public void onResponse(Call<SyncWorkOrderListModel> call, Response<SyncWorkOrderListModel> response) {
                try {
                    String request_num1 = response.body().getRequestNum().toString();
                    SyncWorkOrderListModel syncModel = response.body();
                    Gson gson = new Gson();
                    gson.toJson(syncModel);
                    // Records the reply with the status id looked up by the reply's status code,
                    // the full reply as JSON, the request type id of WORK_ORDER_LIST, the error
                    // code and message, "0" as work order id, and the local requestID. It uses the
                    // server's request number, not the local one.
                    commonFunctions.syncRequest(request_num1,
                            Integer.parseInt(sql.getStatusIdByCode(syncModel.getStatusCode())),
                            gson.toJson(syncModel),
                            Integer.parseInt(sql.getRequestTypeIdByRequestTypeCode("WORK_ORDER_LIST")),
                            syncModel.getErrCode().toString(),
                            syncModel.getErrMsg(),
                            "0",
                            requestID);
                    sql.beginTransaction();
                    // Only SUCCESS writes rows, and PROCESS only reports PROCESS. Any other status
                    // code is recorded through syncRequest and committed with nothing further
                    // reported. An empty send_json list on SUCCESS writes nothing, but it is still
                    // reported as SUCCESS and still fires WORK_ORDER_LIST.
                    if (response.body().getStatusCode().equals("SUCCESS")) {
                        List<SyncWorkOrderListModel.SendJson> sendJson = response.body().getSendJson();
                        for (int ar = 0; ar < sendJson.size(); ar++) {
                            Long work_order_id = sendJson.get(ar).getWorkOrderId();
                            Integer equipment_id = sendJson.get(ar).getEquipmentId();
                            Integer work_order_type_id = sendJson.get(ar).getWorkOrderTypeId();
                            Integer maint_type_id = sendJson.get(ar).getMaintTypeId();
                            Integer div_id = sendJson.get(ar).getDivId();
                            Integer employee_id = sendJson.get(ar).getEmployeeId();
                            Integer work_group_id = sendJson.get(ar).getWorkGroupId();
                            Integer work_order_status_id = sendJson.get(ar).getWorkOrderStatusId();
                            Integer unit_id = sendJson.get(ar).getUnitId();
                            Double unit_cnt = sendJson.get(ar).getUnitCnt();
                            String work_order_desc = sendJson.get(ar).getWorkOrderDesc();
                            String work_order_code = sendJson.get(ar).getWorkOrderCode();
                            String date_begin = sendJson.get(ar).getDateBegin();
                            String date_end = sendJson.get(ar).getDateEnd();
                            Object description = sendJson.get(ar).getDescription();
                            // INSERT OR REPLACE means that when a listed order conflicts with an
                            // existing row's unique key, SQLite deletes that row and inserts the
                            // new one. Columns not listed here, such as is_favorite set in
                            // startWorkOrder, then come back at their defaults. Local orders that
                            // are missing from the list stay in place.
                            String sqlCommand = "INSERT OR REPLACE INTO work_order_tab(work_order_id, equipment_id, work_order_type_id, maint_type_id, div_id, employee_id, work_group_id, work_order_status_id, unit_id, unit_cnt, work_order_desc, work_order_code, date_begin, date_end, description) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
                            Object[] objects = new Object[]{work_order_id,
                                            equipment_id,
                                            work_order_type_id,
                                            maint_type_id,
                                            div_id,
                                            employee_id,
                                            work_group_id,
                                            work_order_status_id,
                                            unit_id,
                                            unit_cnt,
                                            work_order_desc,
                                            work_order_code,
                                            date_begin,
                                            date_end,
                                            description};
                            sql.execSP(sqlCommand, objects);
                        }
                        // Reports SUCCESS, shows a toast and then fires
                        // AppConstant.WORK_ORDER_LIST. All three run before sql.commit() in this
                        // same callback.
                        RetrofitSendResult.sendResult(retrofit, context, sql, request_num1, "SUCCESS", "", requestID, dateCreate);
                        Toast.makeText(context, "Список Рабочих Заданий успешно синхронизирован", Toast.LENGTH_SHORT).show();
                        setPendingResult(context, AppConstant.WORK_ORDER_LIST);
                    } else if(response.body().getStatusCode().equals("PROCESS")) {
                        RetrofitSendResult.sendResult(retrofit, context, sql, request_num1, "PROCESS", "", requestID, dateCreate);
                    }
                    // commit is reached only if nothing above threw; any exception skips it and
                    // the transaction is only ended.
                    sql.commit();
                } catch (Exception e) {
                    Toast.makeText(context, "Ошибка при получении списка РЗ: \n" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    Log.d("onResponse", e.getMessage());
                    e.printStackTrace();
                    CommonFunctions.showErrorClip(context, null, e);
                    RetrofitSendResult.sendResult(retrofit, context, sql, request_num, "ERROR", e.getMessage(), requestID, dateCreate);
                    sql.endTransaction();
                    commonFunctions.setErrorRequest(request_num,"Ошибка при получении списка РЗ\n" + e.getMessage());
                } finally {
                    // Runs after commit and after the catch alike, so the transaction opened above
                    // is ended on every path once beginTransaction has run.
                    sql.endTransaction();
                }
            }

            // Transport failure with no HTTP reply at all. Only ERROR is reported; unlike the
            // catch path, setErrorRequest is not called, and no transaction was opened.
            @Override
            public void onFailure(Call<SyncWorkOrderListModel> call, Throwable t) {
                t.printStackTrace();
                CommonFunctions.showErrorClip(context, null, t);
                RetrofitSendResult.sendResult(retrofit, context, sql, request_num, "ERROR", t.getMessage(), requestID, dateCreate);
            }
        });
    }

    /**
     * Fetches the full record of one work order and rebuilds its local child rows. Before the call
     * it makes sure a work_order_tab row exists for workOrderID, because the later UPDATE matches
     * that id and changes nothing when the row is missing. The first send_json element of the
     * reply fills the order. Its tasks, material plans, resources, work force, assignments and
     * issue requisitions are then written, each kind with its own replace or merge rule.
     */
    private void startWorkOrder(final Context context, final String request_num,
                                String workOrderID, String sendJson, final String requestID, final String dateCreate) {
        // The count comes back as text, so it is compared with the string "0"; any other count
        // skips the placeholder.
        Map<String, String> mp = sql.getSP("select count(1) cnt from work_order_tab t where t.work_order_id = ?", new String[]{workOrderID});
        if (mp.get("cnt").equals("0")) {
            // If sendJson is not valid JSON, the parse error is only logged and jsonObject stays
            // null. The get below then throws NullPointerException, which is caught there, so the
            // placeholder is inserted without work_order_code. The same happens when the JSON has
            // no work_order_code key.
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(sendJson);
            }
            catch(Exception err){
                Log.d("Error", err.toString());
            }
            // The placeholder has status id 1, is_favorite 0, and both dates set to today from
            // DateFormat.getCurrentDayForWorkOrderDates. A later SUCCESS overwrites status, dates
            // and code through the UPDATE but leaves is_favorite alone.
            ContentValues val = new ContentValues();
            val.put("work_order_id", workOrderID);
            val.put("work_order_status_id", 1);
            val.put("is_favorite", 0);
            val.put("date_begin", DateFormat.getCurrentDayForWorkOrderDates());
            val.put("date_end", DateFormat.getCurrentDayForWorkOrderDates());
            try {
                val.put("work_order_code", jsonObject.get("work_order_code").toString());
            } catch (Exception e) {
                e.printStackTrace();
                CommonFunctions.showErrorClip(context, null, e);
            }
            // The placeholder is written outside any transaction and before the network call. It
            // stays even when the request later fails.
            sql.insertSP("work_order_tab", val);
        }
        // randInt ranges from 1 to 1000000, because nextInt(1000000) returns 0 to 999999 before
        // the +1.
        int randInt = random.nextInt(1000000) + 1;
        String s = sSERVER + "/admin/request-from-mobile" +
                "/token/" + sToken +
                "/mobile_id/" + sIMEI +
                "/request_type_code/WORK_ORDER" +
                "/request_num/" + request_num  +
                "/random/" + randInt +
                "/request_id/" + requestID + "/";
        RetrofitApiInterface service = this.retrofit.create(RetrofitApiInterface.class);
        // The parts go to getDetailedWorkOrder one by one: stored send_json, token, device id,
        // type code WORK_ORDER, request number, randInt, requestID as Integer and creation time.
        // Integer.valueOf runs before the call is enqueued. A requestID that is not an integer
        // throws NumberFormatException out of startSending's loop, and the rows after it are not
        // dispatched in this pass.
        Call<WorkOrderDetailReceiveModel> call = service.getDetailedWorkOrder(sendJson, sToken, sIMEI, "WORK_ORDER", request_num, randInt, Integer.valueOf(requestID), dateCreate);
        call.enqueue(new Callback<WorkOrderDetailReceiveModel>() {
            // request_num declared in the try shadows the enclosing parameter with the number the
            // server returned. The catch block cannot see this local, so it reports with the
            // parameter. syncRequest's Integer result is kept as request_id and stored on the work
            // force facts and assignment rows written below.
            @Override
            public void onResponse(Call<WorkOrderDetailReceiveModel> call, Response<WorkOrderDetailReceiveModel> response) {
                try {
                    String request_num = response.body().getRequestNum().toString();
                    WorkOrderDetailReceiveModel syncModel = response.body();
                    Gson gson = new Gson();
                    String receiveJson = gson.toJson(syncModel);
                    Integer request_id = commonFunctions.syncRequest(syncModel.getRequestNum().toString(),
                            Integer.parseInt(sql.getStatusIdByCode(syncModel.getStatusCode())),
                            receiveJson,
                            Integer.parseInt(sql.getRequestTypeIdByRequestTypeCode("WORK_ORDER")),
                            syncModel.getErrCode().toString(),
                            syncModel.getErrMsg(),
                            workOrderID,
                            requestID);
                    // Every table change from here to sql.commit() belongs to one transaction. A
                    // failure in any loop drops all of them together, apart from the work force
                    // errors that are caught inside their own loop.
                    sql.beginTransaction();
                    if (response.body().getStatusCode().equals("SUCCESS")) {
                        List<WorkOrderDetailReceiveModel.SendJson> list = response.body().getSendJson();
                        Integer equipment_id;
                        Integer work_order_type_id;
                        Integer maint_type_id;
                        Integer div_id;
                        Integer employee_id;
                        Integer work_group_id;
                        Integer work_order_status_id;
                        Integer unit_id;
                        Double unit_cnt;
                        String work_order_desc;
                        String work_order_code;
                        String date_begin;
                        String date_end = null;
                        String work_force_date;
                        String description;
                        String count = sql.getSP("select count(1) cnt from work_order_tab t where t.work_order_id = ? and t.equipment_id is not null", new String[]{workOrderID}).get("cnt");
                        String q = "update work_order_tab \n" +
                                "set  equipment_id = ?,\n" +
                                "     work_order_type_id = ?,\n" +
                                "     maint_type_id = ?,\n" +
                                "     div_id = ?,\n" +
                                "     employee_id = ?,\n" +
                                "     work_group_id = ?,\n" +
                                "     work_order_status_id = ?,\n" +
                                "     unit_id = ?,\n" +
                                "     unit_cnt = ?,\n" +
                                "     work_order_desc = ?,\n" +
                                "     work_order_code = ?,\n" +
                                "     date_begin = ?,\n" +
                                "     date_end = ?,\n" +
                                "     description = ?\n" +
                                "where work_order_id = ?;";
                        // The UPDATE takes its values only from list.get(0); further send_json
                        // elements are ignored, and an empty list throws IndexOutOfBoundsException
                        // into the catch. div_id is written as 1 whatever the reply holds, both
                        // dates pass through CommonFunctions.formatDateForSql, and the row is
                        // matched by the local workOrderID, not by an id from the reply.
                        equipment_id = list.get(0).getEquipmentId();
                        work_order_type_id = list.get(0).getWorkOrderTypeId();
                        maint_type_id = list.get(0).getMaintTypeId();
                        div_id = 1;
                        employee_id = list.get(0).getEmployeeId();
                        work_group_id = list.get(0).getWorkGroupId();
                        work_order_status_id = list.get(0).getStatusId();
                        unit_id = list.get(0).getUnitId();
                        unit_cnt = list.get(0).getUnitCnt();
                        work_order_desc = list.get(0).getWorkOrderDesc();
                        work_order_code = list.get(0).getWorkOrderCode();
                        date_begin = CommonFunctions.formatDateForSql(list.get(0).getDateBegin());
                        date_end = CommonFunctions.formatDateForSql(list.get(0).getDateEnd());
                        description = list.get(0).getDescription();
                        sql.execSP(q, new Object[]{equipment_id,
                                work_order_type_id,
                                maint_type_id,
                                div_id,
                                employee_id,
                                work_group_id,
                                work_order_status_id,
                                unit_id,
                                unit_cnt,
                                work_order_desc,
                                work_order_code,
                                date_begin,
                                date_end,
                                description,
                                workOrderID});

                        // These four deletes clear this order's material plans, resources, issue
                        // requisitions and requisition items, so after the loops below those
                        // tables hold the reply's rows for this order. Tasks, work force rows and
                        // facts are not cleared: tasks are upserted, and force rows are merged by
                        // the lookup further down.
                        String sqlCommand = "DELETE FROM work_order_mpz_tab WHERE work_order_id = ?;";
                        sql.execSP(sqlCommand, new Object[]{
                                workOrderID
                        });

                        String query = "DELETE FROM work_resource_tab WHERE work_order_id = ?";
                        sql.execSP(query, new Object[]{workOrderID});

                        String str = "DELETE FROM work_order_issue_requisition_tab WHERE work_order_id = ?";
                        sql.execSP(str, new String[]{workOrderID});

                        String command = "DELETE FROM work_order_issue_requisition_item_tab WHERE work_order_id = ?";
                        sql.execSP(command, new Object[]{workOrderID});


                        Long work_order_task_id;
                        Integer status_id;
                        String work_order_task_name;
                        Integer task_unit_id;
                        Double task_unit_cnt;
                        Long mpz_plan_id;
                        Double mpz_plan_cnt;
                        Integer mpz_plan_mpz_id;
                        Integer mpz_plan_unit_id;
                        String mpz_plan_mpz_name;
                        Long resource_id;
                        Double resource_time_cnt;
                        String resource_class_name;
                        Double work_force_time_cnt;
                        Integer work_force_employee_id;
                        Integer work_force_group_id;
                        Integer work_order_assignment_employee_id;
                        Integer work_order_assignment_group_id;
                        String work_order_assignment_date_begin;
                        String work_order_assignment_date_end;
                        Integer issue_requisition_id;
                        Integer issue_warehouse;
                        String issue_requisition_no;
                        String issue_date_entered;
                        Integer issue_requisition_item_id;
                        String issue_requisition_item_no;
                        Integer issue_mpz_id;
                        String issue_cnt_req;
                        String issue_cnt_issued;
                        // Each task is written with INSERT OR REPLACE under the reply's
                        // work_order_task_id. Its material plans, resources, work force and
                        // assignments are then written with that same id, and tasks missing from
                        // the reply stay in work_order_task_tab.
                        List<WorkOrderDetailReceiveModel.SendJson.WorkOrderTask> workOrderTask = list.get(0).getWorkOrderTask();
                        for (int i_work_order_task = 0; i_work_order_task < workOrderTask.size(); i_work_order_task++) {
                            work_order_task_id = workOrderTask.get(i_work_order_task).getWorkOrderTaskId();
                            status_id = workOrderTask.get(i_work_order_task).getStatusId();
                            work_order_task_name = workOrderTask.get(i_work_order_task).getWorkOrderTaskName();
                            task_unit_id = workOrderTask.get(i_work_order_task).getUnitID();
                            task_unit_cnt = workOrderTask.get(i_work_order_task).getUnitCnt();
                            String sqlCommand1 = "INSERT OR REPLACE INTO work_order_task_tab(work_order_task_id, work_order_id, work_order_task_name, status_id, unit_id, unit_cnt) VALUES (?,?,?,?,?,?);";
                            Object[] objects1 = new Object[]{work_order_task_id,
                                    workOrderID,
                                    work_order_task_name,
                                    status_id,
                                    task_unit_id,
                                    task_unit_cnt};
                            sql.execSP(sqlCommand1, objects1);

                            // Material plan rows link to the order and to the current task.
                            // work_order_task_id still holds the id of the task being processed in
                            // the outer loop.
                            List<WorkOrderDetailReceiveModel.SendJson.WorkOrderTask.MpzPlan> mpzPlan = list.get(0).getWorkOrderTask().get(i_work_order_task).getMpzPlan();
                            for (int i_mpz_plan = 0; i_mpz_plan < mpzPlan.size(); i_mpz_plan++) {
                                mpz_plan_id = mpzPlan.get(i_mpz_plan).getMpzPlanID();
                                mpz_plan_cnt = mpzPlan.get(i_mpz_plan).getCnt();
                                mpz_plan_mpz_id = mpzPlan.get(i_mpz_plan).getMpzId();
                                mpz_plan_unit_id = mpzPlan.get(i_mpz_plan).getUnitId();
                                mpz_plan_mpz_name = mpzPlan.get(i_mpz_plan).getMpzName();
                                String sqlCommand2 = "INSERT OR REPLACE INTO work_order_mpz_tab(mpz_plan_id, mpz_id, work_order_id, mpz_name, unit_id, cnt_plan, work_order_task_id) VALUES (?,?,?,?,?,?,?);";
                                Object[] objects2 = new Object[]{mpz_plan_id,
                                                mpz_plan_mpz_id,
                                                workOrderID,
                                                mpz_plan_mpz_name,
                                                mpz_plan_unit_id,
                                                mpz_plan_cnt,
                                                work_order_task_id};
                                sql.execSP(sqlCommand2, objects2);
                            }

                            // Resource rows carry the task id, the order id, the class name and
                            // the time count. The delete above removed this order's old resources,
                            // so a resource dropped on the server disappears here too.
                            List<WorkOrderDetailReceiveModel.SendJson.WorkOrderTask.Resource> resource = list.get(0).getWorkOrderTask().get(i_work_order_task).getResource();
                            for (int i_resource = 0; i_resource < resource.size(); i_resource++) {
                                resource_id = resource.get(i_resource).getResourceID();
                                resource_time_cnt = resource.get(i_resource).getTimeCnt();
                                resource_class_name = resource.get(i_resource).getClassName();
                                String sqlCommand3 = "INSERT OR REPLACE INTO work_resource_tab(resource_id, work_order_task_id, work_order_id, class_name, time_cnt) VALUES (?,?,?,?,?);";
                                Object[] objects3 = new Object[]{resource_id,
                                        work_order_task_id,
                                        workOrderID,
                                        resource_class_name,
                                        resource_time_cnt};
                                sql.execSP(sqlCommand3, objects3);
                            }

                            List<WorkOrderDetailReceiveModel.SendJson.WorkOrderTask.WorkForce> workForce = list.get(0).getWorkOrderTask().get(i_work_order_task).getWorkForce();
                            // Facts are taken only for force rows created by this reply, so a re-fetch adds no duplicates.
                            Set<Integer> createdForceIds = new HashSet<>();
                            for (int i_work_force = 0; i_work_force < workForce.size(); i_work_force++) {
                                Integer force_id = null;
                                workForce.get(i_work_force).getWorkForceID();
                                work_force_date = workForce.get(i_work_force).getWorkDate();
                                work_force_time_cnt = workForce.get(i_work_force).getTimeCnt();
                                work_force_employee_id = workForce.get(i_work_force).getEmployeeId();
                                work_force_group_id = workForce.get(i_work_force).getWorkGroupId();

                                // A missing time count is stored as 0.0 on the fact row rather
                                // than left empty.
                                if(work_force_time_cnt == null) {
                                    work_force_time_cnt = 0.0;
                                }
                                // Only an employee-only or group-only entry is looked up; any other combination fails below and is just reported
                                Map<String, String> fmp = null;
                                try {
                                    // Each lookup returns the number of matching force rows and
                                    // the highest work_force_id among them. With several matches,
                                    // that highest id is the one checked and used.
                                    if (work_force_employee_id != null && work_force_group_id == null) {
                                        String employeeForceQuery = "SELECT count(1) as cnt, max(work_force_id) as work_force_id from work_order_force_tab \n" +
                                                "WHERE work_order_task_id = ? \n" +
                                                "AND employee_id = ? \n" +
                                                "AND work_group_id IS NULL ;";
                                        fmp = sql.getSP(employeeForceQuery, new String[]{String.valueOf(work_order_task_id), String.valueOf(work_force_employee_id)});
                                    } else if (work_force_employee_id == null && work_force_group_id != null) {
                                        String groupForceQuery = "SELECT count(1) as cnt, max(work_force_id) as work_force_id from work_order_force_tab \n" +
                                                "WHERE work_order_task_id = ? \n" +
                                                "AND employee_id IS NULL \n" +
                                                "AND work_group_id = ?;";
                                        fmp = sql.getSP(groupForceQuery, new String[]{String.valueOf(work_order_task_id), String.valueOf(work_force_group_id)});
                                    }
                                    // Worked example for task 100: the reply lists employee 7 on
                                    // two dates and no force row exists yet. On the first entry
                                    // cnt is 0, a row is inserted (say with id 55), 55 joins
                                    // createdForceIds and one fact goes to 55. On the second entry
                                    // cnt is 1 and 55 is in the set, so a second fact goes to 55.
                                    // On a later refresh row 55 already exists but the set starts
                                    // empty, so force_id stays null and no fact is added.
                                    if (Integer.parseInt(fmp.get("cnt")) == 0) {
                                        ContentValues val = new ContentValues();
                                        val.put("work_order_task_id", work_order_task_id);
                                        val.put("work_order_id", workOrderID);
                                        val.put("employee_id", work_force_employee_id);
                                        val.put("work_group_id", work_force_group_id);
                                        // insertSP's String result is parsed as the new row's id.
                                        // A result that is not an integer throws
                                        // NumberFormatException, which is caught below, so no fact
                                        // is written for this entry.
                                        String res = sql.insertSP("work_order_force_tab", val);
                                        force_id = Integer.parseInt(res);
                                        createdForceIds.add(force_id);
                                    } else if (createdForceIds.contains(Integer.valueOf(fmp.get("work_force_id")))) {
                                        force_id = Integer.parseInt(fmp.get("work_force_id"));
                                    }
                                    if (force_id != null) {
                                        ContentValues val = new ContentValues();
                                        val.put("work_force_id", force_id);
                                        val.put("work_order_task_id", work_order_task_id);
                                        // The date passes through DateFormat.dateFormatConverter
                                        // with the patterns yyyyMMdd and dd.MM.yyyy. The fact also
                                        // carries request_id from syncRequest, which ties it to
                                        // this reply.
                                        val.put("work_date", DateFormat.dateFormatConverter("yyyyMMdd", "dd.MM.yyyy", work_force_date));
                                        val.put("work_time_cnt", work_force_time_cnt);
                                        val.put("request_id", request_id);
                                        sql.insertSP("work_order_force_fact_tab", val);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    CommonFunctions.showErrorClip(context, null, e);
                                }
                            }

                            List<WorkOrderDetailReceiveModel.SendJson.WorkOrderTask.WorkOrderAssignment> workOrderAssignment = list.get(0).getWorkOrderTask().get(i_work_order_task).getWorkOrderAssignment();
                            // Before assignments are re-added, this task's rows are deleted only
                            // when their request_id points to a request whose status code is
                            // SUCCESS. The filter on t2.status_code makes the LEFT JOINs act as
                            // inner joins. Rows with no request_id, or whose request is in another
                            // state such as BEGIN or PROCESS, survive the refresh.
                            String assignmentQuery = "DELETE FROM work_order_assignment_tab\n" +
                                    "WHERE work_order_assignment_id IN (\n" +
                                    "    SELECT t.work_order_assignment_id FROM work_order_assignment_tab t\n" +
                                    "    LEFT JOIN request_tab t1 ON t.request_id = t1.request_id\n" +
                                    "    LEFT JOIN status_tab t2 ON t1.status_id = t2.status_id\n" +
                                    "    WHERE t.work_order_task_id = ? \n" +
                                    "    AND t.request_id IS NOT NULL \n" +
                                    "    AND t2.status_code IN ('SUCCESS')\n" +
                                    ")";
                            sql.execSP(assignmentQuery, new String[]{String.valueOf(work_order_task_id)});
                            for (int i_work_order_assignment = 0; i_work_order_assignment < workOrderAssignment.size(); i_work_order_assignment++) {
                                work_order_assignment_employee_id = workOrderAssignment.get(i_work_order_assignment).getEmployeeId();
                                work_order_assignment_date_begin = workOrderAssignment.get(i_work_order_assignment).getDateBegin();
                                work_order_assignment_date_end = workOrderAssignment.get(i_work_order_assignment).getDateEnd();
                                work_order_assignment_group_id = workOrderAssignment.get(i_work_order_assignment).getWorkGroupID();
                                // Checks whether the assignment exists for this task, employee and
                                // group, with nulls turned into 0 on both sides. A null Integer
                                // reaches the query as the text "null" from String.valueOf, and
                                // SQLite's CAST of that text to INTEGER gives 0. For example, task
                                // 100 with employee null and group 3 compares
                                // coalesce(employee_id,0) with 0 and coalesce(work_group_id,0)
                                // with 3.
                                String existingAssignmentQuery = "SELECT * from work_order_assignment_tab WHERE work_order_task_id = ? AND coalesce(employee_id, 0) = coalesce(CAST(? AS INTEGER), 0) AND coalesce(work_group_id, 0) = coalesce(CAST(? AS INTEGER), 0) ;";
                                boolean isExist = sql.checkIsDataAlreadyInDBorNot(existingAssignmentQuery, new String[]{String.valueOf(work_order_task_id), String.valueOf(work_order_assignment_employee_id), String.valueOf(work_order_assignment_group_id)});
                                if (!isExist) {
                                    // A second guard inside the INSERT skips the row when any
                                    // assignment of this task already has the same employee_id.
                                    // For a null employee, employee_id = NULL is never true in
                                    // SQL, so this guard never blocks group-only rows and only the
                                    // check above applies. New rows get is_ellipse 1 and
                                    // request_id from this reply.
                                    String insertAssignmentSql = "INSERT INTO work_order_assignment_tab (\n" +
                                            "                                          work_order_task_id,\n" +
                                            "                                          employee_id,\n" +
                                            "                                          work_group_id,\n" +
                                            "                                          date_begin,\n" +
                                            "                                          date_end,\n" +
                                            "                                          request_id,\n" +
                                            "                                          work_order_id,\n" +
                                            "                                          is_ellipse\n" +
                                            "                                      )\n" +
                                            "                                      SELECT ?,\n" +
                                            "                                             ?,\n" +
                                            "                                             ?,\n" +
                                            "                                             ?,\n" +
                                            "                                             ?,\n" +
                                            "                                             ?,\n" +
                                            "                                             ?,\n" +
                                            "                                             ?\n" +
                                            "                                       WHERE NOT EXISTS (\n" +
                                            "                                                     SELECT 1\n" +
                                            "                                                       FROM work_order_assignment_tab\n" +
                                            "                                                      WHERE employee_id = ? AND \n" +
                                            "                                                            work_order_task_id = ?\n" +
                                            "                                                 );\n";
                                    Object[] insertAssignmentArgs = new Object[]{work_order_task_id,
                                            work_order_assignment_employee_id,
                                            work_order_assignment_group_id,
                                            work_order_assignment_date_begin,
                                            work_order_assignment_date_end,
                                            request_id,
                                            workOrderID,
                                            1,
                                            work_order_assignment_employee_id,
                                            work_order_task_id};
                                    sql.execSP(insertAssignmentSql, insertAssignmentArgs);
                                }

                            }
                        }

                        // Requisitions also come only from the first send_json element. They are
                        // written with plain INSERT after the delete above, while items use INSERT
                        // OR REPLACE. Both carry workOrderID, so the next refresh's deletes find
                        // them.
                        List<WorkOrderDetailReceiveModel.SendJson.IssueRequisition> issueRequisition = list.get(0).getIssueRequisition();
                        for (int i_issue_requisition = 0; i_issue_requisition < issueRequisition.size(); i_issue_requisition++) {
                            issue_requisition_id = issueRequisition.get(i_issue_requisition).getIssueRequisitionId();
                            issue_warehouse = issueRequisition.get(i_issue_requisition).getWarehouse();
                            issue_requisition_no = issueRequisition.get(i_issue_requisition).getIssueRequisitionNo();
                            issue_date_entered = issueRequisition.get(i_issue_requisition).getDateEntered();
                            String insertRequisitionSql = "INSERT INTO work_order_issue_requisition_tab(issue_requisition_id, work_order_id, warehouse, issue_requisition_no, date_entered) VALUES (?,?,?,?,?);";
                            Object[] insertRequisitionArgs = new Object[]{issue_requisition_id,
                                            workOrderID,
                                            issue_warehouse,
                                            issue_requisition_no,
                                            issue_date_entered};
                            sql.execSP(insertRequisitionSql, insertRequisitionArgs);
                            List<WorkOrderDetailReceiveModel.SendJson.IssueRequisition.IssueRequisitionItem> issueRequisitionItems = issueRequisition.get(i_issue_requisition).getIssueRequisitionItems();
                            for (int i_issue_requisition_items= 0; i_issue_requisition_items < issueRequisitionItems.size(); i_issue_requisition_items++) {
                                issue_requisition_item_id = issueRequisitionItems.get(i_issue_requisition_items).getIssueRequisitionItemId();
                                issue_requisition_item_no = issueRequisitionItems.get(i_issue_requisition_items).getIssueRequisitionItemNo();
                                issue_mpz_id = issueRequisitionItems.get(i_issue_requisition_items).getMpzId();
                                issue_cnt_req = issueRequisitionItems.get(i_issue_requisition_items).getCntReq();
                                issue_cnt_issued = issueRequisitionItems.get(i_issue_requisition_items).getCntIssued();
                                String insertRequisitionItemSql = "INSERT OR REPLACE INTO work_order_issue_requisition_item_tab(issue_requisition_item_id, issue_requisition_id, issue_requisition_item_no, mpz_id, cnt_req, cnt_issued, work_order_id) VALUES (?,?,?,?,?,?,?);";
                                Object[] insertRequisitionItemArgs = new Object[]{issue_requisition_item_id,
                                                issue_requisition_id,
                                                issue_requisition_item_no,
                                                issue_mpz_id,
                                                issue_cnt_req,
                                                issue_cnt_issued,
                                                workOrderID};
                                sql.execSP(insertRequisitionItemSql, insertRequisitionItemArgs);
                            }
                        }
                        // The success path reports SUCCESS, shows a toast and fires
                        // AppConstant.WORK_ORDER, all before sql.commit().
                        RetrofitSendResult.sendResult(retrofit, context, sql, request_num, "SUCCESS", "", requestID, dateCreate);
                        Toast.makeText(context, "Паспорт РЗ успешно получен", Toast.LENGTH_SHORT).show();
                        setPendingResult(context, AppConstant.WORK_ORDER);
                    } else {
                        // A PROCESS reply fires the PendingIntent first and only then reports
                        // PROCESS. Status codes other than SUCCESS and PROCESS are just recorded
                        // through syncRequest before the commit.
                        if(response.body().getStatusCode().equals("PROCESS")) {
                            setPendingResult(context, AppConstant.WORK_ORDER);
                            RetrofitSendResult.sendResult(retrofit, context, sql, request_num, "PROCESS", "", requestID, dateCreate);
                        }
                    }
                    sql.commit();
                } catch (Exception e) {
                    Toast.makeText(context, "Ошибка при получении паспорта РЗ\n" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    Log.d("onResponse", e.getMessage());
                    e.printStackTrace();
                    CommonFunctions.showErrorClip(context, null, e);
                    RetrofitSendResult.sendResult(retrofit, context, sql, request_num, "ERROR", e.getMessage(), requestID, dateCreate);
                    sql.endTransaction();
                    ACRA.getErrorReporter().handleException(e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    commonFunctions.setErrorRequest(request_num, "Ошибка при получении паспорта РЗ\n" + e.getMessage());
                } finally {
                    sql.endTransaction();
                }
            }

            // Transport failure: ERROR is reported and the throwable goes to both crash reporters.
            // No local row changes and setErrorRequest is not called.
            @Override
            public void onFailure(Call<WorkOrderDetailReceiveModel> call, Throwable t) {
                t.printStackTrace();
                CommonFunctions.showErrorClip(context, null, t);
                RetrofitSendResult.sendResult(retrofit, context, sql, request_num, "ERROR", t.getMessage(), requestID, dateCreate);
                ACRA.getErrorReporter().handleException(t);
                FirebaseCrashlytics.getInstance().recordException(t);
            }
        });
    }

    /**
     * Fetches the repair, defect and passport rows for the equipment of one work order with
     * getWorkOrderEquipment. On SUCCESS it rewrites these per-equipment tables from every
     * send_json element. No PendingIntent is fired; only a toast and sendResult mark the outcome.
     */
    private void startWorkOrderDefect(final Context context, final String request_num, final String workOrderID, String sendJson, final String requestID, final String dateCreate) {
        int randInt = random.nextInt(1000000) + 1;
        String s = sSERVER + "/admin/request-from-mobile" +
                "/token/" + sToken +
                "/mobile_id/" + sIMEI +
                "/request_type_code/WORK_ORDER_DEFECTS" +
                "/request_num/" + request_num  +
                "/random/" + randInt +
                "/request_id/" + requestID + "/";
        RetrofitApiInterface service = this.retrofit.create(RetrofitApiInterface.class);
        // Same argument order as in startWorkOrder, with type code WORK_ORDER_DEFECTS. requestID
        // has to parse as an integer here too.
        Call<SyncWorkOrderEquipmentModel> call = service.getWorkOrderEquipment(sendJson, sToken, sIMEI, "WORK_ORDER_DEFECTS", request_num, randInt, Integer.valueOf(requestID), dateCreate);
        call.enqueue(new Callback<SyncWorkOrderEquipmentModel>() {
            @Override
            public void onResponse(Call<SyncWorkOrderEquipmentModel> call, Response<SyncWorkOrderEquipmentModel> response) {
                try {
                    String request_num = response.body().getRequestNum().toString();
                    SyncWorkOrderEquipmentModel syncModel = response.body();
                    Gson gson = new Gson();
                    String receiveJson = gson.toJson(syncModel);
                    // Recorded under the WORK_ORDER_DEFECTS type with the local workOrderID. The
                    // id syncRequest returns is not kept by this handler.
                    commonFunctions.syncRequest(syncModel.getRequestNum().toString(),
                            Integer.parseInt(sql.getStatusIdByCode(syncModel.getStatusCode())),
                            receiveJson,
                            Integer.parseInt(sql.getRequestTypeIdByRequestTypeCode("WORK_ORDER_DEFECTS")),
                            syncModel.getErrCode().toString(),
                            syncModel.getErrMsg(),
                            workOrderID,
                            requestID);
                    sql.beginTransaction();
                    if (response.body().getStatusCode().equals("SUCCESS")) {
                        List<SyncWorkOrderEquipmentModel.SendJson> sendJson = response.body().getSendJson();
                        for (int ar = 0; ar < sendJson.size(); ar++) {
                            // For repair rows the delete runs once, on the first entry of the
                            // list, and uses that entry's equipment_id; the remaining entries are
                            // only inserted. For example, a list of three repairs for equipment 12
                            // clears equipment 12's old rows once and then inserts three. An empty
                            // list leaves the stored repairs unchanged.
                            List<SyncWorkOrderEquipmentModel.SendJson.EquipmentRepair> repairList = response.body().getSendJson().get(ar).getEquipmentRepairs();
                            for (int i_work_order_repair = 0; i_work_order_repair < repairList.size(); i_work_order_repair++) {
                                Integer equipment_id = repairList.get(i_work_order_repair).getEquipmentId();
                                Integer div_id = repairList.get(i_work_order_repair).getDivId();
                                String date_begin = repairList.get(i_work_order_repair).getDateBegin();
                                String date_end = repairList.get(i_work_order_repair).getDateEnd();
                                String work_order_code = repairList.get(i_work_order_repair).getWorkOrder();
                                String work_order_desc = repairList.get(i_work_order_repair).getWorkOrderDesc();
                                if(i_work_order_repair == 0){
                                    sql.execSP("delete from work_order_equipment_repair_tab where equipment_id = ?",
                                            new String[]{String.valueOf(equipment_id)});
                                }
                                String sqlCommand = "INSERT INTO work_order_equipment_repair_tab(div_id, equipment_id, work_order_code, work_order_desc, date_begin, date_end) VALUES (?,?,?,?,?,?);";
                                Object[] objects = new Object[]{div_id,
                                        equipment_id,
                                        work_order_code,
                                        work_order_desc,
                                        date_begin,
                                        date_end};
                                sql.execSP(sqlCommand, objects);
                            }
                            List<SyncWorkOrderEquipmentModel.SendJson.WorkOrderDefect> defectList = response.body().getSendJson().get(ar).getWorkOrderDefects();
                            // Defects follow the same clear-once rule. div_id arrives as text and
                            // goes through Integer.parseInt, so a missing or non-numeric value
                            // sends the whole reply into the catch, where the transaction ends
                            // without commit.
                            for (int i_work_order_defect = 0; i_work_order_defect < defectList.size(); i_work_order_defect++) {
                                Integer equipment_id = defectList.get(i_work_order_defect).getEquipmentId();
                                Integer div_id = Integer.parseInt(defectList.get(i_work_order_defect).getDivId());
                                String title = defectList.get(i_work_order_defect).getTitle();
                                String description = defectList.get(i_work_order_defect).getDescription();
                                String work_order_id = defectList.get(i_work_order_defect).getWorkOrderId();
                                if(i_work_order_defect == 0){
                                    sql.execSP("delete from work_order_equipment_defect_tab where equipment_id = ?",
                                            new String[]{String.valueOf(equipment_id)});
                                }
                                String sqlCommand = "INSERT OR REPLACE INTO work_order_equipment_defect_tab(div_id, work_order_id, title, description, equipment_id) VALUES (?,?,?,?,?);";
                                Object[] objects = new Object[]{div_id,
                                        work_order_id,
                                        title,
                                        description,
                                        equipment_id};
                                sql.execSP(sqlCommand, objects);
                            }
                            List<SyncWorkOrderEquipmentModel.SendJson.EquipmentPassport> equipmentPassport = response.body().getSendJson().get(ar).getEquipmentPassport();
                            // Passports are cleared per listed equipment, not once per list, so
                            // each listed equipment's attributes are fully replaced. An equipment
                            // entry with an empty attribute list ends with no rows.
                            for (int i_work_order_passport = 0; i_work_order_passport < equipmentPassport.size(); i_work_order_passport++) {
                                Integer passport_equipment_id = equipmentPassport.get(i_work_order_passport).getEquipmentId();
                                sql.execSP("delete from work_order_equipment_passport_tab where equipment_id = ?",
                                        new String[]{String.valueOf(passport_equipment_id)});
                                List<SyncWorkOrderEquipmentModel.SendJson.EquipmentPassport.EquipmentAttribute> passportAttributeList = response.body().getSendJson().get(ar).getEquipmentPassport().get(i_work_order_passport).getEquipmentAttributes();
                                for(int i_work_order_passport_attributes = 0; i_work_order_passport_attributes < passportAttributeList.size(); i_work_order_passport_attributes++){
                                    String passport_attribute_name = passportAttributeList.get(i_work_order_passport_attributes).getAttributeName();
                                    String passport_attribute_desc = passportAttributeList.get(i_work_order_passport_attributes).getAttributeDesc();
                                    String passport_attribute_value = passportAttributeList.get(i_work_order_passport_attributes).getAttributeValue();
                                    String query = "INSERT OR REPLACE INTO work_order_equipment_passport_tab(equipment_id, attribute_name, attribute_desc, attribute_value) VALUES (?,?,?,?);";
                                    Object[] objects = new Object[] {passport_equipment_id, passport_attribute_name, passport_attribute_desc, passport_attribute_value};
                                    sql.execSP(query, objects);
                                }
                            }
                        }
                        // SUCCESS is reported with a toast, and no setPendingResult call follows
                        // here. For other statuses only an explicit PROCESS is reported.
                        RetrofitSendResult.sendResult(retrofit, context, sql, request_num, "SUCCESS", "", requestID, dateCreate);
                        Toast.makeText(context, "Оборудование успешно синхронизировано", Toast.LENGTH_SHORT).show();
                    } else {
                        if(response.body().getStatusCode().equals("PROCESS")) {
                            RetrofitSendResult.sendResult(retrofit, context, sql, request_num, "PROCESS", "", requestID, dateCreate);
                        }
                    }
                    // All deletes and inserts for every send_json element become visible together
                    // at this commit, or not at all if an exception skips it.
                    sql.commit();
                } catch (Exception e) {
                    Toast.makeText(context, "Ошибка при получении Паспорта Оборудования: \n" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    Log.d("onResponse", e.getMessage());
                    e.printStackTrace();
                    CommonFunctions.showErrorClip(context, null, e);
                    RetrofitSendResult.sendResult(retrofit, context, sql, request_num, "ERROR", e.getMessage(), requestID, dateCreate);
                    sql.endTransaction();
                    ACRA.getErrorReporter().handleException(e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    commonFunctions.setErrorRequest(request_num, "Ошибка при получении Паспорта Оборудования\n" + e.getMessage());
                } finally {
                    sql.endTransaction();
                }
            }

            @Override
            public void onFailure(Call<SyncWorkOrderEquipmentModel> call, Throwable t) {
                t.printStackTrace();
                CommonFunctions.showErrorClip(context, null, t);
                RetrofitSendResult.sendResult(retrofit, context, sql, request_num, "ERROR", t.getMessage(), requestID, dateCreate);
                ACRA.getErrorReporter().handleException(t);
                FirebaseCrashlytics.getInstance().recordException(t);
            }
        });
    }

    /**
     * Sends the stored closing data of one work order with sendFinishWork and type
     * WORK_ORDER_CLOSE. On SUCCESS it sets status id 2 on the order and on all its tasks. Every
     * reply, SUCCESS or not, puts a STATUS_NAME extra on the stored intent and fires
     * AppConstant.WORK_ORDER_CLOSE: a fixed closing label on SUCCESS, otherwise the raw status
     * code.
     */
    private void startWorkOrderClose(final Context context, final String request_num, final String workOrderID, String sendJson, final String requestID, final String dateCreate) {
        int randInt = random.nextInt(1000000) + 1;
        String s = sSERVER + "/admin/request-from-mobile" +
                "/token/" + sToken +
                "/mobile_id/" + sIMEI +
                "/request_type_code/WORK_ORDER_CLOSE" +
                "/request_num/" + request_num  +
                "/random/" + randInt +
                "/request_id/" + requestID + "/";
        RetrofitApiInterface service = this.retrofit.create(RetrofitApiInterface.class);
        Call<WorkOrderDetailReceiveModel> call = service.sendFinishWork(sendJson, sToken, sIMEI, "WORK_ORDER_CLOSE", request_num, randInt, Integer.valueOf(requestID), dateCreate);
        call.enqueue(new Callback<WorkOrderDetailReceiveModel>() {
            @Override
            public void onResponse(Call<WorkOrderDetailReceiveModel> call, Response<WorkOrderDetailReceiveModel> response) {
                try {
                    String request_num = response.body().getRequestNum().toString();
                    WorkOrderDetailReceiveModel syncModel = response.body();
                    Gson gson = new Gson();
                    String receiveJson = gson.toJson(syncModel);
                    commonFunctions.syncRequest(syncModel.getRequestNum().toString(),
                            Integer.parseInt(sql.getStatusIdByCode(syncModel.getStatusCode())),
                            receiveJson,
                            Integer.parseInt(sql.getRequestTypeIdByRequestTypeCode("WORK_ORDER_CLOSE")),
                            syncModel.getErrCode().toString(),
                            syncModel.getErrMsg(),
                            workOrderID,
                            requestID);
                    sql.beginTransaction();
                    if(syncModel.getStatusCode().equals("SUCCESS")) {
                        // Status id 2 is written as a number on work_order_tab, and as the string
                        // "2" through ContentValues on all tasks whose work_order_id matches.
                        // SQLite's column affinity decides how that text is stored.
                        String query = "UPDATE work_order_tab SET work_order_status_id = 2 WHERE work_order_id = ?";
                        sql.execSP(query, new String[]{workOrderID});
                        ContentValues val = new ContentValues();
                        val.put("status_id", "2");
                        sql.updateSP("work_order_task_tab", val, "work_order_id = ?", new String[]{workOrderID});
                        RetrofitSendResult.sendResult(retrofit, context, sql, request_num, "SUCCESS", "", requestID, dateCreate);
                        // The extra stays on the shared intent object, so a later setPendingResult
                        // from another reply in this pass still carries this STATUS_NAME unless
                        // that reply puts its own.
                        intent.putExtra("STATUS_NAME", "ЗАКРЫТО");
                        setPendingResult(context, AppConstant.WORK_ORDER_CLOSE);
                    } else {
                        // Any status other than SUCCESS, including an error status, is reported as
                        // PROCESS here. Some other handlers report PROCESS only for an explicit
                        // PROCESS code.
                        RetrofitSendResult.sendResult(retrofit, context, sql, request_num, "PROCESS", "", requestID, dateCreate);
                        intent.putExtra("STATUS_NAME", response.body().getStatusCode());
                        setPendingResult(context, AppConstant.WORK_ORDER_CLOSE);
                    }
                    sql.commit();
                } catch (Exception e) {
                    Toast.makeText(context, "Ошибка при Закрытии РЗ: \n" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    CommonFunctions.showErrorClip(context, null, e);
                    RetrofitSendResult.sendResult(retrofit, context, sql, request_num, "ERROR", e.getMessage(), requestID, dateCreate);
                    sql.endTransaction();
                    ACRA.getErrorReporter().handleException(e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    commonFunctions.setErrorRequest(request_num, "Ошибка при Закрытии РЗ\n" + e.getMessage());
                } finally {
                    sql.endTransaction();
                }
            }

            // Transport failure: ERROR is reported for the local request_num, the throwable goes
            // to both crash reporters, and no PendingIntent is fired.
            @Override
            public void onFailure(Call<WorkOrderDetailReceiveModel> call, Throwable t) {
                RetrofitSendResult.sendResult(retrofit, context, sql, request_num, "ERROR", t.getMessage(), requestID, dateCreate);
                ACRA.getErrorReporter().handleException(t);
                FirebaseCrashlytics.getInstance().recordException(t);
                t.printStackTrace();
                CommonFunctions.showErrorClip(context, null, t);
            }
        });
    }

    /**
     * Closes one task. Here workOrderID holds a task id, which the SUCCESS branch uses to set
     * status_id 2 on that task's row in work_order_task_tab. The call goes through sendFinishWork
     * with type WORK_ORDER_TASK_CLOSE. Every reply puts STATUS_NAME and fires the PendingIntent
     * with AppConstant.WORK_ORDER_MPZ_CLOSE as the code.
     */
    private void startWorkOrderTaskClose(final Context context,
                                         final String request_num, final String workOrderID, String sendJson, final String requestID, final String dateCreate) {
        int randInt = random.nextInt(1000000) + 1;
        String s = sSERVER +"/admin/request-from-mobile" +
                "/token/" + sToken +
                "/mobile_id/" + sIMEI +
                "/request_type_code/WORK_ORDER_TASK_CLOSE" +
                "/request_num/" + request_num  +
                "/random/" + randInt +
                "/";
        RetrofitApiInterface service = this.retrofit.create(RetrofitApiInterface.class);
        Call<WorkOrderDetailReceiveModel> call = service.sendFinishWork(sendJson, sToken, sIMEI, "WORK_ORDER_TASK_CLOSE", request_num, randInt, Integer.valueOf(requestID), dateCreate);
        call.enqueue(new Callback<WorkOrderDetailReceiveModel>() {
            @Override
            public void onResponse(Call<WorkOrderDetailReceiveModel> call, Response<WorkOrderDetailReceiveModel> response) {
                try {
                    String request_num = response.body().getRequestNum().toString();
                    WorkOrderDetailReceiveModel syncModel = response.body();
                    Gson gson = new Gson();
                    String receiveJson = gson.toJson(syncModel);
                    commonFunctions.syncRequest(syncModel.getRequestNum().toString(),
                            Integer.parseInt(sql.getStatusIdByCode(syncModel.getStatusCode())),
                            receiveJson,
                            Integer.parseInt(sql.getRequestTypeIdByRequestTypeCode("WORK_ORDER_TASK_CLOSE")),
                            syncModel.getErrCode().toString(),
                            syncModel.getErrMsg(),
                            workOrderID,
                            requestID);
                    sql.beginTransaction();
                    if (response.body().getStatusCode().equals("SUCCESS")) {
                        ContentValues val = new ContentValues();
                        val.put("status_id", 2);
                        // Only the single task row is updated; the parent order's status is left
                        // as it was.
                        sql.updateSP("work_order_task_tab", val, "work_order_task_id = ?", new String[]{workOrderID});
                        RetrofitSendResult.sendResult(retrofit, context, sql, request_num, "SUCCESS", "", requestID, dateCreate);
                        intent.putExtra("STATUS_NAME", "ЗАКРЫТО");
                        setPendingResult(context, AppConstant.WORK_ORDER_MPZ_CLOSE);
                    } else {
                        // As in startWorkOrderClose, every non-SUCCESS status is reported as
                        // PROCESS, with the raw code put in STATUS_NAME.
                        RetrofitSendResult.sendResult(retrofit, context, sql, request_num, "PROCESS", "", requestID, dateCreate);
                        intent.putExtra("STATUS_NAME", response.body().getStatusCode());
                        setPendingResult(context, AppConstant.WORK_ORDER_MPZ_CLOSE);
                    }
                    sql.commit();
                } catch (Exception e) {
                    Toast.makeText(context, "Ошибка при Закрытии Задачи: \n" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    CommonFunctions.showErrorClip(context, null, e);
                    sql.endTransaction();
                    RetrofitSendResult.sendResult(retrofit, context, sql, request_num, "ERROR", e.getMessage(), requestID, dateCreate);
                    ACRA.getErrorReporter().handleException(e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    commonFunctions.setErrorRequest(request_num, "Ошибка при Закрытии Задачи\n" + e.getMessage());
                } finally {
                    sql.endTransaction();
                }
            }

            @Override
            public void onFailure(Call<WorkOrderDetailReceiveModel> call, Throwable t) {
                Log.e("Upload error:", t.getMessage() + "");
                RetrofitSendResult.sendResult(retrofit, context, sql, request_num, "ERROR", t.getMessage(), requestID, dateCreate);
                ACRA.getErrorReporter().handleException(t);
                FirebaseCrashlytics.getInstance().recordException(t);
                t.printStackTrace();
                CommonFunctions.showErrorClip(context, null, t);
            }
        });
    }

    /**
     * Uploads the photos and audio stored for one task as a multipart call to uploadTaskCloseData,
     * together with the request's send_json. The file parts are read from
     * work_order_task_photo_tab and work_order_task_audio_tab by task id before the call is built.
     * The reply changes no local rows, so the transaction only wraps reporting SUCCESS or PROCESS.
     */
    private void startWorkOrderTaskDataSend(final Context context, final String requestNum,
                                            final String taskID, String sendJson, final String requestID, final String dateCreate) {
        String query = "SELECT * FROM work_order_task_photo_tab WHERE work_order_task_id = ?";
        // taskID comes from the request row's work_order_id column and selects the rows whose
        // work_order_task_id matches.
        List<MultipartBody.Part> imagesFileList = sql.genTaskCloseDataImage(query, new String[]{taskID});
        String audioQuery = "SELECT * FROM work_order_task_audio_tab WHERE work_order_task_id = ?";
        List<MultipartBody.Part> audioFileList = sql.genTaskCloseDataAudio(audioQuery, new String[]{taskID});
        String sURL = sSERVER + "/admin/request-from-mobile" +
                "/token/" + sToken +
                "/mobile_id/" + sIMEI +
                "/request_type_code/SEND_WORK_TASK_TIME" +
                "/request_num/" + requestNum +
                "/";
        int randInt = random.nextInt(1000000) + 1;
        RetrofitApiInterface service1 = retrofit.create(RetrofitApiInterface.class);
        // The JSON travels as its own part with media type MultipartBody.FORM. OkHttp's
        // RequestBody.create encodes the string as UTF-8 when the media type names no charset.
        RequestBody desc = RequestBody.create(MultipartBody.FORM, sendJson);
        // The images and audio lists go first, then the JSON part, token, device id, type code,
        // request number, randInt (1 to 1000000), requestID as Integer and creation time.
        Call<JobSendModel> call = service1.uploadTaskCloseData(imagesFileList, audioFileList, desc, sToken, sIMEI, "SEND_WORK_TASK_TIME", requestNum, randInt, Integer.valueOf(requestID), dateCreate);
        call.enqueue(new Callback<JobSendModel>() {
            @Override
            public void onResponse(Call<JobSendModel> call, Response<JobSendModel> response) {
                try {
                    String request_num = response.body().getRequestNum().toString();
                    Log.e("request_num", request_num);
                    JobSendModel syncModel = response.body();
                    Gson gson = new Gson();
                    String receiveJson = gson.toJson(syncModel);
                    commonFunctions.syncRequest(syncModel.getRequestNum().toString(),
                            Integer.parseInt(sql.getStatusIdByCode(syncModel.getStatusCode())),
                            receiveJson,
                            Integer.parseInt(sql.getRequestTypeIdByRequestTypeCode("SEND_WORK_TASK_TIME")),
                            syncModel.getErrCode().toString(),
                            syncModel.getErrMsg(),
                            taskID,
                            requestID);
                    sql.beginTransaction();
                    // Only SUCCESS and PROCESS are reported; any other status is just recorded by
                    // syncRequest and committed.
                    if (response.body().getStatusCode().equals("SUCCESS")) {
                        RetrofitSendResult.sendResult(retrofit, context, sql, request_num, "SUCCESS", "", requestID, dateCreate);
                    } else if(response.body().getStatusCode().equals("PROCESS")){
                        RetrofitSendResult.sendResult(retrofit, context, sql, request_num, "PROCESS", "", requestID, dateCreate);
                    }
                    sql.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonFunctions.showErrorClip(context, null, e);
                    sql.endTransaction();
                    // The catch reports ERROR with an empty message, using the enclosing
                    // requestNum. The try's request_num has a different name, so nothing is
                    // shadowed here.
                    RetrofitSendResult.sendResult(retrofit, context, sql, requestNum, "ERROR", "", requestID, dateCreate);
                    Toast.makeText(context, "Ошибка при отправки Файлов Задачи: \n" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    commonFunctions.setErrorRequest(requestNum, "Ошибка при отправке Файлов Задачи: \n" + e.getMessage());
                    ACRA.getErrorReporter().handleException(e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                } finally {
                    sql.endTransaction();
                }
            }

            @Override
            public void onFailure(Call<JobSendModel> call, Throwable t) {
                Log.e("Upload error:", t.getMessage() + "");
                RetrofitSendResult.sendResult(retrofit, context, sql, requestNum, "ERROR", t.getMessage(), requestID, dateCreate);
                ACRA.getErrorReporter().handleException(t);
                FirebaseCrashlytics.getInstance().recordException(t);
                t.printStackTrace();
                CommonFunctions.showErrorClip(context, null, t);
            }
        });
    }

    /**
     * Sends the stored send_json of one work order with sendFinishWork and type
     * WORK_ORDER_MPZ_CLOSE. On SUCCESS it replaces the order's issue requisitions and items with
     * those in the reply. Unlike startWorkOrder it reads requisitions from every send_json
     * element, and it writes them with insertSP and ContentValues.
     */
    private void startWorkOrderMpzClose(final Context context, final String request_num, final String workOrderID, String sendJson, final String requestID, final String dateCreate) {
        int randInt = random.nextInt(1000000) + 1;
        String sURL = sSERVER +"/admin/request-from-mobile" +
                "/token/" + sToken +
                "/mobile_id/" + sIMEI +
                "/request_type_code/WORK_ORDER_MPZ_CLOSE" +
                "/request_num/" + request_num  +
                "/random/" + randInt +
                "/";
        RetrofitApiInterface service1 = retrofit.create(RetrofitApiInterface.class);
        Call<WorkOrderDetailReceiveModel> call = service1.sendFinishWork(sendJson, sToken, sIMEI, "WORK_ORDER_MPZ_CLOSE", request_num, randInt, Integer.valueOf(requestID), dateCreate);
        call.enqueue(new Callback<WorkOrderDetailReceiveModel>() {
            @Override
            public void onResponse(Call<WorkOrderDetailReceiveModel> call, Response<WorkOrderDetailReceiveModel> response) {
                try {
                    String request_num = response.body().getRequestNum().toString();
                    Log.e("request_num", request_num);
                    WorkOrderDetailReceiveModel syncModel = response.body();
                    Gson gson = new Gson();
                    String receiveJson = gson.toJson(syncModel);
                    Log.e("send_json", receiveJson);
                    Log.e("response", response.message());
                    commonFunctions.syncRequest(syncModel.getRequestNum().toString(),
                            Integer.parseInt(sql.getStatusIdByCode(syncModel.getStatusCode())),
                            receiveJson,
                            Integer.parseInt(sql.getRequestTypeIdByRequestTypeCode("WORK_ORDER_MPZ_CLOSE")),
                            syncModel.getErrCode().toString(),
                            syncModel.getErrMsg(),
                            workOrderID,
                            requestID);
                    sql.beginTransaction();
                    if (response.body().getStatusCode().equals("SUCCESS")) {
                        // Both deletes run before the loops, so afterwards the reply's
                        // requisitions are the complete set for this order. An empty send_json on
                        // SUCCESS leaves the order with none.
                        sql.execSP("DELETE FROM work_order_issue_requisition_tab WHERE work_order_id = ?", new String[]{workOrderID});
                        sql.execSP("DELETE FROM work_order_issue_requisition_item_tab WHERE work_order_id = ?", new String[]{workOrderID});
                        List<WorkOrderDetailReceiveModel.SendJson> sendJson = response.body().getSendJson();
                        for (int ar = 0; ar < sendJson.size(); ar++) {
                            List<WorkOrderDetailReceiveModel.SendJson.IssueRequisition> issueRequisition = response.body().getSendJson().get(ar).getIssueRequisition();
                            for (int i_issue_requisition = 0; i_issue_requisition < issueRequisition.size(); i_issue_requisition++) {
                                Integer issue_requisition_id = issueRequisition.get(i_issue_requisition).getIssueRequisitionId();
                                String issue_req_no = issueRequisition.get(i_issue_requisition).getIssueRequisitionNo();
                                Integer issue_warehouse = issueRequisition.get(i_issue_requisition).getWarehouse();
                                String issue_date_entered = issueRequisition.get(i_issue_requisition).getDateEntered();
                                ContentValues val = new ContentValues();
                                val.put("issue_requisition_id", issue_requisition_id);
                                val.put("work_order_id", workOrderID);
                                val.put("warehouse", issue_warehouse);
                                val.put("issue_requisition_no", issue_req_no);
                                val.put("date_entered", issue_date_entered);
                                sql.insertSP("work_order_issue_requisition_tab", val);
                                List<WorkOrderDetailReceiveModel.SendJson.IssueRequisition.IssueRequisitionItem> issueRequisitionItems = issueRequisition.get(i_issue_requisition).getIssueRequisitionItems();
                                for (int i_issue_requisition_items = 0; i_issue_requisition_items < issueRequisitionItems.size(); i_issue_requisition_items++) {
                                    Integer issue_req_item_id = issueRequisitionItems.get(i_issue_requisition_items).getIssueRequisitionItemId();
                                    String issue_requisition_item_no = issueRequisitionItems.get(i_issue_requisition_items).getIssueRequisitionItemNo();
                                    Integer mpz_id = issueRequisitionItems.get(i_issue_requisition_items).getMpzId();
                                    String cnt_issued = issueRequisitionItems.get(i_issue_requisition_items).getCntIssued();
                                    String cnt_req = issueRequisitionItems.get(i_issue_requisition_items).getCntReq();
                                    ContentValues val1 = new ContentValues();
                                    val1.put("issue_requisition_item_id", issue_req_item_id);
                                    val1.put("issue_requisition_id", issue_requisition_id);
                                    val1.put("issue_requisition_item_no", issue_requisition_item_no);
                                    val1.put("mpz_id", mpz_id);
                                    val1.put("cnt_req", cnt_req);
                                    val1.put("cnt_issued", cnt_issued);
                                    // Every item row the reply brings starts with cnt_to_issue
                                    // 0.0. The delete above removed the previous rows together
                                    // with their values.
                                    val1.put("cnt_to_issue", 0.0);
                                    val1.put("work_order_id", workOrderID);
                                    sql.insertSP("work_order_issue_requisition_item_tab", val1);
                                }
                            }
                        }
                        RetrofitSendResult.sendResult(retrofit, context, sql, request_num, "SUCCESS", "", requestID, dateCreate);
                        Toast.makeText(context, "МПЗ по датам успешно отправлены и получены обновленные заявки", Toast.LENGTH_SHORT).show();
                        // SUCCESS fires WORK_ORDER_MPZ_CLOSE without putting a STATUS_NAME, so the
                        // intent carries whatever STATUS_NAME an earlier reply in this pass put,
                        // if any.
                        setPendingResult(context, AppConstant.WORK_ORDER_MPZ_CLOSE);
                    } else {
                        // Any non-SUCCESS status is reported as PROCESS, with the raw code put in
                        // STATUS_NAME before the PendingIntent fires.
                        RetrofitSendResult.sendResult(retrofit, context, sql, request_num, "PROCESS", "", requestID, dateCreate);
                        intent.putExtra("STATUS_NAME", response.body().getStatusCode());
                        setPendingResult(context, AppConstant.WORK_ORDER_MPZ_CLOSE);
                    }
                    sql.commit();
                } catch (Exception e) {
                    // This catch reports ERROR, shows a toast and sends the exception to both
                    // reporters. It calls neither setErrorRequest nor endTransaction itself; the
                    // finally block ends the transaction.
                    RetrofitSendResult.sendResult(retrofit, context, sql, request_num, "ERROR", e.getMessage(), requestID, dateCreate);
                    Toast.makeText(context, "Ошибка при отправке Факта МПЗ: \n" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    CommonFunctions.showErrorClip(context, null, e);
                    ACRA.getErrorReporter().handleException(e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                } finally {
                    sql.endTransaction();
                }
            }

            @Override
            public void onFailure(Call<WorkOrderDetailReceiveModel> call, Throwable t) {
                Log.e("Upload error:", t.getMessage() + "");
                RetrofitSendResult.sendResult(retrofit, context, sql, request_num, "ERROR", t.getMessage(), requestID, dateCreate);
                t.printStackTrace();
                CommonFunctions.showErrorClip(context, null, t);
                ACRA.getErrorReporter().handleException(t);
                FirebaseCrashlytics.getInstance().recordException(t);
            }
        });
    }

    /**
     * Sends the stored send_json of one work order through sendFinishWork with type
     * WORK_ORDER_FORCE_CLOSE. This handler writes no table itself: the reply is only recorded with
     * syncRequest and reported with sendResult.
     */
    private void startWorkOrderForceClose(final Context context,
            final String request_num, final String workOrderID, String sendJson, final String requestID, final String dateCreate) {
        int randInt = random.nextInt(1000000) + 1;
        String sURL = sSERVER + "/admin/request-from-mobile" +
                "/token/" + sToken +
                "/mobile_id/" + sIMEI +
                "/request_type_code/WORK_ORDER_FORCE_CLOSE" +
                "/request_num/" + request_num  +
                "/random/" + randInt +
                "/";
        RetrofitApiInterface service1 = retrofit.create(RetrofitApiInterface.class);
        Call<WorkOrderDetailReceiveModel> call = service1.sendFinishWork(sendJson, sToken, sIMEI, "WORK_ORDER_FORCE_CLOSE", request_num, randInt, Integer.valueOf(requestID), dateCreate);
        call.enqueue(new Callback<WorkOrderDetailReceiveModel>() {
            @Override
            public void onResponse(Call<WorkOrderDetailReceiveModel> call, Response<WorkOrderDetailReceiveModel> response) {
                try {
                    String request_num = response.body().getRequestNum().toString();
                    Log.e("request_num", request_num);
                    WorkOrderDetailReceiveModel syncModel = response.body();
                    Gson gson = new Gson();
                    String receiveJson = gson.toJson(syncModel);
                    Log.e("send_json", receiveJson);
                    Log.e("response", response.message());
                    commonFunctions.syncRequest(syncModel.getRequestNum().toString(),
                            Integer.parseInt(sql.getStatusIdByCode(syncModel.getStatusCode())),
                            receiveJson,
                            Integer.parseInt(sql.getRequestTypeIdByRequestTypeCode("WORK_ORDER_FORCE_CLOSE")),
                            syncModel.getErrCode().toString(),
                            syncModel.getErrMsg(),
                            workOrderID,
                            requestID);
                    sql.beginTransaction();
                    if (response.body().getStatusCode().equals("SUCCESS")) {
                        RetrofitSendResult.sendResult(retrofit, context, sql, request_num, "SUCCESS", "", requestID, dateCreate);
                        Toast.makeText(context, "Трудозатраты успешно отправлены и получены обновленные заявки", Toast.LENGTH_SHORT).show();
                        // Both branches signal WORK_ORDER_LIST; any other status also puts the raw
                        // status in STATUS_NAME.
                        setPendingResult(context, AppConstant.WORK_ORDER_LIST);
                    } else {
                        // Any non-SUCCESS status is reported as PROCESS.
                        RetrofitSendResult.sendResult(retrofit, context, sql, request_num, "PROCESS", "", requestID, dateCreate);
                        intent.putExtra("STATUS_NAME", response.body().getStatusCode());
                        setPendingResult(context, AppConstant.WORK_ORDER_LIST);
                    }
                    sql.commit();
                } catch (Exception e) {
                    Toast.makeText(context, "Ошибка при отравке факта Трудозатрат: \n" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    CommonFunctions.showErrorClip(context, null, e);
                    RetrofitSendResult.sendResult(retrofit, context, sql, request_num, "ERROR", e.getMessage(), requestID, dateCreate);
                    sql.endTransaction();
                    ACRA.getErrorReporter().handleException(e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    commonFunctions.setErrorRequest(request_num, "Ошибка при отравке факта Трудозатрат\n" + e.getMessage());
                } finally {
                    sql.endTransaction();
                }
            }

            @Override
            public void onFailure(Call<WorkOrderDetailReceiveModel> call, Throwable t) {
                Log.e("Upload error:", t.getMessage() + "");
                RetrofitSendResult.sendResult(retrofit, context, sql, request_num, "ERROR", t.getMessage(), requestID, dateCreate);
                t.printStackTrace();
                CommonFunctions.showErrorClip(context, null, t);
                ACRA.getErrorReporter().handleException(t);
                FirebaseCrashlytics.getInstance().recordException(t);
            }
        });
    }

    /**
     * Sends the assignment data of one work order with type WORK_ORDER_ASSIGNMENT_CLOSE and fires
     * AppConstant.WORK_ORDER_ASSIGNMENT_CLOSE on every reply. On SUCCESS it sets is_ellipse to 1
     * on those of this order's assignments whose request is in SUCCESS state. Neither branch puts
     * STATUS_NAME.
     */
    private void startWorkOrderAssignmentClose(final Context context, final String request_num,
                                               final String workOrderID, String sendJson, final String requestID, final String dateCreate) {
        int randInt = random.nextInt(1000000) + 1;
        String sURL = sSERVER + "/admin/request-from-mobile" +
                "/token/" + sToken +
                "/mobile_id/" + sIMEI +
                "/request_type_code/WORK_ORDER_ASSIGNMENT_CLOSE" +
                "/request_num/" + request_num +
                "/random/" + randInt +
                "/";
        RetrofitApiInterface service = this.retrofit.create(RetrofitApiInterface.class);
        Call<WorkOrderDetailReceiveModel> call = service.sendFinishWork(sendJson, sToken, sIMEI, "WORK_ORDER_ASSIGNMENT_CLOSE", request_num, randInt, Integer.valueOf(requestID), dateCreate);
        call.enqueue(new Callback<WorkOrderDetailReceiveModel>() {
            @Override
            public void onResponse(Call<WorkOrderDetailReceiveModel> call, Response<WorkOrderDetailReceiveModel> response) {
                try {
                    String request_num = response.body().getRequestNum().toString();
                    WorkOrderDetailReceiveModel syncModel = response.body();
                    Gson gson = new Gson();
                    String receiveJson = gson.toJson(syncModel);
                    commonFunctions.syncRequest(syncModel.getRequestNum().toString(),
                            Integer.parseInt(sql.getStatusIdByCode(syncModel.getStatusCode())),
                            receiveJson,
                            Integer.parseInt(sql.getRequestTypeIdByRequestTypeCode("WORK_ORDER_ASSIGNMENT_CLOSE")),
                            syncModel.getErrCode().toString(),
                            syncModel.getErrMsg(),
                            workOrderID,
                            requestID);
                    sql.beginTransaction();
                    if (response.body().getStatusCode().equals("SUCCESS")) {
                        // The WHERE tests t2.status_code, so the LEFT JOINs act as inner joins,
                        // and assignments with no request_id or no matching request or status row
                        // are never marked. For example, an assignment whose request 9 is SUCCESS
                        // gets is_ellipse 1, while one whose request 10 is still PROCESS keeps its
                        // value.
                        String query = "UPDATE work_order_assignment_tab SET is_ellipse = 1\n" +
                                "WHERE work_order_assignment_id IN (\n" +
                                "    SELECT t.work_order_assignment_id\n" +
                                "    FROM work_order_assignment_tab t\n" +
                                "    LEFT JOIN request_tab t1 ON t.request_id = t1.request_id\n" +
                                "    LEFT JOIN status_tab t2 ON t1.status_id = t2.status_id\n" +
                                "    WHERE t.request_id IS NOT NULL\n" +
                                "    AND t2.status_code IN ('SUCCESS')\n" +
                                "    AND t.work_order_id = ?\n" +
                                ")";
                        sql.execSP(query, new String[]{workOrderID});
                        RetrofitSendResult.sendResult(retrofit, context, sql, request_num, "SUCCESS", "", requestID, dateCreate);
                        setPendingResult(context, AppConstant.WORK_ORDER_ASSIGNMENT_CLOSE);
                    } else {
                        // Any non-SUCCESS status is reported as PROCESS, and the PendingIntent
                        // still fires with the same code.
                        RetrofitSendResult.sendResult(retrofit, context, sql, request_num, "PROCESS", "", requestID, dateCreate);
                        setPendingResult(context, AppConstant.WORK_ORDER_ASSIGNMENT_CLOSE);
                    }
                    sql.commit();
                } catch (Exception e) {
                    Toast.makeText(context, "Ошибка при отправке Назначений на Задачу: \n" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    CommonFunctions.showErrorClip(context, null, e);
                    RetrofitSendResult.sendResult(retrofit, context, sql, request_num, "ERROR", e.getMessage(), requestID, dateCreate);
                    sql.endTransaction();
                    ACRA.getErrorReporter().handleException(e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    commonFunctions.setErrorRequest(request_num, "Ошибка при Отправке назначений на Задачу: \n" + e.getMessage());
                } finally {
                    sql.endTransaction();
                }
            }

            @Override
            public void onFailure(Call<WorkOrderDetailReceiveModel> call, Throwable t) {
                Log.e("Upload error:", t.getMessage() + "");
                RetrofitSendResult.sendResult(retrofit, context, sql, request_num, "ERROR", t.getMessage(), requestID, dateCreate);
                t.printStackTrace();
                CommonFunctions.showErrorClip(context, null, t);
                ACRA.getErrorReporter().handleException(t);
                FirebaseCrashlytics.getInstance().recordException(t);
            }
        });
    }

    /**
     * Fetches the measurement sets for one monitored item with getMeasuresList;
     * monitor_equipment_id comes from the request row's work_order_id column. On SUCCESS it
     * upserts sets, their parameters and their values. Values are added or replaced by id but
     * never deleted here, unlike in sendMeasures. SUCCESS and PROCESS both fire
     * AppConstant.UPD_MEASURE_LIST.
     */
    private void startMeasuresListSync(final Context context, final String request_num, final String monitor_equipment_id, String send_json, final String requestID, final String dateCreate) {
        String sToken = SharedPreferenceEditor.getFromSharedPreference(context, "token");
        String sIMEI = IMEIReader.getIMEI(context);
        int randInt = random.nextInt(1000000) + 1;
        String sURL = sSERVER + "/admin/request-from-mobile" +
                "/token/" + sToken +
                "/mobile_id/" + sIMEI +
                "/request_type_code/MEASURES_LIST" +
                "/request_num/" + request_num +
                "/random/" + randInt +
                "/";
        RetrofitApiInterface service = this.retrofit.create(RetrofitApiInterface.class);
        // Same argument order as the other handlers, with type code MEASURES_LIST. requestID has
        // to parse as an integer before the call is enqueued.
        Call<MeasureUpdateModel> call = service.getMeasuresList(send_json, sToken, sIMEI, "MEASURES_LIST", request_num, randInt, Integer.valueOf(requestID), dateCreate);
        call.enqueue(new Callback<MeasureUpdateModel>() {
            @Override
            public void onResponse(Call<MeasureUpdateModel> call, Response<MeasureUpdateModel> response) {
                try {
                    String request_num = response.body().getRequestNum().toString();
                    Log.e("request_num", request_num);
                    MeasureUpdateModel syncModel = response.body();
                    Gson gson = new Gson();
                    String send_json = gson.toJson(syncModel);
                    Log.e("send_json", send_json);
                    // The reply's request number and the local monitor_equipment_id are recorded.
                    // The returned id is kept as request_id and stored on every value row below.
                    Integer request_id = commonFunctions.syncRequest(request_num,
                            Integer.parseInt(sql.getStatusIdByCode(syncModel.getStatusCode())),
                            gson.toJson(syncModel),
                            Integer.parseInt(sql.getRequestTypeIdByRequestTypeCode("MEASURES_LIST")),
                            syncModel.getErrCode().toString(),
                            syncModel.getErrMsg(),
                            monitor_equipment_id,
                            requestID);
                    sql.beginTransaction();
                    if (response.body().getStatusCode().equals("SUCCESS")) {
                        List<MeasureUpdateModel.SendJson> sendJson = response.body().getSendJson();
                        Integer measure_set_id; Integer district_id; Integer modifier_id;
                        Integer equipment_id; Integer node_code_id; Integer type_point_id; Integer place_point_id;
                        Integer measure_param_id; Integer measure_id; Integer obj_measure_id;
                        String dang_up; String dang_lo; String caut_up; String caut_lo; String base; String chng_pos; String chng_neg;
                        Integer measure_value_id; String value_date; String value_time; String value;
                        for (int ar = 0; ar < sendJson.size(); ar++) {
                            measure_set_id = sendJson.get(ar).getMeasureSetId();
                            district_id = sendJson.get(ar).getDistrictId();
                            modifier_id = sendJson.get(ar).getModifierId();
                            equipment_id = sendJson.get(ar).getEquipmentId();
                            node_code_id = sendJson.get(ar).getNodeCodeId();
                            type_point_id = sendJson.get(ar).getTypePointId();
                            place_point_id = sendJson.get(ar).getPlacePointId();
                            ContentValues valueMeasureSet = new ContentValues();
                            valueMeasureSet.put("measure_set_id", measure_set_id);
                            valueMeasureSet.put("district_id", district_id);
                            valueMeasureSet.put("modifier_id", modifier_id);
                            valueMeasureSet.put("equipment_id", equipment_id);
                            valueMeasureSet.put("node_code_id", node_code_id);
                            valueMeasureSet.put("type_point_id", type_point_id);
                            valueMeasureSet.put("place_point_id", place_point_id);
                            // Each set row is written with INSERT OR REPLACE, with the request's
                            // monitor_equipment_id added to the fields read from the reply.
                            String query = "INSERT OR REPLACE INTO measure_set_tab (\n" +
                                    "                                           measure_set_id,\n" +
                                    "                                           monitor_equipment_id,\n" +
                                    "                                           district_id,\n" +
                                    "                                           modifier_id,\n" +
                                    "                                           equipment_id,\n" +
                                    "                                           node_code_id,\n" +
                                    "                                           type_point_id,\n" +
                                    "                                           place_point_id\n" +
                                    "                                       )\n" +
                                    "                                       VALUES (\n" +
                                    "                                           ?,\n" +
                                    "                                           ?,\n" +
                                    "                                           ?,\n" +
                                    "                                           ?,\n" +
                                    "                                           ?,\n" +
                                    "                                           ?,\n" +
                                    "                                           ?,\n" +
                                    "                                           ?\n" +
                                    "                                       );\n";
                            sql.execSP(query, new Object[]{
                                    measure_set_id,
                                    monitor_equipment_id,
                                    district_id,
                                    modifier_id,
                                    equipment_id,
                                    node_code_id,
                                    type_point_id,
                                    place_point_id
                            });
                            List<MeasureUpdateModel.SendJson.Measure> listParam = response.body().getSendJson().get(ar).getMeasures();
                            for (int j = 0; j < listParam.size(); j++) {
                                // measure_param_id and obj_measure_id both come from
                                // getObjMeasureId(), so parameter rows are keyed by the object
                                // measure id and the two columns always hold the same value.
                                // measure_id is taken separately from getMeasureId().
                                measure_param_id = listParam.get(j).getObjMeasureId();
                                measure_id = listParam.get(j).getMeasureId();
                                obj_measure_id = listParam.get(j).getObjMeasureId();
                                // String.valueOf turns each threshold into text. If a getter
                                // returns a null object, the stored text is "null" rather than SQL
                                // NULL.
                                dang_up = String.valueOf(listParam.get(j).getDangUp());
                                dang_lo = String.valueOf(listParam.get(j).getDangLo());
                                caut_up = String.valueOf(listParam.get(j).getCautUp());
                                caut_lo = String.valueOf(listParam.get(j).getCautLo());
                                base = String.valueOf(listParam.get(j).getBase());
                                chng_pos = String.valueOf(listParam.get(j).getChngPos());
                                chng_neg = String.valueOf(listParam.get(j).getChngNeg());
                                String insertParamSql = "INSERT OR REPLACE INTO measure_param_tab(measure_param_id,measure_set_id,measure_id,obj_measure_id,dang_up,dang_lo,caut_up,caut_lo,base,chng_pos,chng_neg) VALUES (?,?,?,?,?,?,?,?,?,?,?);";
                                sql.execSP(insertParamSql, new Object[]{
                                        measure_param_id,
                                        measure_set_id,
                                        measure_id,
                                        obj_measure_id,
                                        dang_up,
                                        dang_lo,
                                        caut_up,
                                        caut_lo,
                                        base,
                                        chng_pos,
                                        chng_neg
                                });
                                // Each value row carries monitor_equipment_id, the set id, the
                                // parameter id, the measure id and this reply's request_id. A
                                // value id that already exists is replaced; older values not in
                                // the reply remain.
                                List<MeasureUpdateModel.SendJson.Measure.Value> listValue = response.body().getSendJson().get(ar).getMeasures().get(j).getValues();
                                for(int k = 0; k < listValue.size(); k++){
                                    measure_value_id = listValue.get(k).getValueId();
                                    value_date = listValue.get(k).getValueDate();
                                    value_time = listValue.get(k).getValueTime();
                                    value = String.valueOf(listValue.get(k).getValue());
                                    String str = "INSERT OR REPLACE INTO measure_value_tab(measure_value_id, monitor_equipment_id, measure_set_id, measure_param_id, measure_id, value_date, value_time, value, request_id) VALUES (?,?,?,?,?,?,?,?,?)";
                                    sql.execSP(str, new Object[]{
                                            measure_value_id,
                                            monitor_equipment_id,
                                            measure_set_id,
                                            measure_param_id,
                                            measure_id,
                                            value_date,
                                            value_time,
                                            value,
                                            request_id
                                    });
                                }
                            }
                        }
                        RetrofitSendResult.sendResult(retrofit, context, sql, request_num, "SUCCESS", "", requestID, dateCreate);
                        Toast.makeText(context, "Список наборов по оборудованию успешно получен!", Toast.LENGTH_SHORT).show();
                        // The PendingIntent fires with AppConstant.UPD_MEASURE_LIST before the
                        // commit. A PROCESS reply below fires it too, after reporting PROCESS.
                        setPendingResult(context, AppConstant.UPD_MEASURE_LIST);
                    } else {
                        if(response.body().getStatusCode().equals("PROCESS")) {
                            RetrofitSendResult.sendResult(retrofit, context, sql, request_num, "PROCESS", "", requestID, dateCreate);
                            setPendingResult(context, AppConstant.UPD_MEASURE_LIST);
                        }
                    }
                    sql.commit();
                } catch (Exception e) {
                    Toast.makeText(context, "Ошибка при получении списка Измерений: \n" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    Log.d("onResponse", e.getMessage());
                    e.printStackTrace();
                    CommonFunctions.showErrorClip(context, null, e);
                    RetrofitSendResult.sendResult(retrofit, context, sql, request_num, "ERROR", e.getMessage(), requestID, dateCreate);
                    sql.endTransaction();
                    ACRA.getErrorReporter().handleException(e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    commonFunctions.setErrorRequest(request_num, "Ошибка при получении списка измерений: \n" + e.getMessage());
                } finally {
                    sql.endTransaction();
                }
            }

            @Override
            public void onFailure(Call<MeasureUpdateModel> call, Throwable t) {
                t.printStackTrace();
                CommonFunctions.showErrorClip(context, null, t);
                RetrofitSendResult.sendResult(retrofit, context, sql, request_num, "ERROR", t.getMessage(), requestID, dateCreate);
                Log.e("error : ", t.getMessage() + "");
                ACRA.getErrorReporter().handleException(t);
                FirebaseCrashlytics.getInstance().recordException(t);
            }
        });
    }

    /**
     * Sends the stored measurements for one monitored item with getMeasureUpdate and type
     * SEND_MEASURES. A SUCCESS reply is written as in startMeasuresListSync, except that each
     * parameter's stored values are deleted before the reply's values are inserted. No
     * PendingIntent is fired; only a toast and sendResult mark the outcome.
     */
    private void sendMeasures(final Context context, final String request_num, final String monitor_equipment_id, String send_json, final String requestID, final String dateCreate) {
        String sToken = SharedPreferenceEditor.getFromSharedPreference(context, "token");
        String sIMEI = IMEIReader.getIMEI(context);
        int randInt = random.nextInt(1000000) + 1;
        String sURL = sSERVER + "/admin/request-from-mobile" +
                "/token/" + sToken +
                "/mobile_id/" + sIMEI +
                "/request_type_code/SEND_MEASURES" +
                "/request_num/" + request_num +
                "/random/" + randInt +
                "/";
        RetrofitApiInterface service = this.retrofit.create(RetrofitApiInterface.class);
        // Same argument order with type code SEND_MEASURES. requestID has to parse as an integer
        // before the call is enqueued.
        Call<MeasureUpdateModel> call = service.getMeasureUpdate(send_json, sToken, sIMEI, "SEND_MEASURES", request_num, randInt, Integer.valueOf(requestID), dateCreate);
        call.enqueue(new Callback<MeasureUpdateModel>() {
            @Override
            public void onResponse(Call<MeasureUpdateModel> call, Response<MeasureUpdateModel> response) {
                try {
                    String request_num = response.body().getRequestNum().toString();
                    Log.e("request_num", request_num);
                    MeasureUpdateModel syncModel = response.body();
                    Gson gson = new Gson();
                    String send_json = gson.toJson(syncModel);
                    Log.e("send_json", send_json);
                    Integer request_id = commonFunctions.syncRequest(request_num,
                            Integer.parseInt(sql.getStatusIdByCode(syncModel.getStatusCode())),
                            gson.toJson(syncModel),
                            Integer.parseInt(sql.getRequestTypeIdByRequestTypeCode("SEND_MEASURES")),
                            syncModel.getErrCode().toString(),
                            syncModel.getErrMsg(),
                            monitor_equipment_id,
                            requestID);
                    sql.beginTransaction();
                    if (response.body().getStatusCode().equals("SUCCESS")) {
                        List<MeasureUpdateModel.SendJson> sendJson = response.body().getSendJson();
                        Integer measure_set_id; Integer district_id; Integer modifier_id;
                        Integer equipment_id; Integer node_code_id; Integer type_point_id; Integer place_point_id;
                        Integer measure_param_id; Integer measure_id; Integer obj_measure_id;
                        String dang_up; String dang_lo; String caut_up; String caut_lo; String base; String chng_pos; String chng_neg;
                        Integer measure_value_id; String value_date; String value_time; String value;
                        for (int ar = 0; ar < sendJson.size(); ar++) {
                            measure_set_id = sendJson.get(ar).getMeasureSetId();
                            district_id = sendJson.get(ar).getDistrictId();
                            modifier_id = sendJson.get(ar).getModifierId();
                            equipment_id = sendJson.get(ar).getEquipmentId();
                            node_code_id = sendJson.get(ar).getNodeCodeId();
                            type_point_id = sendJson.get(ar).getTypePointId();
                            place_point_id = sendJson.get(ar).getPlacePointId();
                            ContentValues valueMeasureSet = new ContentValues();
                            valueMeasureSet.put("measure_set_id", measure_set_id);
                            valueMeasureSet.put("district_id", district_id);
                            valueMeasureSet.put("modifier_id", modifier_id);
                            valueMeasureSet.put("equipment_id", equipment_id);
                            valueMeasureSet.put("node_code_id", node_code_id);
                            valueMeasureSet.put("type_point_id", type_point_id);
                            valueMeasureSet.put("place_point_id", place_point_id);
                            String query = "INSERT OR REPLACE INTO measure_set_tab (\n" +
                                    "                                           measure_set_id,\n" +
                                    "                                           monitor_equipment_id,\n" +
                                    "                                           district_id,\n" +
                                    "                                           modifier_id,\n" +
                                    "                                           equipment_id,\n" +
                                    "                                           node_code_id,\n" +
                                    "                                           type_point_id,\n" +
                                    "                                           place_point_id\n" +
                                    "                                       )\n" +
                                    "                                       VALUES (\n" +
                                    "                                           ?,\n" +
                                    "                                           ?,\n" +
                                    "                                           ?,\n" +
                                    "                                           ?,\n" +
                                    "                                           ?,\n" +
                                    "                                           ?,\n" +
                                    "                                           ?,\n" +
                                    "                                           ?\n" +
                                    "                                       );\n";
                            sql.execSP(query, new Object[]{
                                    measure_set_id,
                                    monitor_equipment_id,
                                    district_id,
                                    modifier_id,
                                    equipment_id,
                                    node_code_id,
                                    type_point_id,
                                    place_point_id
                            });
                            List<MeasureUpdateModel.SendJson.Measure> listParam = response.body().getSendJson().get(ar).getMeasures();
                            for (int j = 0; j < listParam.size(); j++) {
                                measure_param_id = listParam.get(j).getObjMeasureId();
                                measure_id = listParam.get(j).getMeasureId();
                                obj_measure_id = listParam.get(j).getObjMeasureId();
                                dang_up = String.valueOf(listParam.get(j).getDangUp());
                                dang_lo = String.valueOf(listParam.get(j).getDangLo());
                                caut_up = String.valueOf(listParam.get(j).getCautUp());
                                caut_lo = String.valueOf(listParam.get(j).getCautLo());
                                base = String.valueOf(listParam.get(j).getBase());
                                chng_pos = String.valueOf(listParam.get(j).getChngPos());
                                chng_neg = String.valueOf(listParam.get(j).getChngNeg());
                                String insertParamSql = "INSERT OR REPLACE INTO measure_param_tab(measure_param_id,measure_set_id,measure_id,obj_measure_id,dang_up,dang_lo,caut_up,caut_lo,base,chng_pos,chng_neg) VALUES (?,?,?,?,?,?,?,?,?,?,?);";
                                sql.execSP(insertParamSql, new Object[]{
                                        measure_param_id,
                                        measure_set_id,
                                        measure_id,
                                        obj_measure_id,
                                        dang_up,
                                        dang_lo,
                                        caut_up,
                                        caut_lo,
                                        base,
                                        chng_pos,
                                        chng_neg
                                });
                                // Deleting by measure_param_id before the insert loop makes the
                                // reply the full value list for each parameter. For example,
                                // parameter 31 holding values 1, 2 and 3 and a reply listing 3 and
                                // 4 ends with only 3 and 4. A parameter with an empty value list
                                // ends with none.
                                String str = "DELETE FROM measure_value_tab WHERE measure_param_id = ?";
                                sql.execSP(str, new Object[]{measure_param_id});
                                List<MeasureUpdateModel.SendJson.Measure.Value> listValue = response.body().getSendJson().get(ar).getMeasures().get(j).getValues();
                                for(int k = 0; k < listValue.size(); k++){
                                    measure_value_id = listValue.get(k).getValueId();
                                    value_date = listValue.get(k).getValueDate();
                                    value_time = listValue.get(k).getValueTime();
                                    value = String.valueOf(listValue.get(k).getValue());
                                    String insertValueSql = "INSERT OR REPLACE INTO measure_value_tab(measure_value_id, monitor_equipment_id, measure_set_id, measure_param_id, measure_id, value_date, value_time, value, request_id) VALUES (?,?,?,?,?,?,?,?,?)";
                                    sql.execSP(insertValueSql, new Object[]{
                                            measure_value_id,
                                            monitor_equipment_id,
                                            measure_set_id,
                                            measure_param_id,
                                            measure_id,
                                            value_date,
                                            value_time,
                                            value,
                                            request_id
                                    });
                                }
                            }
                        }
                        RetrofitSendResult.sendResult(retrofit, context, sql, request_num, "SUCCESS", "", requestID, dateCreate);
                        Toast.makeText(context, "Измерения по оборудованию успешно отправлены!", Toast.LENGTH_SHORT).show();
                    } else {
                        // Non-SUCCESS replies are reported only when the code is PROCESS; other
                        // codes are just recorded through syncRequest and committed.
                        if(response.body().getStatusCode().equals("PROCESS")) {
                            RetrofitSendResult.sendResult(retrofit, context, sql, request_num, "PROCESS", "", requestID, dateCreate);
                        }
                    }
                    sql.commit();
                } catch (Exception e) {
                    Toast.makeText(context, "Ошибка при Отправке измерений: \n" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    Log.d("onResponse", e.getMessage());
                    e.printStackTrace();
                    CommonFunctions.showErrorClip(context, null, e);
                    // The catch reports ERROR with the enclosing request_num, because the try's
                    // local of the same name is out of scope here. It then ends the transaction,
                    // notifies both crash reporters and marks the request through setErrorRequest.
                    RetrofitSendResult.sendResult(retrofit, context, sql, request_num, "ERROR", e.getMessage(), requestID, dateCreate);
                    sql.endTransaction();
                    ACRA.getErrorReporter().handleException(e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    commonFunctions.setErrorRequest(request_num, "Ошибка при Отправке Измерений: \n" + e.getMessage());
                } finally {
                    sql.endTransaction();
                }

            }

            @Override
            public void onFailure(Call<MeasureUpdateModel> call, Throwable t) {
                t.printStackTrace();
                CommonFunctions.showErrorClip(context, null, t);
                RetrofitSendResult.sendResult(retrofit, context, sql, request_num, "ERROR", t.getMessage(), requestID, dateCreate);
                Log.e("error : ", t.getMessage() + "");
                ACRA.getErrorReporter().handleException(t);
                FirebaseCrashlytics.getInstance().recordException(t);
            }
        });
    }
}
