package com.project.ad.mobility.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.project.ad.mobility.model.jsonmodel.ScriptListModel;
import com.project.ad.mobility.util.DateFormat;
import com.project.ad.mobility.util.SharedPreferenceEditor;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Access to the user's database <login>.db (<login>_test.db on the test server). All instances
 * on one file share one connection.
 */
public class SqlOperation {

    // Same version as SqlOperationSettings and Login ("1.0.8").
    private static final int DB_VERSION = 108;
    private static final HashMap<String, DBAdapter> ADAPTERS = new HashMap<>();

    private final Context context;
    private final SQLiteDatabase db;
    private final HashMap<String, String> primaryKeys = new HashMap<>();
    private int transactionDepth = 0;

    public SqlOperation(Context context) {
        this.context = context;
        String login = SharedPreferenceEditor.getFromSharedPreference(context, "login");
        if ("test_server".equals(SharedPreferenceEditor.getFromSharedPreference(context, "SERVER"))) {
            login = login + "_test";
        }
        this.db = getAdapter(context, login + ".db").getWritableDatabase();
    }

    private static synchronized DBAdapter getAdapter(Context context, String name) {
        String path = context.getDatabasePath(name).getPath();
        DBAdapter adapter = ADAPTERS.get(path);
        if (adapter == null) {
            adapter = new DBAdapter(context.getApplicationContext(), name, DB_VERSION);
            ADAPTERS.put(path, adapter);
        }
        return adapter;
    }

    // ---------------- generic access ----------------

    public void execSP(String sql) {
        db.execSQL(sql);
    }

    public void execSP(String sql, Object[] args) {
        db.execSQL(sql, args);
    }

    /** First row as column -> value; empty map when there is no row. */
    public HashMap<String, String> getSP(String sql, String[] args) {
        Cursor c = db.rawQuery(sql, args);
        try {
            return c.moveToFirst() ? row(c) : new HashMap<String, String>();
        } finally {
            c.close();
        }
    }

    public HashMap<String, String> getSP(String sql) {
        return getSP(sql, null);
    }

    /** All rows in cursor order; empty list when there is none. */
    public ArrayList<Map<String, String>> readSP(String sql, String[] args) {
        ArrayList<Map<String, String>> rows = new ArrayList<>();
        Cursor c = db.rawQuery(sql, args);
        try {
            while (c.moveToNext()) {
                rows.add(row(c));
            }
        } finally {
            c.close();
        }
        return rows;
    }

    // The cursor's current row as column -> value.
    private static HashMap<String, String> row(Cursor c) {
        HashMap<String, String> row = new HashMap<>();
        for (int i = 0; i < c.getColumnCount(); i++) {
            row.put(c.getColumnName(i), c.getString(i));
        }
        return row;
    }

    public ArrayList<Map<String, String>> readSP(String sql) {
        return readSP(sql, null);
    }

    /**
     * Inserts or replaces the row and returns its key: the primary-key value given in cv, else the
     * new rowid.
     */
    public String insertSP(String table, ContentValues cv) {
        long rowId = db.insertWithOnConflict(table, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        String pk = getPrimaryKey(table);
        if (pk != null && cv.get(pk) != null) {
            return cv.getAsString(pk);
        }
        return String.valueOf(rowId);
    }

    // The column list is the keys of cv.
    public String insertSP(String table, String columns, ContentValues cv) {
        return insertSP(table, cv);
    }

    /** Returns the number of rows updated. */
    public String updateSP(String table, ContentValues cv, String where, String[] args) {
        return String.valueOf(db.update(table, cv, where, args));
    }

    private String getPrimaryKey(String table) {
        if (!primaryKeys.containsKey(table)) {
            String pk = null;
            Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
            try {
                while (c.moveToNext()) {
                    if (c.getInt(c.getColumnIndex("pk")) == 1) {
                        pk = c.getString(c.getColumnIndex("name"));
                    } else if (c.getInt(c.getColumnIndex("pk")) > 1) {
                        pk = null;
                        break;
                    }
                }
            } finally {
                c.close();
            }
            primaryKeys.put(table, pk);
        }
        return primaryKeys.get(table);
    }

    public Cursor readCatalogData(String sql) {
        return db.rawQuery(sql, null);
    }

    public boolean isResultExist(String sql, String[] args) {
        return !getSP(sql, args).isEmpty();
    }

    public boolean checkIsDataAlreadyInDBorNot(String sql, String[] args) {
        return isResultExist(sql, args);
    }

    public void insertFavorite(String sql) {
        db.execSQL(sql);
    }

    // columnNames[0] names the column to return from the first row.
    public String getAppID(String sql, String[] columnNames) {
        return getSP(sql, null).get(columnNames[0]);
    }

    public void beginTransaction() {
        db.beginTransaction();
        transactionDepth++;
    }

    public void commit() {
        db.setTransactionSuccessful();
    }

    // Ends only a transaction this instance began; otherwise does nothing.
    public void endTransaction() {
        if (transactionDepth > 0) {
            transactionDepth--;
            db.endTransaction();
        }
    }

    // The connection is shared with the other instances, so it stays open.
    public void close() {
    }

    /** Closes the shared connections and deletes every database file of the app. */
    public void deleteDatabase() {
        synchronized (SqlOperation.class) {
            for (DBAdapter adapter : ADAPTERS.values()) {
                adapter.close();
            }
            ADAPTERS.clear();
        }
        for (String name : context.databaseList()) {
            context.deleteDatabase(name);
        }
    }

    // ---------------- lookups and the request queue ----------------

    public String getStatusIdByCode(String statusCode) {
        return getSP("SELECT status_id FROM status_tab WHERE status_code = ?",
                new String[]{statusCode}).get("status_id");
    }

    public String getRequestTypeIdByRequestTypeCode(String requestTypeCode) {
        return getSP("SELECT request_type_id FROM request_type_tab WHERE request_type_code = ?",
                new String[]{requestTypeCode}).get("request_type_id");
    }

    public void insertSelectedCatalog(int requestTypeId, int statusId) {
        ContentValues val = new ContentValues();
        val.put("request_type_id", requestTypeId);
        val.put("status_id", statusId);
        val.put("request_num", 0);
        val.put("date_create", DateFormat.getCurrentDateAndTime());
        val.put("create_time", System.currentTimeMillis() / 1000);
        insertSP("request_tab", val);
    }

    public ArrayList<Map<String, String>> readCatalogForSend() {
        String query = "SELECT t.request_id,\n" +
                "       t.request_num,\n" +
                "       t1.request_type_code\n" +
                "  FROM request_tab t\n" +
                "       JOIN request_type_tab t1 ON t.request_type_id = t1.request_type_id\n" +
                "       JOIN status_tab t2 ON t.status_id = t2.status_id\n" +
                " WHERE t1.group_name = 'DICT' AND t2.status_code IN ('BEGIN', 'PROCESS')\n" +
                " ORDER BY t.request_id;";
        return readSP(query, null);
    }

    // p: request_num, status_id, receive_json, date_create, err_code, err_msg, request_id.
    public void updateRequestByServer(String[] p) {
        String query = "UPDATE request_tab\n" +
                "   SET request_num = ?,\n" +
                "       status_id = ?,\n" +
                "       receive_json = ?,\n" +
                "       date_create = ?,\n" +
                "       err_code = ?,\n" +
                "       err_msg = ?\n" +
                " WHERE request_id = ?;";
        db.execSQL(query, p);
    }

    public ArrayList<Map<String, String>> readAllSyncStatus() {
        String query = "SELECT t.request_num,\n" +
                "       t1.request_type_name AS request_name,\n" +
                "       t.date_create,\n" +
                "       t2.status_name,\n" +
                "       t.err_msg,\n" +
                "       t.work_order_id,\n" +
                "       t.request_cnt\n" +
                "  FROM request_tab t\n" +
                "       LEFT JOIN request_type_tab t1 ON t.request_type_id = t1.request_type_id\n" +
                "       LEFT JOIN status_tab t2 ON t.status_id = t2.status_id\n" +
                " ORDER BY t.request_id DESC;";
        return readSP(query, null);
    }

    public String getServer() {
        return SharedPreferenceEditor.getServerName(context);
    }

    public void insertData(String login, String password, String divId, String id) {
        db.execSQL("INSERT OR REPLACE INTO user_tab (login, password, div_id, token) VALUES (?, ?, ?, ?);",
                new Object[]{login, password, divId, id});
    }

    // True when the local schema is in place (request_tab has create_time).
    public boolean checkDBFieldExist() {
        boolean exist = false;
        Cursor c = db.rawQuery("PRAGMA table_info(request_tab)", null);
        try {
            while (c.moveToNext()) {
                if ("create_time".equals(c.getString(c.getColumnIndex("name")))) {
                    exist = true;
                }
            }
        } finally {
            c.close();
        }
        return exist;
    }

    /** Runs the server's scripts by order_num in one transaction; false if any fails. */
    public boolean executeSqlList(List<ScriptListModel.ScriptModel> scripts, String login) {
        if (scripts == null) {
            return false;
        }
        List<ScriptListModel.ScriptModel> sorted = new ArrayList<>(scripts);
        Collections.sort(sorted, new Comparator<ScriptListModel.ScriptModel>() {
            @Override
            public int compare(ScriptListModel.ScriptModel a, ScriptListModel.ScriptModel b) {
                if (a.getOrderNum() == null || b.getOrderNum() == null) {
                    return a.getOrderNum() == null ? (b.getOrderNum() == null ? 0 : 1) : -1;
                }
                return a.getOrderNum().compareTo(b.getOrderNum());
            }
        });
        beginTransaction();
        try {
            for (ScriptListModel.ScriptModel script : sorted) {
                db.execSQL(script.getSqlScript());
            }
            commit();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            endTransaction();
        }
    }

    // ---------------- work orders ----------------

    private boolean hasRequest(String typeCodes, String workOrderId) {
        String query = "SELECT 1\n" +
                "  FROM request_tab t\n" +
                "       JOIN request_type_tab t1 ON t.request_type_id = t1.request_type_id\n" +
                "       JOIN status_tab t2 ON t.status_id = t2.status_id\n" +
                " WHERE " + typeCodes + "t2.status_code IN ('BEGIN', 'PROCESS') AND t.work_order_id = ?\n" +
                " LIMIT 1;";
        return !getSP(query, new String[]{workOrderId}).isEmpty();
    }

    /** A WORK_ORDER (passport) request of the order is still BEGIN/PROCESS. */
    public boolean isWorkOrderStatusSend(String workOrderId) {
        return hasRequest("t1.request_type_code = 'WORK_ORDER' AND ", workOrderId);
    }

    /** Any request of the order is still BEGIN/PROCESS. */
    public boolean isWorkInSendStatus(String workOrderId) {
        return hasRequest("", workOrderId);
    }

    /** A close request of the order is still BEGIN/PROCESS. */
    public boolean isWorkInCloseStatus(String workOrderId) {
        return hasRequest("t1.request_type_code IN ('WORK_ORDER_CLOSE', 'WORK_ORDER_MPZ_CLOSE') AND ", workOrderId);
    }

    public boolean isWorkOrderClosed(String workOrderId) {
        return !getSP("SELECT 1 FROM work_order_tab WHERE work_order_id = ? AND work_order_status_id = 2;",
                new String[]{workOrderId}).isEmpty();
    }

    /** False while some MPZ's requisitions ask for more than the server has written off (cnt_issued). */
    public boolean isIssueRequisitionFilled(String workOrderId) {
        String query = "SELECT count(1) AS cnt\n" +
                "  FROM (SELECT mpz_id, sum(ifnull(cnt_req, 0)) AS req, sum(ifnull(cnt_issued, 0)) AS issued\n" +
                "          FROM work_order_issue_requisition_item_tab\n" +
                "         WHERE work_order_id = ?\n" +
                "         GROUP BY mpz_id)\n" +
                " WHERE issued < req;";
        return "0".equals(getSP(query, new String[]{workOrderId}).get("cnt"));
    }

    /** True when the order has no resources, or some labour fact has time. */
    public boolean isWorkForceResourcesExist(String workOrderId) {
        String query = "SELECT (SELECT count(1) FROM work_resource_tab WHERE work_order_id = ?) AS res_cnt,\n" +
                "       (SELECT count(f.work_time_cnt)\n" +
                "          FROM work_order_force_fact_tab f\n" +
                "               JOIN work_order_force_tab w ON f.work_force_id = w.work_force_id\n" +
                "         WHERE w.work_order_id = ? OR w.work_order_task_id IN (\n" +
                "               SELECT work_order_task_id FROM work_order_task_tab WHERE work_order_id = ?)) AS force_cnt;";
        Map<String, String> mp = getSP(query, new String[]{workOrderId, workOrderId, workOrderId});
        return "0".equals(mp.get("res_cnt")) || !"0".equals(mp.get("force_cnt"));
    }

    public boolean isBindTaskHasActiveTimer(String taskId) {
        return !getSP("SELECT 1 FROM work_order_task_time_tab WHERE work_order_task_id = ? AND " +
                "task_time_start IS NOT NULL AND task_time_finish IS NULL LIMIT 1;", new String[]{taskId}).isEmpty();
    }

    /** receive_json of the order's latest WORK_ORDER request. */
    public String getWorkOrderJson(String workOrderId) {
        String query = "SELECT t.receive_json\n" +
                "  FROM request_tab t\n" +
                "       JOIN request_type_tab t1 ON t.request_type_id = t1.request_type_id\n" +
                " WHERE t1.request_type_code = 'WORK_ORDER' AND t.work_order_id = ?\n" +
                " ORDER BY t.request_id DESC\n" +
                " LIMIT 1;";
        return getSP(query, new String[]{workOrderId}).get("receive_json");
    }

    /** Unsent or errored MPZ facts per mpz_id: keys mpz_id, user_fact. */
    public ArrayList<Map<String, String>> readMPZ(String workOrderId) {
        String query = "SELECT t.mpz_id,\n" +
                "       sum(t.cnt) AS user_fact\n" +
                "  FROM work_order_mpz_fact_tab t\n" +
                "       LEFT JOIN request_tab r ON t.request_id = r.request_id\n" +
                "       LEFT JOIN status_tab s ON r.status_id = s.status_id\n" +
                " WHERE t.work_order_id = ? AND (t.request_id IS NULL OR s.status_code = 'ERROR')\n" +
                " GROUP BY t.mpz_id\n" +
                "HAVING sum(t.cnt) > 0;";
        return readSP(query, new String[]{workOrderId});
    }

    /**
     * Spreads userFact over the MPZ's requisition items (cnt_to_issue, at most cnt_req - cnt_issued each).
     * False when the items do not hold enough.
     */
    public boolean insertRequisitionItem(String mpzId, String workOrderId, double userFact) {
        ArrayList<Map<String, String>> items = readSP("SELECT issue_requisition_item_id,\n" +
                "       ifnull(cnt_req, 0) - ifnull(cnt_issued, 0) AS cnt_free\n" +
                "  FROM work_order_issue_requisition_item_tab\n" +
                " WHERE work_order_id = ? AND mpz_id = ?\n" +
                " ORDER BY issue_requisition_item_id;", new String[]{workOrderId, mpzId});
        double rest = userFact;
        for (Map<String, String> item : items) {
            double cnt = Math.min(rest, Double.parseDouble(item.get("cnt_free")));
            db.execSQL("UPDATE work_order_issue_requisition_item_tab SET cnt_to_issue = ? WHERE issue_requisition_item_id = ?;",
                    new Object[]{cnt, item.get("issue_requisition_item_id")});
            rest -= cnt;
        }
        return rest <= 0;
    }

    /**
     * MPZ whose fact (written off on the server plus the device's facts not yet written off there)
     * differs from what the requisitions ask for: keys mpz_name, fact_cnt, total_req.
     */
    public ArrayList<Map<String, String>> readMPZFactClear(String workOrderId) {
        String query = "SELECT a.mpz_id,\n" +
                "       a.mpz_name,\n" +
                "       ifnull(r.issued, 0) + ifnull(f.pending, 0) AS fact_cnt,\n" +
                "       ifnull(r.total_req, 0) AS total_req\n" +
                "  FROM (SELECT mpz_id, max(mpz_name) AS mpz_name FROM work_order_mpz_tab WHERE work_order_id = ? GROUP BY mpz_id) a\n" +
                "       LEFT JOIN\n" +
                "       (SELECT t.mpz_id, sum(t.cnt) AS pending\n" +
                "          FROM work_order_mpz_fact_tab t\n" +
                "               LEFT JOIN request_tab q ON t.request_id = q.request_id\n" +
                "               LEFT JOIN status_tab s ON q.status_id = s.status_id\n" +
                "         WHERE t.work_order_id = ? AND (t.request_id IS NULL OR ifnull(s.status_code, '') <> 'SUCCESS')\n" +
                "         GROUP BY t.mpz_id) f ON a.mpz_id = f.mpz_id\n" +
                "       LEFT JOIN\n" +
                "       (SELECT mpz_id, sum(cnt_req) AS total_req, sum(cnt_issued) AS issued\n" +
                "          FROM work_order_issue_requisition_item_tab WHERE work_order_id = ? GROUP BY mpz_id) r ON a.mpz_id = r.mpz_id\n" +
                " WHERE ifnull(r.issued, 0) + ifnull(f.pending, 0) <> ifnull(r.total_req, 0);";
        return readSP(query, new String[]{workOrderId, workOrderId, workOrderId});
    }

    /** Links the order's unsent or errored MPZ facts to the request. */
    public void setMpzStatus(String workOrderId, Integer requestId) {
        String query = "UPDATE work_order_mpz_fact_tab\n" +
                "   SET request_id = ?\n" +
                " WHERE work_order_id = ? AND (request_id IS NULL OR request_id IN (\n" +
                "       SELECT r.request_id\n" +
                "         FROM request_tab r\n" +
                "              JOIN status_tab s ON r.status_id = s.status_id\n" +
                "        WHERE s.status_code = 'ERROR'));";
        db.execSQL(query, new Object[]{requestId, workOrderId});
    }

    public ArrayList<Map<String, String>> readIssueRequisition(String workOrderId) {
        return readSP("SELECT issue_requisition_id, warehouse, issue_requisition_no, date_entered\n" +
                "  FROM work_order_issue_requisition_tab\n" +
                " WHERE work_order_id = ?;", new String[]{workOrderId});
    }

    public ArrayList<Map<String, String>> readIssueRequisitionItem(String requisitionId) {
        return readSP("SELECT t.*,\n" +
                "       (SELECT m.mpz_name FROM work_order_mpz_tab m WHERE m.mpz_id = t.mpz_id LIMIT 1) AS mpz_name\n" +
                "  FROM work_order_issue_requisition_item_tab t\n" +
                " WHERE t.issue_requisition_id = ?;", new String[]{requisitionId});
    }

    public ArrayList<Map<String, String>> readWorkOrderResources(String workOrderId) {
        return readSP("SELECT class_name, sum(time_cnt) AS time_cnt\n" +
                "  FROM work_resource_tab\n" +
                " WHERE work_order_id = ?\n" +
                " GROUP BY class_name;", new String[]{workOrderId});
    }

    public ArrayList<Map<String, String>> readWorkOrderDetailedResources(String workOrderId, String taskId) {
        return readSP("SELECT class_name, time_cnt\n" +
                "  FROM work_resource_tab\n" +
                " WHERE work_order_id = ? AND work_order_task_id = ?;", new String[]{workOrderId, taskId});
    }

    /** The task's plan MPZ with their fact (mpz_fact_id null when there is none). */
    public ArrayList<Map<String, String>> readDetailedMPZ(String workOrderId, String taskId) {
        String query = "SELECT m.mpz_id,\n" +
                "       m.mpz_name,\n" +
                "       m.unit_id,\n" +
                "       u.unit_code,\n" +
                "       m.cnt_plan AS plan_cnt,\n" +
                "       sum(f.cnt) AS fact_cnt,\n" +
                "       max(f.mpz_fact_id) AS mpz_fact_id\n" +
                "  FROM work_order_mpz_tab m\n" +
                "       LEFT JOIN unit_tab u ON m.unit_id = u.unit_id\n" +
                "       LEFT JOIN work_order_mpz_fact_tab f ON f.mpz_id = m.mpz_id AND f.work_order_id = m.work_order_id\n" +
                " WHERE m.work_order_id = ? AND m.work_order_task_id = ?\n" +
                " GROUP BY m.mpz_plan_id;";
        return readSP(query, new String[]{workOrderId, taskId});
    }

    /** Timer hours of the task on that day (dd.MM.yyyy); task_time_cnt is in minutes. */
    public String getForceTimerCnt(String taskId, String date) {
        String query = "SELECT ifnull(round(sum(task_time_cnt) / 60.0, 2), 0) AS hours\n" +
                "  FROM work_order_task_time_tab\n" +
                " WHERE work_order_task_id = ? AND substr(task_time_start, 1, 10) = ? AND task_time_finish IS NOT NULL;";
        return getSP(query, new String[]{taskId, date}).get("hours");
    }

    // ---------------- equipment ----------------

    public ArrayList<Map<String, String>> readEquipment(String equipmentId) {
        return readSP("SELECT attribute_name, attribute_desc, attribute_value\n" +
                "  FROM work_order_equipment_passport_tab\n" +
                " WHERE equipment_id = ?;", new String[]{equipmentId});
    }

    public ArrayList<Map<String, String>> readEquipmentDefectHistory(String equipmentId) {
        return readSP("SELECT title, description, work_order_id\n" +
                "  FROM work_order_equipment_defect_tab\n" +
                " WHERE equipment_id = ?;", new String[]{equipmentId});
    }

    public ArrayList<Map<String, String>> readEquipmentRepairHistory(String equipmentId) {
        return readSP("SELECT t1.div_name, t.date_begin, t.date_end, t.work_order_desc, t.work_order_code\n" +
                "  FROM work_order_equipment_repair_tab t\n" +
                "       LEFT JOIN div_tab t1 ON t.div_id = t1.div_id\n" +
                " WHERE t.equipment_id = ?\n" +
                " ORDER BY t.date_begin DESC;", new String[]{equipmentId});
    }

    // ---------------- search (employees and work groups) ----------------

    /** Keys id, name, code, what (EMPLOYEE / WORKGROUP); last picked employees first. */
    public ArrayList<Map<String, String>> readSearchRequestDefault() {
        String query = "SELECT id, name, code, what\n" +
                "  FROM (SELECT employee_id AS id,\n" +
                "               last_name || ' ' || ifnull(first_name, '') || ' ' || ifnull(middle_name, '') AS name,\n" +
                "               employee_code AS code,\n" +
                "               'EMPLOYEE' AS what,\n" +
                "               ifnull(app_name, 0) AS ord\n" +
                "          FROM employee_tab\n" +
                "         WHERE ifnull(is_active, 1) = 1\n" +
                "        UNION ALL\n" +
                "        SELECT work_group_id, work_group_desc, work_group, 'WORKGROUP', 0\n" +
                "          FROM work_group_tab\n" +
                "         WHERE ifnull(is_active, 1) = 1)\n" +
                " ORDER BY ord DESC, name\n" +
                " LIMIT 200;";
        return readSP(query, null);
    }

    /** Matches name or code; compared upper-cased in Java (SQLite's upper() is ASCII-only). */
    public ArrayList<Map<String, String>> readSearchRequest(String text) {
        String upperText = text.toUpperCase();
        ArrayList<Map<String, String>> result = new ArrayList<>();
        String query = "SELECT employee_id AS id,\n" +
                "       last_name || ' ' || ifnull(first_name, '') || ' ' || ifnull(middle_name, '') AS name,\n" +
                "       employee_code AS code,\n" +
                "       'EMPLOYEE' AS what\n" +
                "  FROM employee_tab\n" +
                "UNION ALL\n" +
                "SELECT work_group_id, work_group_desc, work_group, 'WORKGROUP'\n" +
                "  FROM work_group_tab;";
        for (Map<String, String> row : readSP(query, null)) {
            String name = row.get("name") == null ? "" : row.get("name").toUpperCase();
            String code = row.get("code") == null ? "" : row.get("code").toUpperCase();
            if (name.contains(upperText) || code.contains(upperText)) {
                result.add(row);
            }
        }
        return result;
    }

    // ---------------- media of a task ----------------

    public List<MultipartBody.Part> genTaskCloseDataImage(String sql, String[] args) {
        return genFileParts(sql, args, "photo_url", "image[]", "image/*");
    }

    public List<MultipartBody.Part> genTaskCloseDataAudio(String sql, String[] args) {
        return genFileParts(sql, args, "audio_url", "audio[]", "audio/*");
    }

    // One part per row whose file exists.
    private List<MultipartBody.Part> genFileParts(String sql, String[] args, String column, String partName, String mediaType) {
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (Map<String, String> row : readSP(sql, args)) {
            if (row.get(column) == null) {
                continue;
            }
            File file = new File(row.get(column));
            if (file.exists()) {
                parts.add(MultipartBody.Part.createFormData(partName, file.getName(),
                        RequestBody.create(MediaType.parse(mediaType), file)));
            }
        }
        return parts;
    }

    // ---------------- jobs and inventory ----------------

    public void deleteJobID(String jobId) {
        db.execSQL("DELETE FROM job_photo_tab WHERE job_id = ?;", new Object[]{jobId});
        db.execSQL("DELETE FROM job_audio_tab WHERE job_id = ?;", new Object[]{jobId});
        db.execSQL("DELETE FROM job_tab WHERE job_id = ?;", new Object[]{jobId});
    }

    public void deleteInventoryID(String inventoryId) {
        db.execSQL("DELETE FROM inventory_photo_tab WHERE inventory_id = ?;", new Object[]{inventoryId});
        db.execSQL("DELETE FROM inventory_audio_tab WHERE inventory_id = ?;", new Object[]{inventoryId});
        db.execSQL("DELETE FROM inventory_gps_tab WHERE inventory_id = ?;", new Object[]{inventoryId});
        db.execSQL("DELETE FROM inventory_tab WHERE inventory_id = ?;", new Object[]{inventoryId});
    }

    /** A new id for locally created equipment: negative, below every id in use. */
    public Integer getInventoryGeneratedID() {
        return Integer.valueOf(getSP("SELECT min(ifnull(min(equipment_id), 0), 0) - 1 AS new_id FROM equipment_tab;",
                null).get("new_id"));
    }
}
