package com.project.ad.mobility.view.navigation;

import static com.project.ad.mobility.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.project.ad.mobility.AppTestRunner;
import com.project.ad.mobility.R;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.view.navigation.workordertab.WorkOrderTabFragment;
import com.project.ad.mobility.view.navigation.workordertab.WorkOrderTabsFragment;
import com.project.ad.mobility.view.navigation.workordertab.equipmenttab.TabEquipment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(AppTestRunner.class)
public class EquipmentHistoryTest {
    private MainActivity main;
    private SqlOperation sql;

    @Before
    public void setUp() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class, startSignedIn()).setup().get();
        sql = new SqlOperation(app());
        syncCatalogs("Подразделения", "Оборудование");
        open(R.id.nav_work_order);
        widenDateFilter();
        shadowOf(main).clickMenuItem(R.id.action_work_order_get_list);
        confirm();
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
        assertEquals("2", value("SELECT count(*) FROM work_order_equipment_passport_tab WHERE equipment_id = 501"));
        assertEquals("2", value("SELECT count(*) FROM work_order_equipment_defect_tab WHERE equipment_id = 501"));
        assertEquals("1", value("SELECT count(*) FROM work_order_equipment_repair_tab WHERE equipment_id = 501"));

        // "Show equipment" in the popup.
        popup(row("40123"), R.id.action_item_work_order_show_equipment);
        Intent shown = waitForStarted(main, TabEquipment.class);
        assertEquals("501", shown.getStringExtra("equipment_id"));
        assertEquals("INV-501", shown.getStringExtra("equipment_code"));
        assertEquals("40123", shown.getStringExtra("work_order_code"));

        TabEquipment screen = Robolectric.buildActivity(TabEquipment.class, shown).setup().get();
        assertEquals("Насос центробежный Н-1\nНомер оборудования: INV-501",
                ((TextView) screen.findViewById(R.id.tv_work_order_equipment_title)).getText().toString());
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
                ((TextView) screen.findViewById(R.id.tv_work_order_equipment_repair_title)).getText().toString());
        List<String> repairs = rows(screen.findViewById(R.id.rv_work_order_equipment_repair_history));
        assertEquals(1, repairs.size());
        assertTrue(repairs.get(0), repairs.get(0).contains("Участок 21"));
        assertTrue(repairs.get(0), repairs.get(0).contains("Замена сальника Н-1"));

        // The long-press item "Паспорт Оборудования" opens the same screen.
        row("40123").performLongClick();
        settle(50);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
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
            JsonObject eq = equipment(501);
            eq.getAsJsonArray("defects").remove(0);
            eq.getAsJsonArray("passport").get(0).getAsJsonObject().addProperty("attribute_value", "18 кВт");
        }
        fetchEquipment("40123");
        assertEquals("2", value("SELECT count(*) FROM work_order_equipment_passport_tab WHERE equipment_id = 501"));
        assertEquals("18 кВт", value("SELECT attribute_value FROM work_order_equipment_passport_tab WHERE attribute_name = 'POWER'"));
        assertEquals("1", value("SELECT count(*) FROM work_order_equipment_defect_tab WHERE equipment_id = 501"));
        assertEquals("Повышенный шум подшипника", value("SELECT description FROM work_order_equipment_defect_tab"));
        assertEquals("1", value("SELECT count(*) FROM work_order_equipment_repair_tab WHERE equipment_id = 501"));

        // The server no longer knows the order: the request ends in ERROR and the stored rows stay.
        synchronized (server) {
            JsonArray orders = server.data().getAsJsonArray("work_orders");
            orders.remove(0);
        }
        popup(row("40123"), R.id.action_item_work_order_get_equipment);
        confirm();
        assertTrue(fireQueueAlarm());
        waitFor("refusal", () -> "3".equals(lastDefectsRequest().get("status_id")));
        assertEquals("РЗ не найдено", lastDefectsRequest().get("err_msg"));
        assertEquals("2", value("SELECT count(*) FROM work_order_equipment_passport_tab"));
        assertEquals("1", value("SELECT count(*) FROM work_order_equipment_defect_tab"));
        assertEquals("1", value("SELECT count(*) FROM work_order_equipment_repair_tab"));
    }

    /** The row popup's "get equipment from server", confirmed, and the queue alarm fired. */
    private void fetchEquipment(String code) throws Exception {
        int before = server.received("WORK_ORDER_DEFECTS").size();
        popup(row(code), R.id.action_item_work_order_get_equipment);
        confirm();
        Map<String, String> queued = lastDefectsRequest();
        assertEquals(code, queued.get("work_order_id"));
        assertTrue(fireQueueAlarm());
        waitFor("equipment reply", () -> "2".equals(lastDefectsRequest().get("status_id")));
        assertEquals(before + 1, server.received("WORK_ORDER_DEFECTS").size());
    }

    private Map<String, String> lastDefectsRequest() {
        return sql.getSP("SELECT t.* FROM request_tab t JOIN request_type_tab y ON t.request_type_id = y.request_type_id"
                + " WHERE y.request_type_code = ? ORDER BY t.request_id DESC", new String[]{"WORK_ORDER_DEFECTS"});
    }

    private String value(String query) {
        List<Map<String, String>> rows = sql.readSP(query);
        return rows.isEmpty() ? null : rows.get(0).values().iterator().next();
    }

    private static JsonObject equipment(long id) {
        for (JsonElement e : server.data().getAsJsonArray("equipment")) {
            if (e.getAsJsonObject().get("equipment_id").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no equipment " + id);
    }

    private Fragment open(int item) {
        shadowOf(main).clickMenuItem(item);
        settle(50);
        return main.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /** Catalogues ticked by name in the sync screen and fetched, as the user does before working. */
    private void syncCatalogs(String... names) {
        NavSync sync = (NavSync) open(R.id.nav_sync);
        ListView lv = sync.getView().findViewById(R.id.lv_catalogs);
        for (String name : names) {
            for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                View row = lv.getAdapter().getView(i, null, lv);
                if (text(row).contains(name)) {
                    click(checkBox(row));
                }
            }
        }
        click(sync.getView().findViewById(R.id.btn_sync_selected_catalogs));
        waitFor("catalogues", () -> !"0".equals(value("SELECT count(*) FROM div_tab"))
                && !"0".equals(value("SELECT count(*) FROM equipment_tab")));
        settle(50);
    }

    /** The work-order filter dialog, both dates picked to cover the seed's year. */
    private void widenDateFilter() {
        shadowOf(main).clickMenuItem(R.id.action_work_order_active_filter);
        Dialog filter = ShadowDialog.getLatestDialog();
        pickDate(filter.findViewById(R.id.tv_dialog_work_order_date_start), 2024, 0, 1);
        pickDate(filter.findViewById(R.id.tv_dialog_work_order_date_end), 2024, 11, 31);
        click(filter.findViewById(R.id.btn_dialog_work_order_filter_accept));
    }

    private static void pickDate(View field, int year, int month, int day) {
        click(field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** "Да" in the app's confirmation dialog. */
    private static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        click(((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE));
        settle(50);
    }

    private RecyclerView list() {
        WorkOrderTabsFragment tabs = (WorkOrderTabsFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if ("ACTIVE".equals(f.getArguments().getString("tabName"))) {
                return ((WorkOrderTabFragment) f).getView().findViewById(R.id.rv_work_order_active);
            }
        }
        throw new AssertionError("no ACTIVE tab");
    }

    private View row(String code) {
        RecyclerView rv = list();
        layout(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_work_order_active_title)).getText().toString().startsWith("№ " + code)) {
                return row;
            }
        }
        throw new AssertionError("no row " + code);
    }

    /** Opens the row's popup ("more") and picks an item in the list it shows. */
    private static void popup(View row, int itemId) {
        click(row.findViewById(R.id.btn_work_order_show_more));
        PopupWindow window = shadowOf((Application) app()).getLatestPopupWindow();
        ListView items = findList(window.getContentView());
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (items.getAdapter().getItem(i) instanceof android.view.MenuItem
                    && ((android.view.MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) {
                items.performItemClick(null, i, items.getAdapter().getItemId(i));
                settle(50);
                return;
            }
        }
        throw new AssertionError("no popup item");
    }

    private static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    private static List<String> rows(RecyclerView rv) {
        layout(rv);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(text(rv.getChildAt(i)));
        }
        return out;
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    private static CheckBox checkBox(View v) {
        if (v instanceof CheckBox) {
            return (CheckBox) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                CheckBox c = checkBox(((ViewGroup) v).getChildAt(i));
                if (c != null) {
                    return c;
                }
            }
        }
        return null;
    }

    private static String text(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
