/*
 * Robolectric tests that drive the work-order detail screen the way a user reaches it: sign in,
 * build MainActivity, fetch order 40123 through the request queue, then tap its row in a tab and
 * build the activity that tap starts. Nothing the screen queues reaches the harness server until
 * runQueue fires the queue alarm and polls request_tab until no request of the named types is
 * still open. Several helpers insert the rows that other screens would leave behind, so the checks
 * here can run on known data. Tests edit the server's JSON under its lock, then assert on views,
 * toasts, local tables and what the server received. The fields main and sql are set by openOrder
 * and read by most helpers, so openOrder runs first in every test.
 */
package com.project.ad.mobility.view.navigation.workordertab.workorderdetails;

import static com.project.ad.mobility.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.project.ad.mobility.AppTestRunner;
import com.project.ad.mobility.R;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.view.navigation.MainActivity;
import com.project.ad.mobility.view.navigation.workordertab.WorkOrderTabFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/** The work-order screen as opened from the list, its sends, the close and binding unplanned work. */
@RunWith(AppTestRunner.class)
public class WorkOrderDetailedActivityTest {
    /**
     * Set by openOrder; tab, listRow and getOne read it, so they fail with a null activity if
     * called before openOrder.
     */
    private MainActivity main;
    /**
     * Built over the app's database in openOrder before the first runQueue, which polls
     * request_tab through it.
     */
    private SqlOperation sql;

    /**
     * Runs after each test, passed or failed, so the server started by the harness does not
     * outlive the test.
     */
    @After
    public void tearDown() {
        stopServer();
    }

    // ---- fixture: the way the app reaches the screen

    /** Signs in, widens the list filter, gets order 40123 by code and opens it from the ACTIVE tab. */
    private WorkOrderDetailedActivity openOrder() throws Exception {
        // The list filter is changed before MainActivity is built, and sql is created before
        // getOne because runQueue needs it.
        Intent signedIn = startSignedIn();
        showWorkOrdersSince2024();
        main = Robolectric.buildActivity(MainActivity.class, signedIn).setup().get();
        sql = new SqlOperation(app());
        getOne("40123");
        // Position 0 is the ACTIVE tab in tab's title array.
        return openRow(0, "40123");
    }

    /** Menu "get one" by code, then the queued WORK_ORDER runs. */
    private void getOne(String code) {
        // queueOrder only adds the request; it stays open until runQueue fires the alarm.
        queueOrder(main, code);
        runQueue("WORK_ORDER");
    }

    /** Fires the queue's alarm as Android would and waits until no request of these types is open. */
    private void runQueue(String... codes) {
        // The checked exception from fireQueueAlarm is rethrown unchecked so the lambda compiles;
        // waitFor keeps polling until it reports true.
        waitFor("queue alarm", () -> {
            try {
                return fireQueueAlarm();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        for (String code : codes) {
            // Statuses 0 and 1 count as open, and waiting ends when the count is "0". For example,
            // one WORK_ORDER request at 2 and another at 1 gives "1", so polling goes on. The
            // types are awaited in the order given, after a single alarm.
            waitFor(code + " answered", () -> "0".equals(sql.getSP("SELECT count(1) AS c FROM request_tab r "
                    + "JOIN request_type_tab t ON r.request_type_id = t.request_type_id "
                    + "WHERE t.request_type_code = ? AND r.status_id IN (0, 1)", new String[]{code}).get("c")));
        }
        // Gives work triggered by the replies time to run before the caller asserts.
        settle(200);
    }

    private WorkOrderTabFragment tab(int position) {
        ((ViewPager) section(main).getView().findViewById(R.id.vp_work_order)).setCurrentItem(position);
        settle(50);
        return workOrderTab(main, new String[]{"ACTIVE", "FINISHED", "UNPLANNED"}[position]);
    }

    /** The list row of the tab whose title shows the code, or null. */
    private View listRow(int position, String code) {
        WorkOrderTabFragment f = tab(position);
        // Each tab's list uses the same RecyclerView id, so the same lookup serves all three.
        f.showAllWorkOrders();
        RecyclerView rv = f.getView().findViewById(R.id.rv_work_order_active);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View v = row(rv, i);
            // Matches by substring, so the first title containing the code wins.
            if (text(v, R.id.tv_work_order_active_title).contains(code)) {
                return v;
            }
        }
        return null;
    }

    /** Taps the row and builds the screen it starts. */
    private WorkOrderDetailedActivity openRow(int position, String code) {
        View v = listRow(position, code);
        // Fails the test here rather than clicking a null view.
        assertNotNull("row " + code, v);
        click(v);
        Intent started = waitForStarted(main, WorkOrderDetailedActivity.class);
        // Robolectric only records the intent of a started activity, so the screen is built and
        // set up from that intent by hand.
        return Robolectric.buildActivity(WorkOrderDetailedActivity.class, started).setup().get();
    }

    /**
     * Creates and binds a fresh view holder for the position instead of reading laid-out children,
     * so any adapter position can be read even when nothing is laid out. The view returned is not
     * attached to the RecyclerView.
     */
    private static View row(RecyclerView rv, int position) {
        RecyclerView.Adapter adapter = rv.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static RecyclerView list(WorkOrderDetailedActivity a, int id) {
        return a.findViewById(id);
    }

    /** The MPZ row of the screen whose name is shown. */
    private static View mpzRow(WorkOrderDetailedActivity a, String name) {
        RecyclerView rv = list(a, R.id.rv_work_order_task_mpz);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View v = row(rv, i);
            // Exact match, unlike listRow's substring match; no match throws, so callers never get
            // null.
            if (text(v, R.id.tv_work_order_task_mpz_name).equals(name)) {
                return v;
            }
        }
        throw new AssertionError("no MPZ " + name);
    }

    /** Opens DialogMpzFact from the MPZ row and adds one fact of today; returns the toast, if any. */
    private String addMpzFact(WorkOrderDetailedActivity a, String name, String cnt) {
        // Cleared first so a toast from an earlier step is not returned; null then means the fact
        // was accepted silently.
        ShadowToast.reset();
        click(mpzRow(a, name));
        // Flushes the transaction the row click started, so the dialog fragment can be found by
        // its tag.
        a.getFragmentManager().executePendingTransactions();
        DialogFragment f = (DialogFragment) a.getFragmentManager().findFragmentByTag("TAG_DIALOG_MPZ_FACT");
        click(f.getView().findViewById(R.id.btn_dialog_work_order_mpf_fact_add_date));
        // The add-date button opens a plain dialog, taken as the latest one shown.
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.et_dialog_work_order_mpz_fact_cnt)).setText(cnt);
        click(add.findViewById(R.id.btn_dialog_work_order_mpz_fact_accept));
        // Read right after accept, before closing, so the result reflects only the accept.
        String toast = ShadowToast.getTextOfLatestToast();
        click(f.getView().findViewById(R.id.btn_dialog_work_order_mpf_fact_close_dialog));
        // Flushed again so the fragment is gone before the next call looks it up under the same
        // tag.
        a.getFragmentManager().executePendingTransactions();
        return toast;
    }

    /** Confirms every shown confirmation dialog of a send. */
    private static void confirmShownDialogs() {
        // Iterates over a copy because clicking can change the shown dialogs; only androidx
        // AlertDialogs still showing are confirmed.
        for (Dialog d : new ArrayList<>(ShadowDialog.getShownDialogs())) {
            if (d instanceof AlertDialog && d.isShowing()) {
                click(((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE));
            }
        }
    }

    /** Presses "finish" and returns the toast it shows (null when the close dialog opened instead). */
    private static String pressFinish(WorkOrderDetailedActivity a) {
        ShadowToast.reset();
        // A null toast is how callers tell that the checks passed and the close dialog opened.
        click(a.findViewById(R.id.btn_work_order_finish));
        return ShadowToast.getTextOfLatestToast();
    }

    /** A send button of the screen pressed and confirmed, and the request it queued answered. */
    private void send(WorkOrderDetailedActivity a, int button, String requestTypeCode) {
        // Click, confirm, then run the queue; without the confirmation no request of the type
        // would be queued and runQueue would find nothing open.
        click(a.findViewById(button));
        confirmShownDialogs();
        runQueue(requestTypeCode);
    }

    /** Writes off and sends what the seed's requisitions still ask for: 2 bearings, 3 of grease. */
    private void writeOffRequisitions(WorkOrderDetailedActivity a) {
        // Bearings: plan 2, none issued, so 2 fits. Grease: plan 4, issued 1, so at most 3 fits.
        // Both must be accepted without a toast.
        assertNull(addMpzFact(a, "Подшипник 6205", "2"));
        assertNull(addMpzFact(a, "Смазка Литол-24", "3"));
        send(a, R.id.btn_work_order_send_mpz, "WORK_ORDER_MPZ_CLOSE");
    }

    /** What the task screen's timer leaves behind: one finished interval. */
    private void timerRun(String taskId) {
        ContentValues val = new ContentValues();
        val.put("work_order_task_id", taskId);
        val.put("task_time_start", "02.05.2024  08:01:00");
        val.put("task_time_finish", "02.05.2024  12:10:00");
        // 249 is the length in minutes of 08:01 to 12:10, that is 4 h 9 min.
        val.put("task_time_cnt", 249);
        sql.insertSP("work_order_task_time_tab", val);
    }

    /** What the task screen's labour dialog leaves behind: a person on the task with one unsent day. */
    private String labour(String orderId, String taskId, String employeeId, String date, double hours) {
        ContentValues val = new ContentValues();
        val.put("work_order_id", orderId);
        val.put("work_order_task_id", taskId);
        val.put("employee_id", employeeId);
        // The id insertSP returns becomes the fact row's work_force_id, linking the day to this
        // person.
        String forceId = sql.insertSP("work_order_force_tab", val);
        val = new ContentValues();
        val.put("work_force_id", forceId);
        val.put("work_order_task_id", taskId);
        val.put("work_date", date);
        // Stored as text; 2.0 becomes "2.0".
        val.put("work_time_cnt", String.valueOf(hours));
        sql.insertSP("work_order_force_fact_tab", val);
        return forceId;
    }

    /** What the task screen's assignment dialog leaves behind: an unsent assignment with dates. */
    private String assignment(String orderId, String taskId, String employeeId) {
        ContentValues val = new ContentValues();
        val.put("work_order_id", orderId);
        val.put("work_order_task_id", taskId);
        val.put("employee_id", employeeId);
        val.put("date_begin", "03.05.2024 08:00");
        val.put("date_end", "03.05.2024 17:00");
        // No request_id is set, so the screen's checks see the assignment as not yet sent.
        return sql.insertSP("work_order_assignment_tab", val);
    }

    private JsonObject serverOrder(long id) {
        // server.data() holds the JSON the harness server answers from; byId picks the entry whose
        // id field equals id.
        return byId(server.data().getAsJsonArray("work_orders"), "work_order_id", id);
    }

    private JsonObject serverTask(long orderId, long taskId) {
        // Looks up the order first, so a missing order fails before the task lookup.
        return byId(serverOrder(orderId).getAsJsonArray("tasks"), "work_order_task_id", taskId);
    }

    // ---- what the screen shows and where its rows lead

    @Test
    public void screenShowsOrderFetchedFromServer() throws Exception {
        WorkOrderDetailedActivity a = openOrder();

        assertEquals("40123", text(a, R.id.tv_work_order_details_title));
        assertEquals(2, list(a, R.id.rv_work_order_task_resources).getAdapter().getItemCount());
        // MPZ: plan and issued from the order's requisition
        View grease = mpzRow(a, "Смазка Литол-24");
        // The cell holds several lines; the first is the number, plan 4 and issued 1 here.
        assertEquals("4", text(grease, R.id.tv_work_order_task_mpz_plan_ellipse).split("\n")[0]);
        assertEquals("1", text(grease, R.id.tv_work_order_task_mpz_fact_ellipse).split("\n")[0]);

        // labour per date: the server's 3.5 h of 02.05.2024, already confirmed
        click(a.findViewById(R.id.tv_work_order_work_time_datepicker));
        // Picks 02.05.2024; the month argument 4 is zero-based.
        pickDate(2024, 4, 2);
        RecyclerView work = list(a, R.id.rv_work_order_task_work_time);
        assertEquals(1, work.getAdapter().getItemCount());
        assertEquals("3.5", text(row(work, 0), R.id.tv_work_order_work_time_total));
        // Total and confirmed are both 3.5, so nothing of that day waits to be sent.
        assertEquals("3.5", text(row(work, 0), R.id.tv_work_order_work_time_ellipse));

        // a task row opens the task screen
        RecyclerView tasks = list(a, R.id.rv_work_order_task_list);
        assertEquals(2, tasks.getAdapter().getItemCount());
        click(row(tasks, 0).findViewById(R.id.tv_work_order_task_list_name));
        // The task screen is started for a result, so it is read from the started-for-result
        // record.
        Intent task = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(WorkOrderDetailedTaskActivity.class.getName(), task.getComponent().getClassName());
        // The extra carries the order's id, 40123.
        assertEquals("40123", task.getStringExtra("task_work_id"));

        // a requisition row opens its items
        RecyclerView reqs = list(a, R.id.rv_work_order_task_requisition);
        assertEquals(1, reqs.getAdapter().getItemCount());
        click(row(reqs, 0));
        Intent items = waitForStarted(a, WorkOrderDetailedRequisitionItemActivity.class);
        // Requisition 6001 is opened, and the screen built from that intent lists its 2 items.
        assertEquals("6001", items.getStringExtra("requisition_id"));
        WorkOrderDetailedRequisitionItemActivity ri =
                Robolectric.buildActivity(WorkOrderDetailedRequisitionItemActivity.class, items).setup().get();
        assertEquals(2, ((RecyclerView) ri.findViewById(R.id.rv_work_order_issue_requisition_item)).getAdapter().getItemCount());
    }

    // ---- material facts per date, limited to plan minus issued (minus what waits to be sent)

    @Test
    public void mpzFactsAreLimitedToPlanMinusIssued() throws Exception {
        WorkOrderDetailedActivity a = openOrder();

        // grease: plan 4, issued 1
        assertEquals("Превышен лимит", addMpzFact(a, "Смазка Литол-24", "4"));
        assertNull(addMpzFact(a, "Смазка Литол-24", "3"));
        // The accepted 3 still waits to be sent and counts against the limit, so 3 + 1 exceeds 3.
        assertEquals("Превышен лимит", addMpzFact(a, "Смазка Литол-24", "1"));
        // A single value shows that only the accepted fact left a row.
        assertEquals("3.0", value("SELECT group_concat(cnt) AS v FROM work_order_mpz_fact_tab WHERE mpz_id = 3302"));
        // The fact is dated today in the screen's dd.MM.yyyy form.
        assertEquals(new SimpleDateFormat("dd.MM.yyyy").format(new Date()),
                value("SELECT date_to_issue AS v FROM work_order_mpz_fact_tab WHERE mpz_id = 3302"));
        // the closed dialog refreshed the screen: the unsent fact is shown
        assertEquals("3", text(mpzRow(a, "Смазка Литол-24"), R.id.tv_work_order_task_mpz_fact_user).split("\n")[0]);
    }

    // ---- "send data" queues materials, labour and assignments; each tags its rows

    @Test
    public void sendDataSendsMaterialsLabourAndAssignments() throws Exception {
        WorkOrderDetailedActivity a = openOrder();
        assertNull(addMpzFact(a, "Подшипник 6205", "2"));
        labour("40123", "900002", "57", "03.05.2024", 2.0);
        assignment("40123", "900002", "58");

        // One button starts all three sends; the rows are tagged at queue time, before the queue
        // runs.
        click(a.findViewById(R.id.btn_work_order_send_data));
        confirmShownDialogs();
        // each send tagged its rows with its own request
        assertEquals("WORK_ORDER_MPZ_CLOSE", value("SELECT t.request_type_code AS v FROM work_order_mpz_fact_tab f "
                + "JOIN request_tab r ON f.request_id = r.request_id JOIN request_type_tab t ON r.request_type_id = t.request_type_id"));
        assertEquals("WORK_ORDER_FORCE_CLOSE", value("SELECT t.request_type_code AS v FROM work_order_force_fact_tab f "
                + "JOIN request_tab r ON f.request_id = r.request_id JOIN request_type_tab t ON r.request_type_id = t.request_type_id "
                + "WHERE f.work_date = '03.05.2024'"));
        assertEquals("WORK_ORDER_ASSIGNMENT_CLOSE", value("SELECT t.request_type_code AS v FROM work_order_assignment_tab f "
                + "JOIN request_tab r ON f.request_id = r.request_id JOIN request_type_tab t ON r.request_type_id = t.request_type_id "
                + "WHERE f.employee_id = 58"));

        // A single alarm, then a wait for all three types.
        runQueue("WORK_ORDER_MPZ_CLOSE", "WORK_ORDER_FORCE_CLOSE", "WORK_ORDER_ASSIGNMENT_CLOSE");

        // materials: the server wrote off 2 and the reply rebuilt the requisitions
        JsonObject mpz = server.received("WORK_ORDER_MPZ_CLOSE").get(0).getAsJsonObject("json");
        JsonObject item = mpz.getAsJsonArray("issue_requisition").get(0).getAsJsonObject()
                .getAsJsonArray("issue_requisition_items").get(0).getAsJsonObject();
        assertEquals(60011, item.get("issue_requisition_item_id").getAsInt());
        assertEquals(2.0, item.get("cnt_to_issue").getAsDouble(), 0);
        // After the reply the item shows 2.0 issued and 0.0 left to issue.
        assertEquals("2.0|0.0", value("SELECT cnt_issued || '|' || cnt_to_issue AS v FROM work_order_issue_requisition_item_tab "
                + "WHERE issue_requisition_item_id = 60011"));
        // Status 2 marks the request as answered.
        assertEquals("2", value("SELECT r.status_id AS v FROM work_order_mpz_fact_tab f JOIN request_tab r ON f.request_id = r.request_id"));
        // labour: recorded on the server's task
        JsonArray force = serverTask(40123, 900002).getAsJsonArray("work_force");
        assertEquals(1, force.size());
        // The local 03.05.2024 arrives on the server as 20240503.
        assertEquals("20240503", force.get(0).getAsJsonObject().get("work_date").getAsString());
        assertEquals(2.0, force.get(0).getAsJsonObject().get("time_cnt").getAsDouble(), 0);
        // assignments: stored on the server, confirmed locally
        JsonArray assigned = serverTask(40123, 900002).getAsJsonArray("work_order_assignment");
        assertEquals(58, assigned.get(0).getAsJsonObject().get("employee_id").getAsInt());
        // is_ellipse 1 marks the assignment confirmed; its request is at status 2.
        assertEquals("1|2", value("SELECT f.is_ellipse || '|' || r.status_id AS v FROM work_order_assignment_tab f "
                + "JOIN request_tab r ON f.request_id = r.request_id WHERE f.employee_id = 58"));
    }

    // ---- labour refused by the server: not reported as the order's status, facts can be re-sent

    @Test
    public void refusedLabourSendLeavesOrderStatusAlone() throws Exception {
        WorkOrderDetailedActivity a = openOrder();
        String status = text(a, R.id.tv_work_order_details_status);
        labour("40123", "900002", "57", "03.05.2024", 2.0);
        // The server's JSON is edited under its lock.
        synchronized (server) {
            // the task is gone from the server's order
            serverOrder(40123).getAsJsonArray("tasks").remove(serverTask(40123, 900002));
        }

        send(a, R.id.btn_work_order_force_close, "WORK_ORDER_FORCE_CLOSE");

        assertEquals("ERROR", server.received("WORK_ORDER_FORCE_CLOSE").get(0).getAsJsonObject("reply").get("status_code").getAsString());
        // The status text read before the send is still shown after the refusal.
        assertEquals(status, text(a, R.id.tv_work_order_details_status));
        // The refused request ends at status 3, and the fact row keeps its request link.
        assertEquals("3", value("SELECT r.status_id AS v FROM work_order_force_fact_tab f JOIN request_tab r ON f.request_id = r.request_id "
                + "WHERE f.work_date = '03.05.2024'"));
    }

    // ---- the order fetched again: each server labour entry goes under its own person, once

    @Test
    public void refetchPutsEachLabourEntryUnderItsOwnPerson() throws Exception {
        openOrder();
        synchronized (server) {
            // someone recorded petrov's day in front of ivanov's
            JsonObject entry = new JsonObject();
            // The entry is for employee 58, while the existing entries belong to 57.
            entry.addProperty("employee_id", 58);
            entry.add("work_group_id", null);
            entry.addProperty("work_date", "20240503");
            entry.addProperty("time_cnt", 2.0);
            JsonArray force = serverTask(40123, 900001).getAsJsonArray("work_force");
            JsonArray reordered = new JsonArray();
            reordered.add(entry);
            // The new entry is placed before the existing ones, so matching by position would give
            // each person the other's day.
            reordered.addAll(force);
            // Replaces the task's work_force array with the reordered one.
            serverTask(40123, 900001).add("work_force", reordered);
        }
        getOne("40123");

        String facts = "SELECT group_concat(f.work_date || '=' || f.work_time_cnt) AS v FROM work_order_force_fact_tab f "
                + "JOIN work_order_force_tab w ON f.work_force_id = w.work_force_id WHERE w.work_order_task_id = 900001 AND w.employee_id = ?";
        // One value per person shows neither entry was duplicated nor stored under the other
        // person.
        assertEquals("03.05.2024=2.0", value(facts, "58"));
        assertEquals("02.05.2024=3.5", value(facts, "57"));
    }

    // ---- the close checks, in the screen's order

    @Test
    public void closeIsRefusedUntilEverythingIsSent() throws Exception {
        WorkOrderDetailedActivity a = openOrder();

        // the requisitions ask for 2 bearings and 4 of grease; 1 of grease was written off before
        assertEquals("Закрытие невозможно! Есть несписанный остаток по МПЗ", pressFinish(a));
        assertNull(addMpzFact(a, "Подшипник 6205", "2"));
        assertNull(addMpzFact(a, "Смазка Литол-24", "3"));
        // entered, not yet written off on the server
        assertEquals("Закрытие невозможно! Есть несписанный остаток по МПЗ", pressFinish(a));

        send(a, R.id.btn_work_order_send_mpz, "WORK_ORDER_MPZ_CLOSE");
        // Queued but not yet run, so the open WORK_ORDER request blocks the close.
        queueOrder(main, "40123");
        assertEquals("Закрытие невозможно! Ожидается получение паспорта РЗ", pressFinish(a));
        runQueue("WORK_ORDER");
        assertEquals("Отсутсвует история выполнения задач", pressFinish(a));
        // One timer interval is enough task history; the unsent labour then becomes the blocker.
        timerRun("900001");
        labour("40123", "900002", "57", "03.05.2024", 2.0);
        assertEquals("Нельзя закрыть РЗ! Проверьте заполнение Трудозатрат", pressFinish(a));

        send(a, R.id.btn_work_order_force_close, "WORK_ORDER_FORCE_CLOSE");
        // Labour is now sent; this unsent assignment is the last blocker.
        assignment("40123", "900002", "58");
        assertEquals("Нельзя закрыть РЗ! Проверьте заполнение Назначений", pressFinish(a));

        send(a, R.id.btn_work_order_send_assignment, "WORK_ORDER_ASSIGNMENT_CLOSE");
        // all sent: the close dialog opens
        assertNull(pressFinish(a));
        // The close dialog is recognised by its fact-count field.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_input_work_order_finish_fact_cnt) != null);
    }

    // ---- the close: order and tasks closed, moved to FINISHED, not fetched again

    @Test
    public void closeMovesOrderToFinished() throws Exception {
        WorkOrderDetailedActivity a = openOrder();
        writeOffRequisitions(a);
        timerRun("900001");

        assertNull(pressFinish(a));
        Dialog finish = ShadowDialog.getLatestDialog();
        EditText fact = finish.findViewById(R.id.dialog_input_work_order_finish_fact_cnt);
        // The field is focused before typing, as a user would.
        fact.requestFocus();
        fact.setText("6");
        // The percent field is read from the dialog's decor view once 6 is typed.
        assertEquals("75.0", text(finish.getWindow().getDecorView(), R.id.dialog_input_work_order_finish_fact_percent));
        click(finish.findViewById(R.id.btn_dialog_work_finish_accept));
        runQueue("WORK_ORDER_CLOSE");

        JsonObject sent = server.received("WORK_ORDER_CLOSE").get(0).getAsJsonObject("json");
        // Status 2 is the closed status, shown locally as the text checked below.
        assertEquals(2, sent.get("status_id").getAsInt());
        assertEquals(6.0, sent.get("units_complete").getAsDouble(), 0);
        assertEquals(2, serverOrder(40123).get("status_id").getAsInt());
        assertEquals("ЗАКРЫТО", text(a, R.id.tv_work_order_details_status));
        assertEquals("2", value("SELECT work_order_status_id AS v FROM work_order_tab WHERE work_order_id = 40123"));
        // Both tasks of the order are closed along with it.
        assertEquals("2,2", value("SELECT group_concat(status_id) AS v FROM work_order_task_tab WHERE work_order_id = 40123"));
        // A second press is refused once the order is closed.
        assertEquals("РЗ уже закрыто или отправлен запрос на изменение статуса", pressFinish(a));

        // The order has left ACTIVE and now appears under FINISHED.
        assertNull(listRow(0, "40123"));
        View finished = listRow(1, "40123");
        assertNotNull(finished);
        ShadowToast.reset();
        click(finished.findViewById(R.id.btn_work_order_upload_detail));
        // The order cannot be fetched again from its row once it is closed.
        assertEquals("РЗ закрыто. Отказано в повторном получении паспорта РЗ", ShadowToast.getTextOfLatestToast());
    }

    // ---- the close refused by the server

    @Test
    public void refusedCloseKeepsOrderOpen() throws Exception {
        WorkOrderDetailedActivity a = openOrder();
        writeOffRequisitions(a);
        timerRun("900001");
        synchronized (server) {
            // closed meanwhile in the back office
            serverOrder(40123).addProperty("status_id", 2);
        }

        assertNull(pressFinish(a));
        Dialog finish = ShadowDialog.getLatestDialog();
        EditText fact = finish.findViewById(R.id.dialog_input_work_order_finish_fact_cnt);
        fact.requestFocus();
        fact.setText("6");
        click(finish.findViewById(R.id.btn_dialog_work_finish_accept));
        runQueue("WORK_ORDER_CLOSE");

        // The refusal text comes from the server's reply.
        assertEquals("РЗ уже закрыто", server.received("WORK_ORDER_CLOSE").get(0).getAsJsonObject("reply").get("err_msg").getAsString());
        // Order and tasks keep status 1 locally.
        assertEquals("1", value("SELECT work_order_status_id AS v FROM work_order_tab WHERE work_order_id = 40123"));
        assertEquals("1,1", value("SELECT group_concat(status_id) AS v FROM work_order_task_tab WHERE work_order_id = 40123"));
        assertNotNull(listRow(0, "40123"));
        // the refused close may be sent again
        assertNull(pressFinish(a));
    }

    // ---- unplanned work bound to an open order by its code

    @Test
    public void unplannedOrderIsBoundToOpenOrder() throws Exception {
        openOrder();
        // The UNPLANNED tab is selected before the add button is pressed.
        WorkOrderTabFragment unplanned = tab(2);
        click(main.findViewById(R.id.fab_work_order_add));
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.dialog_input_work_order_desc)).setText("Течь сальника");
        click(add.findViewById(R.id.btn_dialog_work_order_unplanned_add));
        assertNotNull(unplanned);
        // Status 3 marks the new unplanned order; the query takes a single row.
        String orderId = value("SELECT work_order_id AS v FROM work_order_tab WHERE work_order_status_id = 3");
        String taskId = value("SELECT work_order_task_id AS v FROM work_order_task_tab WHERE work_order_id = ?", orderId);
        String code = value("SELECT work_order_code AS v FROM work_order_tab WHERE work_order_id = ?", orderId);

        // work done on the unplanned task (task screen and its media)
        timerRun(taskId);
        ContentValues val = new ContentValues();
        val.put("work_order_task_id", taskId);
        val.put("photo_url", "/sdcard/DCIM/Mobility/Photo/p.png");
        val.put("photo_status", "START");
        sql.insertSP("work_order_task_photo_tab", val);
        val = new ContentValues();
        val.put("work_order_task_id", taskId);
        val.put("audio_url", "/sdcard/DCIM/Mobility/Audio/a.3gp");
        sql.insertSP("work_order_task_audio_tab", val);
        val = new ContentValues();
        val.put("work_order_task_id", taskId);
        val.put("lat", "51.1");
        val.put("long", "71.4");
        val.put("gps_status", "START");
        sql.insertSP("work_order_task_gps_tab", val);
        labour(orderId, taskId, "58", "03.05.2024", 2.0);
        assignment(orderId, taskId, "58");

        // Position 2 opens the order from the UNPLANNED tab, where the bind button is shown.
        WorkOrderDetailedActivity a = openRow(2, code);
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_work_order_detail_bind_unplanned).getVisibility());
        click(a.findViewById(R.id.btn_work_order_detail_bind_unplanned));
        Dialog bind = ShadowDialog.getLatestDialog();
        ((EditText) bind.findViewById(R.id.et_dialog_single_row_input)).setText("40123");
        click(bind.findViewById(R.id.btn_dialog_single_row_accept));

        // The task of 40123 that received the moved photo is the one the work went to.
        String target = value("SELECT work_order_task_id AS v FROM work_order_task_tab WHERE work_order_id = 40123 "
                + "AND work_order_task_id IN (SELECT work_order_task_id FROM work_order_task_photo_tab)");
        assertNotNull(target);
        for (String table : new String[]{"work_order_task_time_tab", "work_order_task_photo_tab", "work_order_task_audio_tab",
                "work_order_task_gps_tab", "work_order_force_fact_tab"}) {
            // None of these tables keep rows on the unplanned task after binding.
            assertEquals(table, "0", value("SELECT count(1) AS v FROM " + table + " WHERE work_order_task_id = ?", taskId));
        }
        // The assignment and the labour person now point to order 40123 and the target task.
        assertEquals("40123|" + target, value("SELECT work_order_id || '|' || work_order_task_id AS v FROM work_order_assignment_tab WHERE employee_id = 58"));
        assertEquals("40123|" + target, value("SELECT work_order_id || '|' || work_order_task_id AS v FROM work_order_force_tab WHERE employee_id = 58"));
        assertEquals("1", value("SELECT count(1) AS v FROM work_order_task_time_tab WHERE work_order_task_id = ?", target));
        // The unplanned order itself is deleted, and the screen finishes.
        assertEquals("0", value("SELECT count(1) AS v FROM work_order_tab WHERE work_order_id = ?", orderId));
        assertTrue(a.isFinishing());
        // The row is gone from the UNPLANNED tab.
        assertNull(listRow(2, code));
    }
}
