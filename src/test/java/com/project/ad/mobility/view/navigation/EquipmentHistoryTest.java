/*
 * Robolectric tests for the equipment data a work order gets from the test server: a
 * WORK_ORDER_DEFECTS request fills three local tables, TabEquipment shows them, a second fetch
 * replaces them, and a refused request leaves them in place. setUp signs in, syncs two catalogues,
 * loads the work-order list through the request queue and waits for two rows. Each test drives a
 * row's popup, mostly through fetchEquipment, which checks the queued request, fires the queue
 * alarm and waits for the reply. Between fetches the tests edit the server's data while holding
 * the server object's lock.
 */
package com.project.ad.mobility.view.navigation;

import static com.project.ad.mobility.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.project.ad.mobility.AppTestRunner;
import com.project.ad.mobility.R;
import com.project.ad.mobility.view.navigation.workordertab.equipmenttab.TabEquipment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(AppTestRunner.class)
public class EquipmentHistoryTest {
    /**
     * Set in setUp for each test; list() and the popup helpers look rows up through it.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        main = openSignedIn();
        syncCatalogs(main, "Подразделения", "Оборудование");
        showWorkOrdersSince2024();
        open(main, R.id.nav_work_order);
        menu(main, R.id.action_work_order_get_list);
        confirm();
        // The list request goes through the same confirm-then-alarm path as the equipment fetches;
        // the two rows waited for are the ones the tests look up by order code.
        assertTrue(fireQueueAlarm());
        waitFor("work-order list", () -> list().getAdapter().getItemCount() == 2);
    }

    @After
    public void tearDown() {
        stopServer();
    }

    @Test
    public void fetchFillsTheThreeTabs() throws Exception {
        fetchEquipment("40123");
        // Equipment 501 is the id the popup later passes as equipment_id, so these counts (2
        // passport, 2 defects, 1 repair) are the rows the screen must show.
        assertEquals("2", value("SELECT count(*) FROM work_order_equipment_passport_tab WHERE equipment_id = 501"));
        assertEquals("2", value("SELECT count(*) FROM work_order_equipment_defect_tab WHERE equipment_id = 501"));
        assertEquals("1", value("SELECT count(*) FROM work_order_equipment_repair_tab WHERE equipment_id = 501"));

        // "Show equipment" in the popup.
        popup(orderRow(list(), "40123"), R.id.action_item_work_order_show_equipment);
        // The Intent main started is replayed into a new TabEquipment below, because Robolectric
        // records started activities without running them.
        Intent shown = waitForStarted(main, TabEquipment.class);
        assertEquals("501", shown.getStringExtra("equipment_id"));
        assertEquals("INV-501", shown.getStringExtra("equipment_code"));
        assertEquals("40123", shown.getStringExtra("work_order_code"));

        TabEquipment screen = Robolectric.buildActivity(TabEquipment.class, shown).setup().get();
        assertEquals("Насос центробежный Н-1\nНомер оборудования: INV-501",
                text(screen, R.id.tv_work_order_equipment_title));
        // rows() reads only attached children, so these counts hold while every row fits in the
        // laid-out list.
        List<String> passport = rows(screen.findViewById(R.id.rv_work_order_equipment_passport));
        assertEquals(2, passport.size());
        assertTrue(passport.toString(), passport.toString().contains("Мощность") && passport.toString().contains("15 кВт"));
        assertTrue(passport.toString(), passport.toString().contains("2900 об/мин"));
        List<String> defects = rows(screen.findViewById(R.id.rv_work_order_defect_history));
        assertEquals(2, defects.size());
        assertTrue(defects.toString(), defects.toString().contains("Течь по валу"));
        assertTrue(defects.toString(), defects.toString().contains("Повышенный шум подшипника"));
        ((ViewPager) screen.findViewById(R.id.vp_equipment)).setCurrentItem(2);
        settle(50);
        assertEquals("Номер РЗ: 40123",
                text(screen, R.id.tv_work_order_equipment_repair_title));
        List<String> repairs = rows(screen.findViewById(R.id.rv_work_order_equipment_repair_history));
        assertEquals(1, repairs.size());
        assertTrue(repairs.get(0), repairs.get(0).contains("Участок 21"));
        assertTrue(repairs.get(0), repairs.get(0).contains("Замена сальника Н-1"));

        // The long-press item "Паспорт Оборудования" opens the same screen.
        orderRow(list(), "40123").performLongClick();
        settle(50);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // The entry is picked by its position in the long-press dialog, so the name is checked
        // first to pin that position to 1.
        assertEquals("Паспорт Оборудования", shadowOf(menu).getItems()[1].toString());
        shadowOf(menu).clickOnItem(1);
        Intent again = waitForStarted(main, TabEquipment.class);
        assertEquals("501", again.getStringExtra("equipment_id"));
        assertEquals("40123", again.getStringExtra("work_order_code"));
    }

    @Test
    public void secondFetchReplacesRowsAndARefusalKeepsThem() throws Exception {
        fetchEquipment("40123");
        // The server's record changes: one defect fixed, one attribute new.
        synchronized (server) {
            // The unfiltered defect query further down relies on this edit leaving exactly one
            // defect row.
            JsonObject eq = byId(server.data().getAsJsonArray("equipment"), "equipment_id", 501);
            eq.getAsJsonArray("defects").remove(0);
            eq.getAsJsonArray("passport").get(0).getAsJsonObject().addProperty("attribute_value", "18 кВт");
        }
        fetchEquipment("40123");
        // Counts unchanged for passport and repairs, one defect fewer and the new POWER value show
        // the reply's rows replace the stored ones instead of being added to them.
        assertEquals("2", value("SELECT count(*) FROM work_order_equipment_passport_tab WHERE equipment_id = 501"));
        assertEquals("18 кВт", value("SELECT attribute_value FROM work_order_equipment_passport_tab WHERE attribute_name = 'POWER'"));
        assertEquals("1", value("SELECT count(*) FROM work_order_equipment_defect_tab WHERE equipment_id = 501"));
        assertEquals("Повышенный шум подшипника", value("SELECT description FROM work_order_equipment_defect_tab"));
        assertEquals("1", value("SELECT count(*) FROM work_order_equipment_repair_tab WHERE equipment_id = 501"));

        // The server no longer knows the order: the request ends in ERROR and the stored rows stay.
        synchronized (server) {
            JsonArray orders = server.data().getAsJsonArray("work_orders");
            // Removing work_orders[0] is relied on to drop 40123, the order fetched below.
            orders.remove(0);
        }
        // fetchEquipment is not used here because it waits for status "2", which this refused
        // request never reaches.
        popup(orderRow(list(), "40123"), R.id.action_item_work_order_get_equipment);
        confirm();
        assertTrue(fireQueueAlarm());
        waitFor("refusal", () -> "3".equals(lastRequest("WORK_ORDER_DEFECTS").get("status_id")));
        assertEquals("РЗ не найдено", lastRequest("WORK_ORDER_DEFECTS").get("err_msg"));
        // Unfiltered counts equal to the last successful fetch show the refusal neither added nor
        // deleted rows.
        assertEquals("2", value("SELECT count(*) FROM work_order_equipment_passport_tab"));
        assertEquals("1", value("SELECT count(*) FROM work_order_equipment_defect_tab"));
        assertEquals("1", value("SELECT count(*) FROM work_order_equipment_repair_tab"));
    }

    /** The row popup's "get equipment from server", confirmed, and the queue alarm fired. */
    private void fetchEquipment(String code) throws Exception {
        // The server's count before the request lets the last line prove exactly one new request
        // reached it.
        int before = server.received("WORK_ORDER_DEFECTS").size();
        popup(orderRow(list(), code), R.id.action_item_work_order_get_equipment);
        confirm();
        // Read right after confirm(), before the alarm, so the order code is checked on the stored
        // request itself.
        Map<String, String> queued = lastRequest("WORK_ORDER_DEFECTS");
        assertEquals(code, queued.get("work_order_id"));
        assertTrue(fireQueueAlarm());
        waitFor("equipment reply", () -> "2".equals(lastRequest("WORK_ORDER_DEFECTS").get("status_id")));
        assertEquals(before + 1, server.received("WORK_ORDER_DEFECTS").size());
    }

    /**
     * Looked up anew on each call from the ACTIVE tab's current view.
     */
    private RecyclerView list() {
        return workOrderTab(main, "ACTIVE").getView().findViewById(R.id.rv_work_order_active);
    }

    /** Opens the row's popup ("more") and picks an item in the list it shows. */
    private static void popup(View row, int itemId) {
        click(row.findViewById(R.id.btn_work_order_show_more));
        // The popup is whichever PopupWindow the application shadow recorded last, so the click
        // above must be what opened it.
        PopupWindow window = shadowOf((Application) app()).getLatestPopupWindow();
        ListView items = find(window.getContentView(), ListView.class);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Entries are matched by MenuItem id, not by position; entries that are not MenuItems
            // are skipped.
            if (items.getAdapter().getItem(i) instanceof android.view.MenuItem
                    && ((android.view.MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) {
                items.performItemClick(null, i, items.getAdapter().getItemId(i));
                settle(50);
                return;
            }
        }
        throw new AssertionError("no popup item");
    }

    /**
     * Lays the list out first so its children exist, then returns each child's combined text in
     * on-screen order.
     */
    private static List<String> rows(RecyclerView rv) {
        layout(rv);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(allText(rv.getChildAt(i)));
        }
        return out;
    }
}
