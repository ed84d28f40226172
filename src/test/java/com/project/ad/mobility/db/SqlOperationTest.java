/*
 * Tests the local database layer on its own, without the fake server. Each SqlOperation opens a
 * database chosen by the login and server stored in shared preferences, and a new database is
 * created with seed rows. The tests cover code-to-id lookups, insert-or-replace returning the row
 * key, ordered server scripts that run all or nothing, and transactions tied to the instance that
 * began them. They also cover the checks that gate sending and closing a work order, driven
 * through CommonFunctions' request and reply recording.
 */
package com.project.ad.mobility.db;

import static com.project.ad.mobility.AppHarness.app;
import static org.junit.Assert.*;

import android.content.ContentValues;
import android.content.Context;

import com.google.gson.Gson;
import com.project.ad.mobility.AppTestRunner;
import com.project.ad.mobility.model.jsonmodel.ScriptListModel;
import com.project.ad.mobility.util.CommonFunctions;
import com.project.ad.mobility.util.SharedPreferenceEditor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Map;

/** The local database rules the jobs rest on: files, seeds, queue lookups, scripts, transactions, work order checks. */
@RunWith(AppTestRunner.class)
public class SqlOperationTest {
    private Context c;

    @Before
    public void setUp() {
        c = app();
        // Every test starts as the same login on test_server; the database file name comes from
        // these two values, as the first test shows.
        SharedPreferenceEditor.setToSharedPreference(c, "login", "ivanov");
        SharedPreferenceEditor.setToSharedPreference(c, "SERVER", "test_server");
    }

    /**
     * getSP returns one row as a column-to-string map, so the count is aliased n; query is pasted
     * after FROM and may carry a WHERE clause.
     */
    private static String count(SqlOperation sql, String query) {
        return sql.getSP("SELECT count(*) AS n FROM " + query).get("n");
    }

    @Test
    public void userDatabaseIsPerUserAndServerAndCreatedWithSeeds() {
        SqlOperation test = new SqlOperation(c);
        // On test_server the file is login_test.db; on main_server, below, it is plain login.db.
        assertTrue(DBAdapter.isDBExist(c, "ivanov_test.db"));
        assertFalse(DBAdapter.isDBExist(c, "ivanov.db"));
        assertTrue(test.checkDBFieldExist());
        // A new database is seeded with four status rows.
        assertEquals("4", count(test, "status_tab"));
        test.insertData("ivanov", "1234", "0021", "57");

        SharedPreferenceEditor.setToSharedPreference(c, "SERVER", "main_server");
        SqlOperation main = new SqlOperation(c);
        assertTrue(DBAdapter.isDBExist(c, "ivanov.db"));
        assertEquals("0", count(main, "user_tab"));
        // The two instances keep separate files: the user inserted through the test database is
        // absent from the main one.
        assertEquals("1", count(test, "user_tab"));

        SharedPreferenceEditor.setToSharedPreference(c, "PROTOCOL", "http");
        SharedPreferenceEditor.setToSharedPreference(c, "HOST", "10.0.0.5");
        SharedPreferenceEditor.setToSharedPreference(c, "PORT", "8080");
        assertEquals("http://10.0.0.5:8080", main.getServer());
        assertEquals(SharedPreferenceEditor.getServerName(c), main.getServer());
    }

    @Test
    public void statusAndRequestTypeCodesResolve() {
        SqlOperation sql = new SqlOperation(c);
        // The ids the app's own SQL hard-codes: 0/1 pending, 2 success, 3 error; 31 the work order list.
        assertEquals("0", sql.getStatusIdByCode("BEGIN"));
        assertEquals("1", sql.getStatusIdByCode("PROCESS"));
        assertEquals("2", sql.getStatusIdByCode("SUCCESS"));
        assertEquals("3", sql.getStatusIdByCode("ERROR"));
        // An unknown code gives null rather than a default id.
        assertNull(sql.getStatusIdByCode("UNKNOWN"));
        assertEquals("31", sql.getRequestTypeIdByRequestTypeCode("WORK_ORDER_LIST"));
        String[] queued = {"WORK_ORDER", "WORK_ORDER_DEFECTS", "WORK_ORDER_CLOSE", "WORK_ORDER_MPZ_CLOSE",
                "WORK_ORDER_FORCE_CLOSE", "WORK_ORDER_ASSIGNMENT_CLOSE", "WORK_ORDER_TASK_CLOSE",
                "SEND_WORK_TASK_TIME", "MEASURES_LIST", "SEND_MEASURES", "DIV", "EMPLOYEE", "EQUIPMENT"};
        // Each request type the queue sends must resolve to some id.
        for (String code : queued) {
            assertNotNull(code, sql.getRequestTypeIdByRequestTypeCode(code));
        }
        assertNull(sql.getRequestTypeIdByRequestTypeCode("UNKNOWN"));
    }

    @Test
    public void insertReplacesOnKeyAndReturnsTheKey() {
        SqlOperation sql = new SqlOperation(c);
        ContentValues job = new ContentValues();
        job.put("job_id", "ivanov010826120000");
        job.put("job_name", "first");
        // job_tab is keyed by the text job_id, so a second insert with the same key replaces the
        // row and again returns the key; the count stays 1 and the name becomes edited.
        assertEquals("ivanov010826120000", sql.insertSP("job_tab", job));
        job.put("job_name", "edited");
        assertEquals("ivanov010826120000", sql.insertSP("job_tab", job));
        assertEquals("1", count(sql, "job_tab"));
        assertEquals("edited", sql.getSP("SELECT job_name FROM job_tab").get("job_name"));

        ContentValues order = new ContentValues();
        order.put("work_order_id", "ivanov010826120001");
        assertEquals("ivanov010826120001", sql.insertSP("work_order_tab", order));

        ContentValues fact = new ContentValues();
        fact.put("cnt", 1);
        // Without mpz_fact_id the table assigns 1, then 2; giving mpz_fact_id 1 replaces that row,
        // so the count stays at 2.
        assertEquals("1", sql.insertSP("work_order_mpz_fact_tab", fact));
        assertEquals("2", sql.insertSP("work_order_mpz_fact_tab", fact));
        fact.put("mpz_fact_id", 1);
        fact.put("cnt", 5);
        assertEquals("1", sql.insertSP("work_order_mpz_fact_tab", fact));
        assertEquals("2", count(sql, "work_order_mpz_fact_tab"));

        // No matching row gives an empty map, and reading an empty table gives an empty, non-null
        // result.
        assertTrue(sql.getSP("SELECT * FROM job_tab WHERE job_id = ?", new String[]{"none"}).isEmpty());
        assertNotNull(sql.readSP("SELECT * FROM inventory_tab"));
        assertTrue(sql.readSP("SELECT * FROM inventory_tab").isEmpty());
    }

    @Test
    public void serverScriptsRunByOrderNumAndFailAsAWhole() {
        SqlOperation sql = new SqlOperation(c);
        // The scripts are given out of order; executeSqlList runs them by order_num, so CREATE (1)
        // comes before INSERT (2) and one row lands in script_t.
        ScriptListModel ok = new Gson().fromJson("{\"scripts\":["
                + "{\"script_id\":2,\"order_num\":2,\"sql_script\":\"INSERT INTO script_t VALUES (1)\"},"
                + "{\"script_id\":1,\"order_num\":1,\"sql_script\":\"CREATE TABLE script_t (x INTEGER)\"}]}", ScriptListModel.class);
        assertTrue(sql.executeSqlList(ok.getScripts(), "ivanov"));
        assertEquals("1", count(sql, "script_t"));

        ScriptListModel bad = new Gson().fromJson("{\"scripts\":["
                + "{\"script_id\":3,\"order_num\":1,\"sql_script\":\"CREATE TABLE script_u (x INTEGER)\"},"
                + "{\"script_id\":4,\"order_num\":2,\"sql_script\":\"INSERT INTO no_such_tab VALUES (1)\"}]}", ScriptListModel.class);
        // The second script fails, and the first is undone with it, so script_u does not exist;
        // the scripts of a new ScriptListModel also give false.
        assertFalse(sql.executeSqlList(bad.getScripts(), "ivanov"));
        assertEquals("0", count(sql, "sqlite_master WHERE name = 'script_u'"));
        assertFalse(sql.executeSqlList(new ScriptListModel().getScripts(), "ivanov"));
    }

    @Test
    public void endTransactionEndsOnlyWhatThisInstanceBegan() {
        // b began no transaction, so both of its endTransaction calls leave a's open one alone.
        // a's committed insert is kept, a's second endTransaction does nothing, and a's later
        // transaction ends without commit and drops 'dropped'. Only 'kept' remains.
        SqlOperation a = new SqlOperation(c);
        SqlOperation b = new SqlOperation(c);
        b.endTransaction();
        a.beginTransaction();
        a.execSP("INSERT INTO monitor_tab (monitor_name) VALUES ('kept')");
        b.endTransaction();
        a.commit();
        a.endTransaction();
        a.endTransaction();
        a.beginTransaction();
        a.execSP("INSERT INTO monitor_tab (monitor_name) VALUES ('dropped')");
        a.endTransaction();
        assertEquals("kept", b.getSP("SELECT group_concat(monitor_name) AS n FROM monitor_tab").get("n"));
    }

    @Test
    public void sendAndCloseChecksFollowTheQueue() {
        SqlOperation sql = new SqlOperation(c);
        CommonFunctions cf = new CommonFunctions(c, sql);
        // With status 1, order 40123 is still open; with status 2, 40124 counts as closed.
        sql.execSP("INSERT INTO work_order_tab (work_order_id, work_order_status_id) VALUES (40123, 1), (40124, 2)");
        assertFalse(sql.isWorkOrderClosed("40123"));
        assertTrue(sql.isWorkOrderClosed("40124"));
        assertFalse(sql.isWorkInSendStatus("40123"));

        // setRequest queues a WORK_ORDER row for the order and returns its id, which is passed
        // back below as the passport.
        String passport = cf.setRequest("WORK_ORDER", "40123", "{}");
        assertTrue(sql.isWorkOrderStatusSend("40123"));
        assertTrue(sql.isWorkInSendStatus("40123"));
        assertFalse(sql.isWorkInCloseStatus("40123"));
        assertFalse(sql.isWorkInSendStatus("40125"));
        // The server's reply, as the queue records it.
        cf.syncRequest("901", 2, "", Integer.parseInt(sql.getRequestTypeIdByRequestTypeCode("WORK_ORDER")),
                "0", "", "40123", passport);
        assertFalse(sql.isWorkOrderStatusSend("40123"));
        assertFalse(sql.isWorkInSendStatus("40123"));

        // A queued WORK_ORDER_CLOSE puts the order in close status, and the send check no longer
        // applies.
        cf.setRequest("WORK_ORDER_CLOSE", "40123", "{}");
        assertTrue(sql.isWorkInCloseStatus("40123"));
        assertFalse(sql.isWorkOrderStatusSend("40123"));

        sql.execSP("INSERT INTO work_order_task_time_tab (work_order_task_id, task_time_start, task_time_finish, task_time_cnt)"
                + " VALUES (900001, '01.08.2026 10:00:00', '01.08.2026 11:30:00', 90)");
        // A timer with both start and finish is not active; its 90 minutes on 01.08 give 1.5 hours
        // for that day and 0 for the next.
        assertFalse(sql.isBindTaskHasActiveTimer("900001"));
        assertEquals("1.5", sql.getForceTimerCnt("900001", "01.08.2026"));
        assertEquals("0", sql.getForceTimerCnt("900001", "02.08.2026"));
        // A row with only a start time makes the task's timer active.
        sql.execSP("INSERT INTO work_order_task_time_tab (work_order_task_id, task_time_start) VALUES (900001, '02.08.2026 09:00:00')");
        assertTrue(sql.isBindTaskHasActiveTimer("900001"));
    }

    @Test
    public void mpzAndLabourChecksGateTheClose() {
        SqlOperation sql = new SqlOperation(c);
        CommonFunctions cf = new CommonFunctions(c, sql);
        String w = "40123";
        sql.execSP("INSERT INTO work_order_mpz_tab (mpz_plan_id, mpz_id, work_order_id, work_order_task_id, mpz_name, cnt_plan)"
                + " VALUES (1, 7, 40123, 900001, 'Bolt', 5)");
        // The requisitions ask for 6; the server has written off 3 (2 and 1).
        sql.execSP("INSERT INTO work_order_issue_requisition_item_tab (issue_requisition_item_id, issue_requisition_id, mpz_id, cnt_req, cnt_issued, work_order_id)"
                + " VALUES (1, 6001, 7, 4, 2, 40123), (2, 6001, 7, 2, 1, 40123)");
        // 3 issued of 6 requested leaves the requisition unfilled, and readMPZFactClear lists the
        // issued 3 against the total of 6.
        assertFalse(sql.isIssueRequisitionFilled(w));
        Map<String, String> clear = sql.readMPZFactClear(w).get(0);
        assertEquals("Bolt", clear.get("mpz_name"));
        assertEquals(3, Double.parseDouble(clear.get("fact_cnt")), 0);
        assertEquals(6, Double.parseDouble(clear.get("total_req")), 0);

        // the device's facts cover the rest, but the server has not written them off yet
        sql.execSP("INSERT INTO work_order_mpz_fact_tab (mpz_id, work_order_id, cnt) VALUES (7, 40123, 1), (7, 40123, 2)");
        assertFalse(sql.isIssueRequisitionFilled(w));
        // Device facts of 1+2=3 empty the clear list, and user_fact shows 3. A new requisition
        // item of 4 is refused but 3 is accepted, split by what each item still lacks: 4-2=2 and
        // 2-1=1.
        assertTrue(sql.readMPZFactClear(w).isEmpty());
        assertEquals("3", sql.readMPZ(w).get(0).get("user_fact"));
        assertFalse(sql.insertRequisitionItem("7", w, 4));
        assertTrue(sql.insertRequisitionItem("7", w, 3));
        assertEquals("2,1", sql.getSP("SELECT group_concat(cast(cnt_to_issue AS INTEGER)) AS n FROM "
                + "(SELECT cnt_to_issue FROM work_order_issue_requisition_item_tab ORDER BY issue_requisition_item_id)").get("n"));

        String id = cf.setRequest("WORK_ORDER_MPZ_CLOSE", w, "{}");
        // setMpzStatus ties the facts to the close request and hides them from readMPZ; a reply
        // with status 3 and flag 1 hands them back, so user_fact is 3 again.
        sql.setMpzStatus(w, Integer.valueOf(id));
        assertTrue(sql.readMPZ(w).isEmpty());
        int mpzClose = Integer.parseInt(sql.getRequestTypeIdByRequestTypeCode("WORK_ORDER_MPZ_CLOSE"));
        cf.syncRequest("902", 3, "", mpzClose, "1", "refused", w, id);
        assertEquals("3", sql.readMPZ(w).get(0).get("user_fact"));

        // written off on the server meanwhile: the refused facts would now be too many
        sql.execSP("UPDATE work_order_issue_requisition_item_tab SET cnt_issued = cnt_req");
        assertTrue(sql.isIssueRequisitionFilled(w));
        // Issued now equals requested, and the 3 refused facts push fact_cnt to 9.
        assertEquals(9, Double.parseDouble(sql.readMPZFactClear(w).get(0).get("fact_cnt")), 0);
        // sent again and acknowledged: nothing is left unsent
        String again = cf.setRequest("WORK_ORDER_MPZ_CLOSE", w, "{}");
        sql.setMpzStatus(w, Integer.valueOf(again));
        cf.syncRequest("903", 2, "", mpzClose, "0", "", w, again);
        // A status 2 reply to the second close leaves nothing in the clear list.
        assertTrue(sql.readMPZFactClear(w).isEmpty());

        // With no resources the labour check passes. An 8-hour Fitter resource with no logged work
        // fails it, and a force row with a 4-hour fact on the task passes it again.
        assertTrue(sql.isWorkForceResourcesExist(w));
        sql.execSP("INSERT INTO work_resource_tab (resource_id, work_order_task_id, work_order_id, class_name, time_cnt) VALUES (1, 900001, 40123, 'Fitter', 8)");
        assertFalse(sql.isWorkForceResourcesExist(w));
        sql.execSP("INSERT INTO work_order_force_tab (work_force_id, work_order_id, work_order_task_id, employee_id) VALUES (1, 40123, 900001, 77)");
        sql.execSP("INSERT INTO work_order_force_fact_tab (work_force_id, work_date, work_time_cnt) VALUES (1, '01.08.2026', 4)");
        assertTrue(sql.isWorkForceResourcesExist(w));
    }

    @Test
    public void settingsDatabaseWorksUnchangedBesideTheUserDatabase() {
        SqlOperation user = new SqlOperation(c);
        // The user row is written to the user database before the separate settings database is
        // opened.
        user.insertData("ivanov", "1234", "21", "57");
        SqlOperationSettings settings = new SqlOperationSettings(c);
        assertTrue(DBAdapter.isDBExist(c, "mobility_test.db"));
        // The settings database starts with a seeded https host on port 443, and changing only
        // HOST changes the built address.
        assertEquals("https://test-host.example:443", settings.getServer());
        settings.updateData("10.0.0.7", "HOST");
        assertEquals("10.0.0.7", settings.getHost("HOST"));
        assertEquals("https://10.0.0.7:443", settings.getServer());
        // checkUser answers with a string, here false for these credentials and id.
        assertEquals("false", settings.checkUser("ivanov", "1234", 21));
    }
}
