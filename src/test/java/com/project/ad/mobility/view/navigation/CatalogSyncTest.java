/*
 * Checks catalogue synchronisation from the navigation screen. Each test works from a signed-in
 * MainActivity and either ticks catalogues or picks them in the sync section. It then follows the
 * request rows in request_tab through their status values to see when replies have been handled.
 * Replies are then checked against what the stub server recorded and against the local tables and
 * catalogue screens. The progressDialog field of NavSync is read directly to check that it closes
 * once every request is answered.
 */
package com.project.ad.mobility.view.navigation;

import static com.project.ad.mobility.AppHarness.*;
import static org.junit.Assert.*;

import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.project.ad.mobility.AppTestRunner;
import com.project.ad.mobility.R;
import com.project.ad.mobility.util.SharedPreferenceEditor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(AppTestRunner.class)
public class CatalogSyncTest {
    /**
     * There are fifteen catalogue request codes, which is why a full sync waits for fifteen
     * answered requests.
     */
    private static final String[] CODES = {"MAINT_TYPE", "WORK_ORDER_TYPE", "DIV", "WORK_GROUP", "EMPLOYEE", "UNIT",
            "WORK_TIME", "WORK_ORDER_STATUS", "EQUIPMENT", "NODE_CODE", "PLACE_POINT", "MODIFIER", "TYPE_POINT",
            "MEASURES", "WORK_UNIT"};

    /**
     * The signed-in activity opened before each test, which every helper uses to switch sections.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        main = openSignedIn();
    }

    @After
    public void tearDown() throws Exception {
        stopServer();
    }

    @Test
    public void syncAllFillsTablesAndScreensAndSecondSyncReplacesRows() {
        NavSync sync = syncCatalogs(main);
        // Fifteen replies, one per entry in CODES, must be handled before the tables are read.
        waitAnswered(15);
        // Every handler counted its reply: the dialog is closed.
        assertFalse(sync.progressDialog.isShowing());
        for (String code : CODES) {
            Map<String, String> row = lastRequest(code);
            // Status 2 marks a row whose reply was stored. The request number and creation date
            // are copied into the row from the server's first reply for that code.
            assertEquals(code, "2", row.get("status_id"));
            assertEquals(code, reply(code, 0).get("request_num").getAsString(), row.get("request_num"));
            assertEquals(code, reply(code, 0).get("date_create").getAsString(), row.get("date_create"));
            assertEquals(code, 1, server.received(code).size());
        }
        assertScreen(R.id.nav_catalog_maint_type, R.id.lv_catalog_maint_type, 2, "Плановое обслуживание");
        assertScreen(R.id.nav_catalog_work_order_type, R.id.lv_catalog_work_order_type, 2, "Ремонт");
        assertScreen(R.id.nav_catalog_div, R.id.lv_catalog_div, 9, "Управление");
        assertScreen(R.id.nav_catalog_work_group, R.id.lv_catalog_work_group, 3, "MEX21");
        assertScreen(R.id.nav_catalog_employee, R.id.lv_catalog_employee, 2, "Иванов");
        assertScreen(R.id.nav_catalog_unit, R.id.lv_catalog_unit, 3, "штука");
        assertScreen(R.id.nav_catalog_work_time, R.id.lv_catalog_work_time, 2, "Нормальное время");
        assertScreen(R.id.nav_catalog_work_order_status, R.id.lv_catalog_work_order_status, 3, "Открыто");
        assertScreen(R.id.nav_catalog_node_code, R.id.lv_catalog_node_code, 2, "Подшипниковый узел");
        assertScreen(R.id.nav_catalog_place_point, R.id.lv_catalog_place_point, 2, "Передняя опора");
        // Catalogues without their own screen are checked straight in their tables. A null
        // equipment column stays SQL NULL and is not stored as text.
        assertEquals("4", count("equipment_tab"));
        assertEquals("Горизонтально", value("SELECT modifier_name FROM modifier_tab WHERE modifier_id=1"));
        assertEquals("Вибрация", value("SELECT type_point_name FROM type_point_tab WHERE type_point_id=1"));
        assertEquals("VEL", value("SELECT measure_code FROM measure_tab WHERE measure_id=3"));
        assertEquals("оп", value("SELECT unit_code FROM work_unit_tab WHERE unit_id=17"));
        assertEquals(null, value("SELECT equipment_pein FROM equipment_tab WHERE equipment_id=502"));

        // The server drops petrov and renames a maintenance type; a second sync replaces the rows.
        synchronized (server) {
            // Removing the second employee and renaming the first maintenance type lets the second
            // sync show whether rows are replaced instead of appended.
            JsonArray employees = server.data().getAsJsonArray("employees");
            employees.remove(1);
            server.data().getAsJsonObject("catalogs").getAsJsonArray("MAINT_TYPE").get(0).getAsJsonObject()
                    .addProperty("maint_type_desc", "ППР");
        }
        sync = openSync();
        click(sync.getView().findViewById(R.id.catalog_cb_all));
        click(sync.getView().findViewById(R.id.btn_SyncCatalog));
        // Ticking all catalogues, queuing them, then sending them repeats the whole sync from a
        // freshly opened sync section.
        click(sync.getView().findViewById(R.id.btn_UpdateCatalog));
        // waitAnswered counts every DICT request row that has left status 0, with no time filter.
        // The fifteen rows from the first sync remain, so the target is 15 + 15 = 30.
        waitAnswered(30);
        assertFalse(sync.progressDialog.isShowing());
        // Only one employee remains and the new name comes first, so the old rows were replaced
        // and not kept.
        assertScreen(R.id.nav_catalog_employee, R.id.lv_catalog_employee, 1, "Иванов");
        assertScreen(R.id.nav_catalog_maint_type, R.id.lv_catalog_maint_type, 2, "ППР");
    }

    @Test
    public void maintTypeSearchFilters() {
        syncCatalogs(main);
        open(main, R.id.nav_catalog_maint_type);
        ListView lv = main.findViewById(R.id.lv_catalog_maint_type);
        MenuItem item = find(main.getWindow().getDecorView(), Toolbar.class).getMenu().findItem(R.id.maint_type_search);
        // The search view exists only once its menu item is expanded.
        item.expandActionView();
        SearchView search = (SearchView) item.getActionView();
        search.setQuery("аварий", false);
        // Filtering is asynchronous, so a short wait is needed before the adapter's count is read.
        settle(100);
        assertEquals(1, lv.getAdapter().getCount());
        assertTrue(rowText(lv, 0).contains("CR"));
        search.setQuery("", false);
        settle(100);
        // Clearing the query brings back both maintenance types.
        assertEquals(2, lv.getAdapter().getCount());
    }

    @Test
    public void errorReplyIsMarkedAndProcessReplyIsSentAgain() {
        synchronized (server) {
            JsonArray first = new JsonArray();
            first.add("MAINT_TYPE");
            // The server is told to answer MAINT_TYPE first with a process reply. After that reply
            // the row has status 1 and no catalogue rows are stored.
            server.data().add("process_first", first);
        }
        NavSync sync = openSync();
        pick(sync, "Типы ТОиР");
        click(sync.getView().findViewById(R.id.btn_sync_selected_catalogs));
        waitAnswered(1);
        assertFalse(sync.progressDialog.isShowing());
        Map<String, String> row = lastRequest("MAINT_TYPE");
        assertEquals("1", row.get("status_id"));
        String num = reply("MAINT_TYPE", 0).get("request_num").getAsString();
        assertEquals(num, row.get("request_num"));
        assertEquals("0", count("maint_type_tab"));

        // Sending again resends the row under the server's number and takes the rows.
        click(sync.getView().findViewById(R.id.btn_UpdateCatalog));
        // The resent request keeps the same request_id and carries the request number from the
        // server's first reply. On this second answer the row moves to status 2 and the two
        // maintenance types are stored.
        waitFor("second reply", () -> "2".equals(lastRequest("MAINT_TYPE").get("status_id")));
        assertEquals(2, server.received("MAINT_TYPE").size());
        assertEquals(num, server.received("MAINT_TYPE").get(1).get("request_num").getAsString());
        assertEquals(row.get("request_id"), lastRequest("MAINT_TYPE").get("request_id"));
        assertEquals("2", count("maint_type_tab"));
        assertFalse(sync.progressDialog.isShowing());

        // An unknown token: the server answers ERROR and the row shows it.
        SharedPreferenceEditor.setToSharedPreference(app(), "token", "999");
        // With an unknown token the server answers with an error. The row moves to status 3 with
        // the server's message, no divisions are stored, and the catalogue's row in the list shows
        // the error.
        sync = openSync();
        pick(sync, "Подразделения");
        click(sync.getView().findViewById(R.id.btn_sync_selected_catalogs));
        waitFor("error reply", () -> "3".equals(lastRequest("DIV").get("status_id")));
        assertFalse(sync.progressDialog.isShowing());
        assertEquals("Неизвестный токен", lastRequest("DIV").get("err_msg"));
        assertEquals("0", count("div_tab"));
        ListView lv = sync.getView().findViewById(R.id.lv_catalogs);
        assertTrue(rowText(lv, position(lv, "Подразделения")).contains("Ошибка"));
        // Nothing is left to send.
        click(sync.getView().findViewById(R.id.btn_UpdateCatalog));
        // A row in error status is not queued again, so update finds nothing to send and shows a
        // toast.
        assertEquals("Нет справочников для обновления", ShadowToast.getTextOfLatestToast());
    }

    /** Catalogues queued earlier are sent by "update" alone from the section opened anew, and its dialog closes. */
    @Test
    public void updateAloneSendsQueuedCataloguesAndClosesItsDialog() {
        NavSync sync = openSync();
        pick(sync, "Типы ТОиР");
        click(sync.getView().findViewById(R.id.btn_SyncCatalog));
        // Queuing alone leaves the row at status 0 and sends nothing. The sync section is then
        // opened anew, and its update button alone sends the queued row.
        assertEquals("0", lastRequest("MAINT_TYPE").get("status_id"));
        sync = openSync();
        click(sync.getView().findViewById(R.id.btn_UpdateCatalog));
        waitAnswered(1);
        assertEquals("2", lastRequest("MAINT_TYPE").get("status_id"));
        assertFalse(sync.progressDialog.isShowing());
    }

    private NavSync openSync() {
        // The cast holds as long as the nav_sync item opens a NavSync fragment.
        return (NavSync) open(main, R.id.nav_sync);
    }

    /** Ticks the row of one catalogue as the user does. */
    private void pick(NavSync sync, String name) {
        ListView lv = sync.getView().findViewById(R.id.lv_catalogs);
        // getChildAt takes an on-screen child index, so the adapter position is shifted by the
        // first visible position. The row must be visible, or no child is found.
        View row = lv.getChildAt(position(lv, name) - lv.getFirstVisiblePosition());
        click(find(row, CheckBox.class));
    }

    private static int position(ListView lv, String code) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // The first row whose text contains the given string is used, so the string must be
            // unique enough to pick one row.
            if (rowText(lv, i).contains(code)) {
                return i;
            }
        }
        throw new AssertionError("no row " + code);
    }

    private void assertScreen(int item, int list, int rows, String firstRow) {
        open(main, item);
        ListView lv = main.findViewById(list);
        // The expected first-row text is passed as the assertion message, which names the screen
        // that failed.
        assertEquals(firstRow, rows, lv.getAdapter().getCount());
        assertTrue(rowText(lv, 0) + " / " + firstRow, rowText(lv, 0).contains(firstRow));
    }

    private static String rowText(ListView lv, int position) {
        // Passing null as the convertView makes the adapter build a new row for each call, so the
        // text read is always that position's own.
        return allText(lv.getAdapter().getView(position, null, lv));
    }

    /** Waits until this many catalogue requests have left status BEGIN. */
    private void waitAnswered(int n) {
        // Only request rows whose type is in the DICT group are counted. Status 0 is the queued
        // state, so any other status counts as answered.
        waitFor(n + " catalogue replies", () -> n == Integer.parseInt(value(
                "SELECT count(*) FROM request_tab t JOIN request_type_tab y ON t.request_type_id=y.request_type_id"
                        + " WHERE y.group_name='DICT' AND t.status_id<>0")));
    }

    private static JsonObject reply(String code, int i) {
        // This is the reply the stub server gave to the i-th request it received with this code.
        return server.received(code).get(i).getAsJsonObject("reply");
    }

    private static String count(String table) {
        return value("SELECT count(*) FROM " + table);
    }
}
