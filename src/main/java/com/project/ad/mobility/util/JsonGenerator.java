/*
 * Builds the JSON request bodies the app sends for work orders, their tasks, labour hours,
 * assignments, material requisitions, measurements and task GPS and time logs, from a work order
 * or equipment id plus rows read through SqlOperation. All builders except genDBSendData nest the
 * same auth object (login, password, district, version), read from shared preferences, then add
 * their own sections from nested SQL queries, one query per parent row. Most builders that need
 * data return an empty string when nothing qualifies, and several also show a Toast, so callers
 * must check the result before sending; genWorkMpzClose returns null instead. withoutAuth makes
 * the copy that goes to the log, leaving out the auth block.
 */
package com.project.ad.mobility.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.project.ad.mobility.db.SqlOperation;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON генератор
 */
public class JsonGenerator {

    /* Функция формирования json объекта Трудозатрат */
    public static String genWorkForce(Context ctx, String work_order_id, SqlOperation mSQL) throws JSONException {
        // Collects a work order's labour hours per task into work_order_task[].work_force[]
        // entries of employee_id, work_date and time_cnt. A task is included only when at least
        // one qualifying hours row exists. With no task at all, a Toast is shown and an empty
        // string is returned. A JSONException from the getJSONArray check below is not caught and
        // reaches the caller through the throws clause.
        JSONObject send_json = new JSONObject();
        JSONObject auth_json = new JSONObject();
        JSONArray work_order_task_array = new JSONArray();

        SharedPreferenceEditor.getFromSharedPreference(ctx, "login");
        try {
            // Long.parseLong throws NumberFormatException for a null or non-numeric id; the catch
            // handles only JSONException, so that failure leaves the method.
            send_json.put("work_order_id", Long.parseLong(work_order_id));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // The auth block is built the same way in each builder; note that the district key carries
        // the div_id preference.
        String login = SharedPreferenceEditor.getFromSharedPreference(ctx, "login");
        String division_id = SharedPreferenceEditor.getFromSharedPreference(ctx, "div_id");
        String password = SharedPreferenceEditor.getFromSharedPreference(ctx, "password");
        String version = SharedPreferenceEditor.getFromSharedPreference(ctx, "version");
        try {
            auth_json.put("login", login);
            auth_json.put("password", password);
            auth_json.put("district", division_id);
            auth_json.put("version", version);
            send_json.put("auth", auth_json);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        /*Проверяем на наличие данных для отпарвки*/
        String sql_check_work_task = "SELECT *\n" +
                "  FROM work_order_force_tab\n" +
                "  WHERE work_order_id = ?\n" +
                " GROUP BY work_order_task_id;\n";
        // GROUP BY work_order_task_id yields one row per task that has at least one force row, so
        // each such task is queried once below; tasks with no force rows never appear.
        ArrayList<Map<String, String>> mpCheckWorkTaskArray = mSQL.readSP(sql_check_work_task, new String[]{work_order_id});
        for (Map<String, String> mpCheckWorkTask: mpCheckWorkTaskArray){

            JSONObject work_order_task_json = new JSONObject();
            JSONArray work_force_array = new JSONArray();

            // Joins each force row to its fact hours and to the status of the request linked to
            // them. Only rows with more than zero hours are kept, and only when the status is
            // absent or is ERROR; fact rows whose request has any other status are left out.
            String query = "SELECT t.work_order_task_id,\n" +
                    "       t.work_order_id,\n" +
                    "       t1.work_force_id,\n" +
                    "       t1.employee_id,\n" +
                    "       t2.work_date,\n" +
                    "       t2.work_time_cnt,\n" +
                    "       t2.request_id,\n" +
                    "       t4.status_code\n" +
                    "  FROM work_order_task_tab t\n" +
                    "       LEFT JOIN\n" +
                    "       work_order_force_tab t1 ON t.work_order_task_id = t1.work_order_task_id\n" +
                    "       LEFT JOIN\n" +
                    "       work_order_force_fact_tab t2 ON t1.work_force_id = t2.work_force_id\n" +
                    "       LEFT JOIN\n" +
                    "       request_tab t3 ON t2.request_id = t3.request_id\n" +
                    "       LEFT JOIN\n" +
                    "       status_tab t4 ON t3.status_id = t4.status_id \n" +
                    "WHERE t2.work_time_cnt > 0 AND \n" +
                    "      (t4.status_code IS NULL OR t4.status_code IN ('ERROR')) AND\n" +
                    "      t.work_order_task_id = ?;";
            try{
                ArrayList<Map<String, String>> mpWorkForceArray = mSQL.readSP(query, new String[]{mpCheckWorkTask.get("work_order_task_id")});
                // Each qualifying fact row becomes its own entry, so an employee with several
                // dates or fact rows appears several times.
                for (Map<String, String> mp: mpWorkForceArray){
                    JSONObject work_force = new JSONObject();
                    try{
                        // Integer.parseInt and Double.parseDouble throw unchecked exceptions on
                        // bad or null text, which this JSONException catch does not handle; the
                        // WHERE test work_time_cnt > 0 already excludes a NULL hour count.
                        work_force.put("employee_id", Integer.parseInt(mp.get("employee_id")));
                        work_force.put("work_date", DateFormat.formatDateForSend(mp.get("work_date")));
                        work_force.put("time_cnt", Double.parseDouble(mp.get("work_time_cnt")));
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    // The object is appended even if one of the puts above failed, so an entry may
                    // lack some fields.
                    work_force_array.put(work_force);
                }
                // The array is stored even when empty, which lets the check below read it; only a
                // failed put leaves the key missing, and then getJSONArray throws out of the
                // method.
                work_order_task_json.put("work_force",work_force_array);
            }catch (JSONException e){
                e.printStackTrace();
            }
            // A task joins the payload only when it produced at least one hours entry; its id is
            // added only after this check, to objects that are kept.
            if (work_order_task_json.getJSONArray("work_force").length()>0){
                work_order_task_json.put("work_order_task_id", Long.parseLong(mpCheckWorkTask.get("work_order_task_id")));
                work_order_task_array.put(work_order_task_json);
            }

        }

        try {
            // With no task to send, the user sees a Toast and the caller gets an empty string
            // instead of a payload without work_order_task. Toast.makeText needs a thread with a
            // Looper, so this path expects to run on such a thread, typically the main thread.
            if (work_order_task_array.length()>0){
                send_json.put("work_order_task", work_order_task_array);
            }else{
                Toast.makeText(ctx, "Ошибка, проверьте заполнение Трудозатрат!", Toast.LENGTH_SHORT).show();
                return "";
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return send_json.toString();
    }

    /* Функция формирования json объекта закрытия Наряд-задания */
    public static String genWorkClose(Context ctx, String work_order_id, SqlOperation mSQL){
        // Builds a payload that flips a work order's status. A work order stored with status 1 is
        // sent with status 2 plus units done, percent complete and actual start and finish dates.
        // One stored with status 2 is sent with status 1 alone. Any other stored status yields a
        // payload holding only the auth object, so this builder never returns an empty string.
        JSONObject send_json = new JSONObject();
        JSONObject auth_json = new JSONObject();
        JSONArray work_order_status_array = new JSONArray();
        JSONArray work_order_task_array = new JSONArray();

        String user = SharedPreferenceEditor.getFromSharedPreference(ctx, "login");

        //Заполняем информацию по НЗ
        String sql_can = "SELECT work_order_id, work_order_status_id as status_id, unit_cnt, unit_fact_cnt FROM work_order_tab WHERE work_order_id = ?";
        // If the work order row or its status is missing, get("status_id") gives null and the
        // equals call below throws NullPointerException.
        Map<String, String> mpItemCheck = mSQL.getSP(sql_can, new String[]{work_order_id});

        // The task time columns are stored as text with the day at positions 1-2, the month at
        // 4-5, the year at 7-10, and the hour, minute and second at 13, 16 and 19, so two
        // characters separate date and time. The substr pieces rebuild each value as yyyy-MM-dd
        // HH:MM:SS so that min and max compare in time order; on the day-first text they would
        // order by day of month. The LEFT JOIN lets tasks without time rows through, and then both
        // aggregates are NULL.
        String sql_work_order_dates = "SELECT \n" +
                "min(strftime('%Y-%m-%d %H:%M:%S',substr(t1.task_time_start,7,4)||'-'||substr(t1.task_time_start,4,2)||'-'||substr(t1.task_time_start,1,2)||' '||substr(t1.task_time_start,13,2)||':'||substr(t1.task_time_start,16,2)||':'||substr(t1.task_time_start,19,2))) as actual_start_date,\n" +
                "max(strftime('%Y-%m-%d %H:%M:%S',substr(t1.task_time_finish,7,4)||'-'||substr(t1.task_time_finish,4,2)||'-'||substr(t1.task_time_finish,1,2)||' '||substr(t1.task_time_finish,13,2)||':'||substr(t1.task_time_finish,16,2)||':'||substr(t1.task_time_finish,19,2))) as actual_finish_date \n" +
                "FROM work_order_task_tab t\n" +
                "LEFT JOIN work_order_task_time_tab t1 ON t.work_order_task_id = t1.work_order_task_id\n" +
                "WHERE t.work_order_id = ?;";
        Map<String, String> mpDates = mSQL.getSP(sql_work_order_dates, new String[]{work_order_id});

        // The catch below takes any Exception, so a null or non-numeric unit count stops this
        // branch after status_id and work_order_id are already set, and the order is then sent
        // without percent or dates.
        if (mpItemCheck.get("status_id").equals("1")){
            try {
                        /*Проверяем различный тип закрытия НЗ*/
                send_json.put("status_id", 2);
                send_json.put("work_order_id", Long.parseLong(work_order_id));
                // Comparing the boxed Double with 0.00 unboxes it, so the test compares values.
                // The zero case keeps the division below from producing Infinity or NaN.
                Double percent = 0.00;
                Double unis = Double.parseDouble(mpItemCheck.get("unit_cnt"));
                Double units_fact = Double.parseDouble(mpItemCheck.get("unit_fact_cnt"));
                // Worked example: unit_cnt 8 and unit_fact_cnt 6 give 6 * 100 / 8 = 75.0.
                // Zero planned units count as fully done.
                if (unis == 0.00){
                    percent = 100.00;
                }else{
                    percent = ((units_fact * 100)/unis);
                }
                send_json.put("units_complete", units_fact);
                // Rounding is left to NumberFormat.roundDoubleTwoDigit with 2 digits; for example,
                // 2 of 3 units gives 66.666… before rounding.
                send_json.put("percent_complete", NumberFormat.roundDoubleTwoDigit(percent, 2));

                // The SQL produced yyyy-MM-dd HH:mm:ss text, and it is converted back to day-first
                // form with two spaces between date and time for sending.
                String act_start_date = DateFormat.dateFormatConverter("yyyy-MM-dd HH:mm:ss", "dd.MM.yyyy  HH:mm", mpDates.get("actual_start_date"));
                String act_finish_date = DateFormat.dateFormatConverter("yyyy-MM-dd HH:mm:ss", "dd.MM.yyyy  HH:mm", mpDates.get("actual_finish_date"));
                send_json.put("actual_start_date", act_start_date);
                send_json.put("actual_finish_date", act_finish_date);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if(mpItemCheck.get("status_id").equals("2")){
            try {
                send_json.put("status_id", 1);
                send_json.put("work_order_id", Integer.parseInt(work_order_id));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Auth is added after the status branch, so an order whose status matched neither case
        // still carries it.
        String login = SharedPreferenceEditor.getFromSharedPreference(ctx, "login");
        String division_id = SharedPreferenceEditor.getFromSharedPreference(ctx, "div_id");
        String password = SharedPreferenceEditor.getFromSharedPreference(ctx, "password");
        String version = SharedPreferenceEditor.getFromSharedPreference(ctx, "version");
        try {
            auth_json.put("login", login);
            auth_json.put("password", password);
            auth_json.put("district", division_id);
            auth_json.put("version", version);
            send_json.put("auth", auth_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return send_json.toString();
    }

    /* Функция формирования json объекта закрытия Материальной заявки */
    public static String genWorkMpzClose(Context ctx, String work_order_id, SqlOperation mSQL){
        // Builds the material requisition close payload: the work order id, auth, and
        // issue_requisition[], one entry per requisition that still has items to issue, each with
        // its list of those items. With no such requisition it shows a Toast and returns null, not
        // an empty string, so callers must test for null.
        JSONObject send_json = new JSONObject();
        JSONObject auth_json = new JSONObject();
        JSONArray work_order_status_array = new JSONArray();
        JSONArray work_order_task_array = new JSONArray();
        JSONArray mpz_set_array = new JSONArray();
        JSONArray mpz_fact_array = new JSONArray();
        JSONArray equipment_set_array = new JSONArray();
        JSONArray equipment_fact_array = new JSONArray();

        String user = SharedPreferenceEditor.getFromSharedPreference(ctx, "login");

        //Заполняем информацию по НЗ
        String sql_can = "SELECT work_order_id, work_order_status_id as status_id FROM work_order_tab WHERE work_order_id = ?";
        Map<String, String> mpItemCheck = mSQL.getSP(sql_can, new String[]{work_order_id});

        try {
            send_json.put("work_order_id", Long.parseLong(work_order_id));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Заполняем информацию об Аутентификации
        String login = SharedPreferenceEditor.getFromSharedPreference(ctx, "login");
        String division_id = SharedPreferenceEditor.getFromSharedPreference(ctx, "div_id");
        String password = SharedPreferenceEditor.getFromSharedPreference(ctx, "password");
        String version = SharedPreferenceEditor.getFromSharedPreference(ctx, "version");
        try {
            auth_json.put("login", login);
            auth_json.put("password", password);
            auth_json.put("district", division_id);
            auth_json.put("version", version);
            send_json.put("auth", auth_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Заполняем информацию по Задачам
        String task_sql = "SELECT work_order_task_id, status_id FROM work_order_task_tab WHERE work_order_id = ?";
        ArrayList<Map<String, String>> mpTaskArray = mSQL.readSP(task_sql, new String[]{work_order_id});
        for (Map<String, String> mpTask: mpTaskArray){
            JSONObject mp_task_json = new JSONObject();

            try {
                mp_task_json.put("work_order_task_id", Long.parseLong(mpTask.get("work_order_task_id")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            work_order_task_array.put(mp_task_json);
        }

        //Заполняем информацию о Заявках по МПЗ
        String sql_mpz = "SELECT t.issue_requisition_id,\n" +
                "       t.warehouse,\n" +
                "       t.issue_requisition_no,\n" +
                "       t.date_entered\n" +
                "  FROM work_order_issue_requisition_tab t\n" +
                "       LEFT JOIN\n" +
                "       work_order_issue_requisition_item_tab t1 ON t.issue_requisition_id = t1.issue_requisition_id\n" +
                "       LEFT JOIN \n" +
                "       work_order_mpz_fact_tab t2 ON t.work_order_id = t2.work_order_id\n" +
                " WHERE t.work_order_id = ? AND \n" +
                "       ifnull(t1.cnt_to_issue, 0.0) > 0.0\n" +
                " GROUP BY t.issue_requisition_id;";

        // The joins to item and fact rows repeat each requisition row, and GROUP BY
        // issue_requisition_id folds them back to one row per requisition. The ifnull test keeps a
        // requisition only when at least one of its items has a positive quantity left to issue,
        // with NULL counted as zero.
        ArrayList<Map<String, String>> mpMPZArray = mSQL.readSP(sql_mpz, new String[]{work_order_id});
        for (Map<String, String> mpMPZ: mpMPZArray){
            JSONObject mpz_set_json = new JSONObject();
            JSONArray issue_requisition_items_array = new JSONArray();
            try {
                // Integer.parseInt on a null id or warehouse throws NumberFormatException, which
                // escapes this JSONException catch and the method.
                mpz_set_json.put("issue_requisition_id", Integer.parseInt(mpMPZ.get("issue_requisition_id")));
                mpz_set_json.put("warehouse", Integer.parseInt(mpMPZ.get("warehouse")));
                mpz_set_json.put("issue_requisition_no", mpMPZ.get("issue_requisition_no"));
                mpz_set_json.put("date_entered", mpMPZ.get("date_entered"));

                // The item query repeats the positive cnt_to_issue filter, so each requisition
                // lists only items with something left to issue, and every requisition kept above
                // has at least one.
                String sql_fact_items = "SELECT t.issue_requisition_item_id,\n" +
                        "       t.issue_requisition_item_no,\n" +
                        "       t.mpz_id,\n" +
                        "       t.cnt_req,\n" +
                        "       t.cnt_issued,\n" +
                        "       ifnull(t.cnt_to_issue, 0) AS cnt_to_issue\n" +
                        "  FROM work_order_issue_requisition_item_tab t \n" +
                        "  WHERE t.issue_requisition_id = ? AND t.cnt_to_issue >0;";
                ArrayList<Map<String, String>> mpMpzFactArray = mSQL.readSP(sql_fact_items, new String[]{mpMPZ.get("issue_requisition_id")});
                for (Map<String, String> mpMpzFact: mpMpzFactArray){
                    JSONObject mpz_fact_json = new JSONObject();
                    try {
                        mpz_fact_json.put("issue_requisition_item_id", Integer.parseInt(mpMpzFact.get("issue_requisition_item_id")));
                        mpz_fact_json.put("mpz_id", Integer.parseInt(mpMpzFact.get("mpz_id")));
                        mpz_fact_json.put("cnt_req", Double.parseDouble(mpMpzFact.get("cnt_req")));
                        // cnt_req and cnt_issued are parsed with no null guard;
                        // Double.parseDouble(null) throws NullPointerException, which this catch
                        // does not handle.
                        mpz_fact_json.put("cnt_issued", Double.parseDouble(mpMpzFact.get("cnt_issued")));
                        mpz_fact_json.put("cnt_to_issue", Double.parseDouble(mpMpzFact.get("cnt_to_issue")));
                        mpz_fact_json.put("issue_requisition_item_no", mpMpzFact.get("issue_requisition_item_no"));
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    issue_requisition_items_array.put(mpz_fact_json);
                }
                mpz_set_json.put("issue_requisition_items", issue_requisition_items_array);
            }catch (JSONException e){
                e.printStackTrace();
            }
            // The requisition is appended even when a put failed partway, so the array length
            // counts requisitions read, not fully filled ones.
            mpz_set_array.put(mpz_set_json);
        }

        try {
            // An empty array means no requisition has anything left to issue.
            if (mpz_set_array.length()>0){
                send_json.put("issue_requisition", mpz_set_array);
            }else{
                Toast.makeText(ctx, "Ошибка, проверьте заполнение МПЗ!", Toast.LENGTH_SHORT).show();
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The logged text comes from withoutAuth, so the log shows the payload without the login
        // and password.
        Log.e("send_json", withoutAuth(send_json));
        return send_json.toString();
    }

    /* Функция формирования json объекта закрытия задач Наряд-задания */
    public static String genWorkTaskClose(Context ctx, String work_order_id, String work_task_id, SqlOperation mSQL) throws JSONException {

        // Builds the close payload for a single task: one work_order_task entry with status_id 1,
        // units completed, percent complete, and actual start and finish dates taken from the
        // task's time rows. Exceptions from parsing the task's unit counts are not caught here and
        // reach the caller.
        JSONObject send_json = new JSONObject();
        JSONObject auth_json = new JSONObject();
        JSONArray work_order_task_array = new JSONArray();

        SharedPreferenceEditor.getFromSharedPreference(ctx, "login");
        try {
            send_json.put("work_order_id", Long.parseLong(work_order_id));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String login = SharedPreferenceEditor.getFromSharedPreference(ctx, "login");
        String division_id = SharedPreferenceEditor.getFromSharedPreference(ctx, "div_id");
        String password = SharedPreferenceEditor.getFromSharedPreference(ctx, "password");
        String version = SharedPreferenceEditor.getFromSharedPreference(ctx, "version");
        try {
            auth_json.put("login", login);
            auth_json.put("password", password);
            auth_json.put("district", division_id);
            auth_json.put("version", version);
            send_json.put("auth", auth_json);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        /*Заполняем информацию по время работы на Задаче*/
        String query = "SELECT min(strftime('%Y-%m-%d %H:%M:%S',substr(t1.task_time_start,7,4)||'-'||substr(t1.task_time_start,4,2)||'-'||substr(t1.task_time_start,1,2)||' '||substr(t1.task_time_start,13,2)||':'||substr(t1.task_time_start,16,2)||':'||substr(t1.task_time_start,19,2))) actual_start_date,\n" +
                "       max(strftime('%Y-%m-%d %H:%M:%S',substr(t1.task_time_finish,7,4)||'-'||substr(t1.task_time_finish,4,2)||'-'||substr(t1.task_time_finish,1,2)||' '||substr(t1.task_time_finish,13,2)||':'||substr(t1.task_time_finish,16,2)||':'||substr(t1.task_time_finish,19,2))) actual_finish_date,\n" +
                "       t.unit_cnt,\n" +
                "       t.unit_fact_cnt\n" +
                "  FROM work_order_task_tab t\n" +
                "       LEFT JOIN\n" +
                "       work_order_task_time_tab t1 ON t.work_order_task_id = t1.work_order_task_id\n" +
                " WHERE t.work_order_task_id = ?;\n";
        // An aggregate query with no GROUP BY always returns one row. With no time rows the dates
        // are NULL. With an unknown task id, unit_cnt is NULL too, so Double.parseDouble throws
        // NullPointerException below.
        Map<String, String> mp_task_item = mSQL.getSP(query, new String[]{work_task_id});

        JSONObject work_order_task_item = new JSONObject();
        work_order_task_item.put("work_order_task_id", Long.parseLong(work_task_id));
        work_order_task_item.put("status_id", 1);
        // Same percent rule as genWorkClose: 3 of 4 units gives 3 * 100 / 4 = 75.0, and zero
        // planned units give 100.
        Double percent = 0.00;
        Double unis = Double.parseDouble(mp_task_item.get("unit_cnt"));
        Double units_fact = Double.parseDouble(mp_task_item.get("unit_fact_cnt"));
        work_order_task_item.put("units_complete", units_fact);
        if (unis == 0.00){
            percent = 100.00;
        }else{
            percent = ((units_fact * 100)/unis);
        }
        work_order_task_item.put("percent_complete", NumberFormat.roundDoubleTwoDigit(percent, 2));

        // The target pattern here has a single space between date and time, unlike the two spaces
        // used in genWorkClose.
        String act_start_date = DateFormat.dateFormatConverter("yyyy-MM-dd HH:mm:ss", "dd.MM.yyyy HH:mm", mp_task_item.get("actual_start_date"));
        String act_finish_date = DateFormat.dateFormatConverter("yyyy-MM-dd HH:mm:ss", "dd.MM.yyyy HH:mm", mp_task_item.get("actual_finish_date"));
        work_order_task_item.put("actual_start_date", act_start_date);
        work_order_task_item.put("actual_finish_date", act_finish_date);
        work_order_task_array.put(work_order_task_item);

        try {
            if (work_order_task_array.length()>0){
                send_json.put("work_order_task", work_order_task_array);
            }else{
                Toast.makeText(ctx, "Ошибка при закрытии задач!", Toast.LENGTH_SHORT).show();
                return "";
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        Log.e("send_json", withoutAuth(send_json));
        return send_json.toString();
    }

    /* Функция формирования json объекта назначений Наряд-задания */
    public static String genWorkAssignmentClose(Context ctx, String work_order_id, SqlOperation mSQL) throws JSONException {
        // Same shape as genWorkForce, but for employee assignments. Per task, each assignment row
        // that has a start date and whose request status is absent or ERROR becomes a
        // work_order_assignment[] entry of employee_id, date_begin and date_end. Tasks with no
        // such row are dropped, and with none left a Toast is shown and an empty string is
        // returned.
        JSONObject send_json = new JSONObject();
        JSONObject auth_json = new JSONObject();
        JSONArray work_order_task_array = new JSONArray();

        SharedPreferenceEditor.getFromSharedPreference(ctx, "login");
        try {
            send_json.put("work_order_id", Long.parseLong(work_order_id));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String login = SharedPreferenceEditor.getFromSharedPreference(ctx, "login");
        String division_id = SharedPreferenceEditor.getFromSharedPreference(ctx, "div_id");
        String password = SharedPreferenceEditor.getFromSharedPreference(ctx, "password");
        String version = SharedPreferenceEditor.getFromSharedPreference(ctx, "version");
        try {
            auth_json.put("login", login);
            auth_json.put("password", password);
            auth_json.put("district", division_id);
            auth_json.put("version", version);
            send_json.put("auth", auth_json);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        /*Проверяем на наличие данных для отпарвки*/
        String sql_check_work_task = "SELECT *\n" +
                "  FROM work_order_assignment_tab\n" +
                "  WHERE work_order_id = ?\n" +
                " GROUP BY work_order_task_id;\n";
        // One row per task that has any assignment row in this work order.
        ArrayList<Map<String, String>> mpCheckWorkTaskArray = mSQL.readSP(sql_check_work_task, new String[]{work_order_id});
        for (Map<String, String> mpCheckWorkTask: mpCheckWorkTaskArray){

            JSONObject work_order_task_json = new JSONObject();

            // t1.date_begin > 0 drops rows whose date_begin is NULL, since a comparison with NULL
            // is never true; the status filter works as in genWorkForce.
            String query = "SELECT t.work_order_task_id,\n" +
                    "       t.work_order_id,\n" +
                    "       t1.work_order_assignment_id,\n" +
                    "       t1.employee_id,\n" +
                    "       t1.work_date,\n" +
                    "       t1.date_begin,\n" +
                    "       t1.date_end,\n" +
                    "       t1.request_id,\n" +
                    "       t3.status_code\n" +
                    "  FROM work_order_task_tab t\n" +
                    "       LEFT JOIN\n" +
                    "       work_order_assignment_tab t1 ON t.work_order_task_id = t1.work_order_task_id\n" +
                    "       LEFT JOIN\n" +
                    "       request_tab t2 ON t1.request_id = t2.request_id\n" +
                    "       LEFT JOIN\n" +
                    "       status_tab t3 ON t2.status_id = t3.status_id \n" +
                    "WHERE t.work_order_task_id = ? AND \n" +
                    "t1.date_begin > 0 AND\n" +
                    "(\n" +
                    "t3.status_code is null \n" +
                    "OR t3.status_code IN ('ERROR')\n" +
                    ");";
            try{
                ArrayList<Map<String, String>> mpAssignmentArray = mSQL.readSP(query, new String[]{mpCheckWorkTask.get("work_order_task_id")});
                JSONArray array = new JSONArray();
                // Every matching assignment row becomes its own entry, so one employee can appear
                // more than once for a task.
                for (Map<String, String> mp: mpAssignmentArray){
                    JSONObject work_assignment = new JSONObject();
                    try{
                        work_assignment.put("employee_id", Integer.parseInt(mp.get("employee_id")));
                        // date_begin and date_end are sent as stored text, without the date
                        // conversion that genWorkForce applies to work_date.
                        work_assignment.put("date_begin", mp.get("date_begin"));
                        work_assignment.put("date_end", mp.get("date_end"));
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    array.put(work_assignment);
                }
                work_order_task_json.put("work_order_assignment",array);
            }catch (JSONException e){
                e.printStackTrace();
            }
            // As in genWorkForce, the key is set even for an empty array so this lookup succeeds;
            // a failed put leaves it missing, and getJSONArray then throws out of the method.
            if (work_order_task_json.getJSONArray("work_order_assignment").length()>0){
                work_order_task_json.put("work_order_task_id", Long.parseLong(mpCheckWorkTask.get("work_order_task_id")));
                work_order_task_array.put(work_order_task_json);
            }

        }

        try {
            if (work_order_task_array.length()>0){
                send_json.put("work_order_task", work_order_task_array);
            }else{
                Toast.makeText(ctx, "Ошибка, проверьте заполнение Назначений на Задачу", Toast.LENGTH_SHORT).show();
                return "";
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        Log.e("send_json", withoutAuth(send_json));

        return send_json.toString();
    }

    /* Функция формирования json объекта комплектов и контрольных точек для приема на склад */
    public static  String genMeasureSetReceive(Context ctx, String equipment_id, SqlOperation mSQL){
        // Produces a payload holding only equipment_id and auth for the given equipment.
        JSONObject send_json = new JSONObject();
        JSONObject auth_json = new JSONObject();
        JSONArray mp_measure_set_array = new JSONArray();
        JSONArray mp_measure_array = new JSONArray();

        SharedPreferenceEditor.getFromSharedPreference(ctx, "login");

        try {
            // Integer.parseInt throws NumberFormatException on a null or non-numeric id, which
            // this catch does not handle.
            send_json.put("equipment_id", Integer.parseInt(equipment_id));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }


        String login = SharedPreferenceEditor.getFromSharedPreference(ctx, "login");
        String division_id = SharedPreferenceEditor.getFromSharedPreference(ctx, "div_id");
        String password = SharedPreferenceEditor.getFromSharedPreference(ctx, "password");
        String version = SharedPreferenceEditor.getFromSharedPreference(ctx, "version");
        try {
            auth_json.put("login", login);
            auth_json.put("password", password);
            auth_json.put("district", division_id);
            auth_json.put("version", version);
            send_json.put("auth", auth_json);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return send_json.toString();
    }

    /* Функция формирования json объекта комплектов с измерениями для отправки */
    public static String genMeasuresForSend(Context ctx, String monitor_id, String equipment_id, SqlOperation mSQL) throws JSONException {
        // Builds measure_sets[] for one monitor and equipment pair. Each set holds measures[], one
        // per parameter row, and each measure holds values[] of date, time and value. Only
        // positive readings that either have no request or whose request ended in ERROR are
        // included. Returns an empty string when no set has parameters.
        JSONObject send_json = new JSONObject();
        JSONObject auth_json = new JSONObject();
        JSONArray mp_measure_set_array = new JSONArray();

        SharedPreferenceEditor.getFromSharedPreference(ctx, "login");

        //Аутентификация
        String login = SharedPreferenceEditor.getFromSharedPreference(ctx, "login");
        String division_id = SharedPreferenceEditor.getFromSharedPreference(ctx, "div_id");
        String password = SharedPreferenceEditor.getFromSharedPreference(ctx, "password");
        String version = SharedPreferenceEditor.getFromSharedPreference(ctx, "version");
        try {
            auth_json.put("login", login);
            auth_json.put("password", password);
            auth_json.put("district", division_id);
            auth_json.put("version", version);
            send_json.put("auth", auth_json);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        try {
            send_json.put("equipment_id", Integer.parseInt(equipment_id));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        //Комплекты
        String sql_mp_query = "SELECT * FROM measure_set_tab WHERE monitor_equipment_id = ? AND equipment_id = ?;";
        // Sets are matched on both monitor_equipment_id and equipment_id, so the bind order,
        // monitor_id then equipment_id, must follow the placeholders.
        ArrayList<Map<String, String>> mp_measure_set_send = mSQL.readSP(sql_mp_query, new String[]{monitor_id, equipment_id});

        JSONArray measure_set_array = new JSONArray();
        for (Map<String, String> mp_measure_set: mp_measure_set_send){
            JSONObject measure_set_json = new JSONObject();

            //Параметры
            String query = "SELECT DISTINCT t.*\n" +
                    "  FROM measure_param_tab t\n" +
                    "       LEFT JOIN\n" +
                    "       measure_value_tab t1 ON t.measure_param_id = t1.measure_param_id\n" +
                    "       LEFT JOIN\n" +
                    "       request_tab t2 ON t1.request_id = t2.request_id\n" +
                    "       LEFT JOIN\n" +
                    "       status_tab t3 ON t2.status_id = t3.status_id\n" +
                    " WHERE t.measure_set_id = ? AND \n" +
                    "       (t1.request_id IS NULL OR \n" +
                    "        t3.status_code IN ('ERROR'));\n";
            try{
                // Keeps parameters with at least one value that has no request or an ERROR
                // request. Parameters with no values at all are kept too, since the LEFT JOIN then
                // gives a NULL request_id. DISTINCT removes the copies produced when several
                // values match.
                ArrayList<Map<String, String>> mpMeasureParamArray = mSQL.readSP(query, new String[]{mp_measure_set.get("measure_set_id")});
                JSONArray measure_param_array = new JSONArray();
                for (Map<String, String> mp_measure_param: mpMeasureParamArray){
                    JSONObject measure_param_json = new JSONObject();

                    //Значения
                    String sql_measure_param_values = "SELECT t.*,\n" +
                            "       ifnull(t2.status_code, 'CREATE') status_code\n" +
                            "  FROM measure_value_tab t\n" +
                            "       LEFT JOIN\n" +
                            "       request_tab t1 ON t.request_id = t1.request_id\n" +
                            "       LEFT JOIN\n" +
                            "       status_tab t2 ON t1.status_id = t2.status_id\n" +
                            " WHERE t.measure_param_id = ? AND \n" +
                            "       t.measure_id = ? AND \n" +
                            "       t.value > 0 AND \n" +
                            "       (t2.status_code IN ('ERROR') OR \n" +
                            "        t.request_id IS NULL);\n";
                    // Values are matched on both the parameter id and its measure_id. ifnull turns
                    // a missing status into CREATE, though only date, time and value are copied
                    // into the JSON.
                    ArrayList<Map<String, String>> mp_val_meas = mSQL.readSP(sql_measure_param_values, new String[]{mp_measure_param.get("measure_param_id"), mp_measure_param.get("measure_id")});
                    JSONArray measure_item_array = new JSONArray();
                    for (Map<String, String> val_item: mp_val_meas){
                        JSONObject values_set_item = new JSONObject();

                        // These puts have no local catch. Any exception here, including a parse
                        // failure, jumps to the catch Exception below and abandons the rest of
                        // this set, which stays empty because its fields are filled only after the
                        // loop.
                        values_set_item.put("value_date", val_item.get("value_date"));
                        values_set_item.put("value_time", val_item.get("value_time"));
                        String val_st = val_item.get("value");
                        values_set_item.put("value", Double.parseDouble(val_st));
                        measure_item_array.put(values_set_item);
                    }

                    measure_param_json.put("measure_id", Integer.parseInt(mp_measure_param.get("measure_id")));
                    // A parameter is kept even when its values array is empty.
                    measure_param_json.put("values", measure_item_array);

                    measure_param_array.put(measure_param_json);
                }
                // The set's fields are filled only when at least one parameter was found.
                // Otherwise the set stays empty and is not appended below.
                if (measure_param_array.length()>0){
                    measure_set_json.put("measures", measure_param_array);
                    measure_set_json.put("measure_set_id", Integer.parseInt(mp_measure_set.get("measure_set_id")));
                    measure_set_json.put("district_id", Integer.parseInt(mp_measure_set.get("district_id")));
                    measure_set_json.put("equipment_id", Integer.parseInt(mp_measure_set.get("equipment_id")));
                }

            }catch (Exception e){
                // Swallowing the exception lets the loop go on with the next set.
                e.printStackTrace();
            }

            if (measure_set_json.length()>0){
                measure_set_array.put(measure_set_json);
            }

        }

        // Only filled sets are appended, so the first element is empty only when no set has data.
        if (measure_set_array.length()>0 && measure_set_array.getJSONObject(0).length()>0){
            send_json.put("measure_sets", measure_set_array);
        }

        // measure_sets is set only in the check above, so its absence means nothing to send, and
        // the caller gets an empty string.
        if (send_json.has("measure_sets")){
            return send_json.toString();
        }
        return "";
    }

    /* Функция формирования json объекта пакета GPS координат и времени выполнения Задачи */
    public static String genTaskCloseData(Context ctx, String work_order_task_id, String work_order_id, SqlOperation mSQL) throws JSONException {
        // Packs a task's GPS points and work time intervals with the order and task ids, which go
        // out as strings, not numbers. The payload is returned only when both the GPS table and
        // the time table give a first row with at least one non-null field; otherwise the result
        // is an empty string.
        JSONObject send_json = new JSONObject();
        JSONObject auth_json = new JSONObject();
        JSONArray mp_measure_array = new JSONArray();

        SharedPreferenceEditor.getFromSharedPreference(ctx, "login");

        send_json.put("work_order_id", work_order_id);
        send_json.put("work_order_task_id", work_order_task_id);

        //Аутентификация
        String login = SharedPreferenceEditor.getFromSharedPreference(ctx, "login");
        String division_id = SharedPreferenceEditor.getFromSharedPreference(ctx, "div_id");
        String password = SharedPreferenceEditor.getFromSharedPreference(ctx, "password");
        String version = SharedPreferenceEditor.getFromSharedPreference(ctx, "version");
        try {
            auth_json.put("login", login);
            auth_json.put("password", password);
            auth_json.put("district", division_id);
            auth_json.put("version", version);
            send_json.put("auth", auth_json);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        //GPS
        String sql_gps_send = "SELECT * FROM work_order_task_gps_tab WHERE work_order_task_id = ?";
        // No ORDER BY is applied, so points keep whatever order the query returns.
        ArrayList<Map<String, String>> mp_gps_set_send = mSQL.readSP(sql_gps_send, new String[]{work_order_task_id});
        JSONArray gps_set_array = new JSONArray();
        for (Map<String, String> mp_gps_set: mp_gps_set_send){
            JSONObject gps_set_json = new JSONObject();
            // Values are copied as the strings read from the table. JSONObject.put with a null
            // value removes the key, so a row whose columns are all NULL yields an empty object.
            gps_set_json.put("lat", mp_gps_set.get("lat"));
            gps_set_json.put("long", mp_gps_set.get("long"));
            gps_set_json.put("time", mp_gps_set.get("time"));
            gps_set_array.put(gps_set_json);
        }
        // gps is attached here, but whether the payload is returned at all depends on the combined
        // check below.
        if (gps_set_array.length()>0 && gps_set_array.getJSONObject(0).length()>0){
            send_json.put("gps", gps_set_array);
        }


        //Время работы на Задаче
        String sql_work_order_task_time_send = "SELECT * FROM work_order_task_time_tab WHERE work_order_task_id = ?";
        ArrayList<Map<String, String>> mp_time_set_send = mSQL.readSP(sql_work_order_task_time_send, new String[]{work_order_task_id});
        JSONArray time_set_array = new JSONArray();
        for (Map<String, String> mp_time_set: mp_time_set_send){
            JSONObject time_set_json = new JSONObject();
            time_set_json.put("task_time_start", mp_time_set.get("task_time_start"));
            time_set_json.put("task_time_finish", mp_time_set.get("task_time_finish"));
            time_set_array.put(time_set_json);
        }

        // Both checks look only at the first element; later elements may still be empty objects.
        if (time_set_array.length()>0 && time_set_array.getJSONObject(0).length()>0
                && gps_set_array.length()>0 && gps_set_array.getJSONObject(0).length()>0){
            send_json.put("time", time_set_array);
            return send_json.toString();
        }


        return "";
    }

    /**
     * Wraps an arbitrary message string with credentials at top level instead of inside an auth
     * object, under divID instead of district, with no version field and no database access.
     */
    public static String genDBSendData(Context ctx, String query){

        String login = SharedPreferenceEditor.getFromSharedPreference(ctx, "login");
        String password = SharedPreferenceEditor.getFromSharedPreference(ctx, "password");
        String divID = SharedPreferenceEditor.getFromSharedPreference(ctx, "div_id");

        JSONObject send_json = new JSONObject();
        try {
            send_json.put("login", login);
            send_json.put("password", password);
            send_json.put("divID", divID);
            send_json.put("message", query);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return send_json.toString();
    }

    /* Копия json объекта без данных аутентификации для записи в журнал */
    private static String withoutAuth(JSONObject json){
        try {
            // Going through toString and the JSONObject(String) constructor gives a separate copy,
            // so removing auth does not change the payload the caller sends.
            JSONObject copy = new JSONObject(json.toString());
            copy.remove("auth");
            return copy.toString();
        } catch (JSONException e) {
            // On a parse failure the log line is empty instead of showing the payload.
            return "";
        }
    }

}
