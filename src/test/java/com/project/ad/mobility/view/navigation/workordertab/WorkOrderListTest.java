/*
 * Robolectric tests drive the work-order tabs of MainActivity against the test server, starting
 * each test from a signed-in MainActivity and stopping the server afterwards. Data moves along one
 * path: a menu action or row control writes a request to request_tab, fireQueueAlarm runs the
 * queue, the server's answer fills work_order_tab and its child tables, and the tabs reload from
 * the database. The helpers getList, setFilter, showTab, rows and row all work on the shared
 * activity field. Order matters inside a test: rows appear only after a list or passport has been
 * fetched and a filter wide enough for 2024 has been set.
 */
package com.project.ad.mobility.view.navigation.workordertab;

import static com.project.ad.mobility.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.project.ad.mobility.AppTestRunner;
import com.project.ad.mobility.R;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.view.navigation.MainActivity;
import com.project.ad.mobility.view.navigation.workordertab.workorderdetails.WorkOrderDetailedActivity;
import com.project.ad.mobility.view.search.SearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The work-order tabs of MainActivity: list, filter, favourites, get list / one, passport, unplanned orders. */
@RunWith(AppTestRunner.class)
public class WorkOrderListTest {
    /**
     * Built anew in setUp for each test; every helper finds its dialogs, tabs and rows through
     * this activity.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = openSignedIn();
    }

    @After
    public void tearDown() {
        // Each test stops the server that answered its queued requests, so the next test begins
        // with a fresh one.
        stopServer();
    }

    // ---- job 2: get the list (menu → queue → alarm → work_order_tab → tabs refresh on the result)
    @Test
    public void getListFillsTheTabsOnTheResult() throws Exception {
        setFilter("ACTIVE", 2024, "");
        // Filtering to 2024 before anything is fetched shows an empty tab, so the count of 2
        // further down can only come from the fetched list.
        assertEquals(0, rows("ACTIVE").getAdapter().getItemCount());

        getList();

        // The stored rows are checked for code, begin date and status on two orders, and order
        // 40130 must have no row at all.
        Map<String, String> row = db().getSP("SELECT work_order_code, date_begin, work_order_status_id FROM work_order_tab WHERE work_order_id = 40123", null);
        assertEquals("40123", row.get("work_order_code"));
        assertEquals("2024-05-02", row.get("date_begin"));
        assertEquals("2", db().getSP("SELECT work_order_status_id FROM work_order_tab WHERE work_order_id = 40124", null).get("work_order_status_id"));
        assertTrue(db().getSP("SELECT 1 x FROM work_order_tab WHERE work_order_id = 40130", null).isEmpty());
        // the result reached MainActivity, which reloaded the tab on screen
        assertEquals(2, rows("ACTIVE").getAdapter().getItemCount());
        assertNotNull(row("ACTIVE", "40123"));
        assertNotNull(row("ACTIVE", "40125"));
        // The info line shows the range the pickers chose in setFilter, 1 January to 31 December
        // of the given year, in dd.MM.yyyy form.
        assertTrue(((TextView) workOrderTab(activity, "ACTIVE").getView().findViewById(R.id.tv_work_order_list_info)).getText().toString()
                .contains("Фильтр: 01.01.2024 - 31.12.2024"));
    }

    // ---- job 1: list, filter by dates and text, favourites, tap and long press
    @Test
    public void listFiltersFavouritesTapAndLongPress() throws Exception {
        syncCatalogs(activity); // as the user syncs them first
        menu(activity, R.id.nav_work_order);
        getList();
        assertEquals(0, rows("ACTIVE").getAdapter().getItemCount()); // current month by default
        setFilter("ACTIVE", 2024, "");
        // The chosen begin date is kept in preferences in display form, so pickDate(2024, 0, 1) is
        // stored as 01.01.2024.
        assertEquals("01.01.2024", pref("work_order_date_begin"));
        assertEquals(2, rows("ACTIVE").getAdapter().getItemCount());
        View row = row("ACTIVE", "40123");
        // The database holds date_begin as 2024-05-02, and the row shows it as dd.MM.yyyy, with
        // begin and end joined by " - ".
        assertEquals("02.05.2024 - 10.05.2024", text(row, R.id.tv_work_order_active_dates));
        assertEquals("Оборудование: Насос центробежный Н-1", text(row, R.id.tv_work_order_active_equipment));
        assertEquals("Ремонт", text(row, R.id.tv_work_order_type));
        assertEquals("Плановое обслуживание", text(row, R.id.tv_work_order_toir_type));
        assertEquals("8 ч", text(row, R.id.tv_work_order_unit));
        assertEquals("Иванов И И", text(row, R.id.tv_work_order_curator));

        // text filter
        setFilter("ACTIVE", 2024, "40125");
        // The search text is kept in preferences too, and it narrows the two 2024 rows to the
        // single one whose code matches; the empty filter below brings both back before the
        // favourites check.
        assertEquals("40125", pref("work_order_search_text"));
        assertEquals(1, rows("ACTIVE").getAdapter().getItemCount());
        setFilter("ACTIVE", 2024, "");

        // favourites: the row checkbox, then the show-favourites toggle
        click(row("ACTIVE", "40123").findViewById(R.id.cb_work_order_favorite));
        // The row checkbox writes is_favorite straight into work_order_tab, as the text "1".
        assertEquals("1", db().getSP("SELECT is_favorite FROM work_order_tab WHERE work_order_id = 40123", null).get("is_favorite"));
        // The toggle flips the preference: the first press stores "1" and leaves only favourites,
        // and the second press shows both rows again.
        menu(activity, R.id.action_work_order_active_show_favorite);
        assertEquals("1", pref("work_order_is_favorite"));
        assertEquals(1, rows("ACTIVE").getAdapter().getItemCount());
        assertNotNull(row("ACTIVE", "40123"));
        menu(activity, R.id.action_work_order_active_show_favorite);
        assertEquals(2, rows("ACTIVE").getAdapter().getItemCount());

        // the FINISHED tab, refreshed from its menu
        showTab(1);
        menu(activity, R.id.action_work_order_refresh);
        // Only the order with work_order_status_id 2 (see above) is listed under FINISHED.
        assertEquals(1, rows("FINISHED").getAdapter().getItemCount());
        assertNotNull(row("FINISHED", "40124"));
        showTab(0);

        // tap without tasks: no details screen (permission requests of other screens passed over first)
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
        click(row("ACTIVE", "40123"));
        // Only the list has been fetched, so 40123 has no tasks yet, and the tap shows this toast
        // instead of opening the details.
        assertEquals("Отсутствует паспорт РЗ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // long press on a planned order copies its code
        row("ACTIVE", "40125").performLongClick();
        // Item 0 of the long-press menu copies the order code to the clipboard.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ClipboardManager cm = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("40125", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    // ---- job 3: one order by its code, then its passport (WORK_ORDER) fills the details
    @Test
    public void getOneByCodeFetchesThePassport() throws Exception {
        menu(activity, R.id.action_work_order_get_one);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_work_order_get_one)).setText("99999");
        click(dialog.findViewById(R.id.btn_dialog_work_order_get_one_accept));
        // Code 99999 is refused with a toast, the dialog stays open and nothing is written to
        // request_tab.
        waitFor("unknown code", () -> ShadowToast.showedToast("Такого РЗ не существует"));
        assertTrue(dialog.isShowing());
        assertEquals(0, count("request_tab"));

        ((EditText) dialog.findViewById(R.id.et_dialog_work_order_get_one)).setText("40123");
        click(dialog.findViewById(R.id.btn_dialog_work_order_get_one_accept));
        // A known code queues exactly one request and closes the dialog, and send_json carries the
        // id as a number and the code as a string.
        waitFor("WORK_ORDER queued", () -> count("request_tab") == 1);
        assertFalse(dialog.isShowing());
        assertEquals("{\"work_order_id\":40123,\"work_order_code\":\"40123\"}",
                db().getSP("SELECT send_json FROM request_tab", null).get("send_json"));

        assertTrue(fireQueueAlarm());
        waitFor("passport", () -> ShadowToast.showedToast("Паспорт РЗ успешно получен"));
        // The server records what it receives by request type, and the first WORK_ORDER body
        // carries the id under "json".
        JsonObject sent = server.received("WORK_ORDER").get(0);
        assertEquals(40123, sent.getAsJsonObject("json").get("work_order_id").getAsInt());
        // The passport fills the order and every child table checked below: two tasks, a material,
        // three resources, a labour fact, an assignment and a requisition with two items.
        Map<String, String> wo = db().getSP("SELECT * FROM work_order_tab WHERE work_order_id = 40123", null);
        assertEquals("40123", wo.get("work_order_code"));
        assertEquals("2024-05-02", wo.get("date_begin"));
        assertEquals("501", wo.get("equipment_id"));
        assertEquals("Ремонт насоса Н-1", wo.get("work_order_desc"));
        assertEquals(2, count("work_order_task_tab WHERE work_order_id = 40123"));
        assertEquals("Подшипник 6205", db().getSP("SELECT mpz_name FROM work_order_mpz_tab WHERE mpz_plan_id = 7001", null).get("mpz_name"));
        assertEquals(3, count("work_resource_tab WHERE work_order_id = 40123"));
        assertEquals("02.05.2024", db().getSP("SELECT work_date FROM work_order_force_fact_tab WHERE work_order_task_id = 900001", null).get("work_date"));
        assertEquals("1", db().getSP("SELECT is_ellipse FROM work_order_assignment_tab WHERE work_order_task_id = 900001 AND employee_id = 57", null).get("is_ellipse"));
        assertEquals("ЗТ-6001", db().getSP("SELECT issue_requisition_no FROM work_order_issue_requisition_tab WHERE work_order_id = 40123", null).get("issue_requisition_no"));
        assertEquals(2, count("work_order_issue_requisition_item_tab WHERE work_order_id = 40123"));

        // the order now has tasks: a tap opens its details
        setFilter("ACTIVE", 2024, "");
        // The row's passport-sync date is the date_create of the request that fetched the
        // passport.
        assertEquals(db().getSP("SELECT date_create FROM request_tab WHERE work_order_id = 40123", null).get("date_create"),
                text(row("ACTIVE", "40123"), R.id.tv_work_order_date_sync_passport));
        click(row("ACTIVE", "40123"));
        // Now that tasks exist, the tap starts WorkOrderDetailedActivity, passing the order id and
        // status code as string extras.
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(WorkOrderDetailedActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("40123", details.getStringExtra("work_order_id"));
        assertEquals("1", details.getStringExtra("work_order_status_code"));
    }

    // ---- job 3: re-fetch the passport from the row icon; refused for a closed order or one being sent
    @Test
    public void rowIconRefetchesPassportUnlessClosedOrSending() throws Exception {
        getList();
        setFilter("ACTIVE", 2024, "");

        showTab(1);
        menu(activity, R.id.action_work_order_refresh);
        // The order under FINISHED is closed, so its icon refuses to fetch the passport again and
        // queues nothing.
        click(row("FINISHED", "40124").findViewById(R.id.btn_work_order_upload_detail));
        assertEquals("РЗ закрыто. Отказано в повторном получении паспорта РЗ", ShadowToast.getTextOfLatestToast());
        showTab(0);

        click(row("ACTIVE", "40125").findViewById(R.id.btn_work_order_upload_detail));
        confirm();
        // The exact string is compared, space included, so any change in how this body is built
        // breaks the check.
        assertEquals("{\"work_order_id\": 40125}", db().getSP("SELECT send_json FROM request_tab WHERE work_order_id = 40125", null).get("send_json"));

        // while that request waits, the icon refuses
        click(row("ACTIVE", "40125").findViewById(R.id.btn_work_order_upload_detail));
        // A request for 40125 still waits in request_tab, so a second press is refused.
        assertEquals("По этому РЗ отправляются данные. Отказано в повторном получении паспорта РЗ", ShadowToast.getTextOfLatestToast());

        assertTrue(fireQueueAlarm());
        waitFor("passport", () -> ShadowToast.showedToast("Паспорт РЗ успешно получен"));
        // The fired request fetches the passport of 40125, which brings task 900004.
        assertEquals("Осмотр", db().getSP("SELECT work_order_task_name FROM work_order_task_tab WHERE work_order_task_id = 900004", null).get("work_order_task_name"));
    }

    // ---- job 4: a new unplanned order from the FAB, equipment from SearchActivity; long press deletes it
    @Test
    public void fabAddsAnUnplannedOrderThatLongPressDeletes() {
        // Position 2 of the pager holds the UNPLANNED tab.
        showTab(2);
        click(activity.findViewById(R.id.fab_work_order_add));
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.btn_search_work_order_equipment));
        Intent search = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The search is started for a result and tagged with this callback, so the answer is
        // routed back to the open dialog.
        assertEquals("WORK_ORDER_EQUIPMENT_UNPLANNED", search.getStringExtra("search_callback"));
        // what SearchActivity returns for an equipment row
        Intent picked = new Intent().putExtra("name", "Насос центробежный Н-1").putExtra("id", "501");
        // The picked name fills the dialog field, and the id is later stored as equipment_id.
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK, picked);
        assertEquals("Насос центробежный Н-1", ((EditText) dialog.findViewById(R.id.dialog_input_work_order_equipment)).getText().toString());
        ((EditText) dialog.findViewById(R.id.dialog_input_work_order_desc)).setText("Течь сальника");
        click(dialog.findViewById(R.id.btn_dialog_work_order_unplanned_add));

        // No list was fetched in this test, so the order with status 3 is the only row in
        // work_order_tab, and its id begins with "ivanov".
        Map<String, String> wo = db().getSP("SELECT * FROM work_order_tab WHERE work_order_status_id = 3", null);
        assertTrue(wo.get("work_order_id").startsWith("ivanov"));
        assertEquals("501", wo.get("equipment_id"));
        assertEquals("Течь сальника", wo.get("work_order_desc"));
        assertEquals("true", wo.get("is_user_create"));
        // Saving the order also creates one task with this fixed name.
        assertEquals("Внеплановая задача", db().getSP("SELECT work_order_task_name FROM work_order_task_tab WHERE work_order_id = ?",
                new String[]{wo.get("work_order_id")}).get("work_order_task_name"));
        assertEquals(1, rows("UNPLANNED").getAdapter().getItemCount());

        // Item 0 of the long-press menu deletes the order; both the table and the tab end up
        // empty.
        row("UNPLANNED", wo.get("work_order_code")).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(0, count("work_order_tab"));
        assertEquals(0, rows("UNPLANNED").getAdapter().getItemCount());
    }

    // ---- helpers

    private static SqlOperation db() {
        // Each call opens a new SqlOperation on the application context, so every query reads the
        // app's own database.
        return new SqlOperation(app());
    }

    private static int count(String tableAndWhere) {
        // The argument follows "FROM", so it may hold a table name with a WHERE clause; the cnt
        // column of the single result row is parsed as an int.
        return Integer.parseInt(db().getSP("SELECT count(1) cnt FROM " + tableAndWhere, null).get("cnt"));
    }

    /** Menu "get list", confirmed, then the queue's alarm as Android fires it. */
    private void getList() throws Exception {
        menu(activity, R.id.action_work_order_get_list);
        confirm();
        assertTrue(fireQueueAlarm());
        waitFor("list", () -> ShadowToast.showedToast("Список Рабочих Заданий успешно синхронизирован"));
        // After the success toast, this waits a little longer before callers read the tabs.
        settle(200);
    }

    private void showTab(int position) {
        ViewPager pager = activity.findViewById(R.id.vp_work_order);
        // The page changes without smooth scrolling, and idling the main looper lets the page's
        // fragment settle before its menu is used.
        pager.setCurrentItem(position, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The filter dialog of a tab as the user fills it: both dates from the pickers (the whole year), then the text. */
    private void setFilter(String tabName, int year, String text) {
        menu(activity, R.id.action_work_order_active_filter);
        Dialog filter = ShadowDialog.getLatestDialog();
        click(filter.findViewById(R.id.tv_dialog_work_order_date_start));
        // Months are 0-based as in the date picker, so 0 is January and 11 is December, and the
        // range covers the whole year.
        pickDate(year, 0, 1);
        click(filter.findViewById(R.id.tv_dialog_work_order_date_end));
        pickDate(year, 11, 31);
        ((EditText) filter.findViewById(R.id.et_dialog_work_order_search_text)).setText(text);
        click(filter.findViewById(R.id.btn_dialog_work_order_filter_accept));
        // The dialog must have closed; otherwise the filter was not accepted.
        assertFalse(filter.isShowing());
    }

    private RecyclerView rows(String tabName) {
        // Every tab's list has the id rv_work_order_active, so the search is kept inside that
        // tab's fragment view.
        RecyclerView rv = workOrderTab(activity, tabName).getView().findViewById(R.id.rv_work_order_active);
        // The list is laid out so that row views exist for orderRow to find.
        layout(rv);
        return rv;
    }

    /** The row view showing the order with this code, or null. */
    private View row(String tabName, String code) {
        return orderRow(rows(tabName), code);
    }
}
