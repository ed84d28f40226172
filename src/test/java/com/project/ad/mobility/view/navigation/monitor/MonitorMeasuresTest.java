/*
 * Covers the monitor section and its lists, the equipment added to a list, and measure sets
 * downloaded for that equipment. Values are entered in MeasureValueList and sent. Downloads and
 * sends are queued as rows in request_tab, and fireQueueAlarm makes the app process the queue
 * against the fake server. The tests then wait for a request's status_id to change and compare the
 * local tables with the JSON the server received and now holds. Screens are built one after
 * another from the intents they start, and paused and resumed to make them reload from the
 * database. Server data is read and changed under a lock on the server object.
 */
package com.project.ad.mobility.view.navigation.monitor;

import static com.project.ad.mobility.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.project.ad.mobility.AppTestRunner;
import com.project.ad.mobility.R;
import com.project.ad.mobility.view.navigation.MainActivity;
import com.project.ad.mobility.view.navigation.NavMonitor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.List;
import java.util.Map;

/** Monitor lists (NavMonitor), their equipment (MonitorListItem) and the measure values sent through the queue. */
@RunWith(AppTestRunner.class)
public class MonitorMeasuresTest {
    /**
     * Kept as a controller so a test can pause and resume MainActivity and have the section
     * recount its lists.
     */
    private ActivityController<MainActivity> mainController;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Built from startSignedIn's intent rather than opened, so its lifecycle stays under this
        // test's control.
        mainController = Robolectric.buildActivity(MainActivity.class, startSignedIn()).setup();
        main = mainController.get();
    }

    @After
    public void tearDown() {
        // Each test starts its own server through the harness, so it is stopped after every test.
        stopServer();
    }

    @Test
    public void monitorListsAreAddedOpenedAndDeleted() {
        NavMonitor nav = openMonitor();
        // With no lists yet, the empty view is shown.
        assertEquals(View.VISIBLE, nav.getView().findViewById(R.id.ev_monitor_list).getVisibility());
        click(nav.getView().findViewById(R.id.fab_monitor_list_add));
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.btn_dialog_single_row_accept));
        // An empty name gives the toast and leaves the dialog open.
        assertEquals("Введите название списка!", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_dialog_single_row_input)).setText("  Насосы  ");
        // "  Насосы  " is saved as "Насосы", so the name is trimmed.
        click(dialog.findViewById(R.id.btn_dialog_single_row_accept));
        assertFalse(dialog.isShowing());
        addList(nav, "Компрессоры");

        RecyclerView rv = nav.getView().findViewById(R.id.rv_monitor_list);
        // With any list present, the empty view is hidden.
        assertEquals(View.GONE, nav.getView().findViewById(R.id.ev_monitor_list).getVisibility());
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("Насосы", text(item(rv, 0), R.id.item_monitor_list_name));
        assertEquals("Количество оборудований: 0", text(item(rv, 0), R.id.item_monitor_list_cnt));

        click(item(rv, 0));
        Intent opened = waitForStarted(main, MonitorListItem.class);
        assertEquals("Насосы", opened.getStringExtra("monitor_name"));
        // The tap passes the list's id from monitor_tab and its name, which MonitorListItem is
        // opened with.
        assertEquals(value("SELECT monitor_id FROM monitor_tab WHERE monitor_name='Насосы'"), opened.getStringExtra("monitor_id"));

        item(rv, 0).performLongClick();
        // Item 0 of the long-press menu deletes the list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Компрессоры", text(item(rv, 0), R.id.item_monitor_list_name));
        assertEquals("1", value("SELECT count(*) FROM monitor_tab"));
        // Reopened, the section reads the same from the db.
        rv = openMonitor().getView().findViewById(R.id.rv_monitor_list);
        // A new NavMonitor from open reads monitor_tab afresh and still finds one list.
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    @Test
    public void equipmentIsAddedDownloadedAndDeleted() throws Exception {
        syncCatalogs(main);
        ActivityController<MonitorListItem> screen = openNewList("Насосы");
        click(screen.get().findViewById(R.id.fab_monitor_list_item_add));
        DialogAddMonitorEquipment add = addDialog(screen.get());
        RecyclerView tree = add.getDialog().findViewById(R.id.rv_dialog_monitor_equipment);
        // Two top-level rows. Only the first, the station, has children, so the second hides its
        // child button.
        assertEquals(2, tree.getAdapter().getItemCount());
        assertEquals("Насосная станция №1", text(item(tree, 0), R.id.tv_monitor_search_name));
        assertEquals(View.GONE, item(tree, 1).findViewById(R.id.btn_monitor_search_switch_to_child).getVisibility());
        click(item(tree, 0).findViewById(R.id.btn_monitor_search_switch_to_child));
        // Going into the station replaces the rows with its two pumps.
        assertEquals("Насос центробежный Н-1", text(item(tree, 0), R.id.tv_monitor_search_name));
        assertEquals(2, tree.getAdapter().getItemCount());
        click(add.getDialog().findViewById(R.id.btn_dialog_monitor_back));
        // The back button returns to the top level.
        assertEquals("Насосная станция №1", text(item(tree, 0), R.id.tv_monitor_search_name));
        // The station with its two pumps.
        click(item(tree, 0).findViewById(R.id.btn_monitor_search_add_item));
        // Adding a row closes the dialog. The station comes with its subtree.
        assertFalse(add.isAdded());

        RecyclerView rows = screen.get().findViewById(R.id.rv_monitor_list_item);
        // Station plus two pumps gives three rows; row 1 is pump 501.
        assertEquals(3, rows.getAdapter().getItemCount());
        View pump = item(rows, 1);
        assertEquals("Насос центробежный Н-1", text(pump, R.id.item_monitor_list_item_name));
        // With no unsent values the row has no send button.
        assertEquals(View.GONE, pump.findViewById(R.id.btn_item_measure_list_send_measure).getVisibility());

        // Download the measure sets of the pump: queued, sent by the alarm, the list reloads on 110.
        click(pump.findViewById(R.id.btn_measure_download_detail));
        // Downloading only queues a MEASURES_LIST request, with status_id 0 until the alarm fires.
        Map<String, String> queued = lastRequest("MEASURES_LIST");
        assertEquals("0", queued.get("status_id"));
        // The request's work_order_id column holds the pump's monitor_equipment_id.
        assertEquals(monitorEquipmentId("501"), queued.get("work_order_id"));
        // The download icon stays black while the request is queued, and turns green once the
        // reply is stored and the list reloads.
        assertEquals(R.drawable.ic_download_black, icon(item(rows, 1)));
        assertTrue(fireQueueAlarm());
        waitFor("measure set stored", () -> "2".equals(lastRequest("MEASURES_LIST").get("status_id")));
        waitFor("list reloaded", () -> R.drawable.ic_download_green == icon(item(rows, 1)));
        // The server is asked by catalog equipment id 501, not by the monitor row id.
        assertEquals(501, server.received("MEASURES_LIST").get(0).getAsJsonObject("json").get("equipment_id").getAsInt());
        assertEquals(monitorEquipmentId("501"), value("SELECT monitor_equipment_id FROM measure_set_tab WHERE measure_set_id=1"));
        // Set 1 was stored with parameters 301 and 302. Parameter 301 carries a downloaded value
        // of 2.3.
        assertEquals("301,302", value("SELECT group_concat(measure_param_id) FROM measure_param_tab WHERE measure_set_id=1"));
        assertEquals("2.3", value("SELECT value FROM measure_value_tab WHERE measure_param_id=301"));

        // Delete the second pump.
        item(rows, 2).performLongClick();
        // Item 0 of the long-press menu deletes the equipment row, pump 502 here.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("0", value("SELECT count(*) FROM monitor_equipment_tab WHERE equipment_id=502"));

        // Back on the section, the list counts its equipment.
        screen.pause().stop();
        // Resuming MainActivity recounts the list's equipment: 3 rows minus the deleted pump
        // leaves 2.
        mainController.pause().resume();
        RecyclerView lists = ((NavMonitor) section(main)).getView().findViewById(R.id.rv_monitor_list);
        assertEquals("Количество оборудований: 2", text(item(lists, 0), R.id.item_monitor_list_cnt));
    }

    @Test
    public void equipmentLimitRollsBackTheGroupThatPassesIt() {
        syncCatalogs(main);
        ActivityController<MonitorListItem> screen = openNewList("Насосы");
        // Each group is the station with its two pumps, so 33 groups make 99 rows.
        for (int i = 0; i < 33; i++) {
            addGroup(screen.get(), 0);
        }
        assertEquals("99", value("SELECT count(*) FROM monitor_equipment_tab"));
        // The 34th group would take the table to 102 rows. The whole group is refused with a
        // toast, and nothing of it is written.
        DialogAddMonitorEquipment add = addGroup(screen.get(), 0);
        assertEquals("Превышен лимит оборудования", ShadowToast.getTextOfLatestToast());
        // The add dialog stays open after the refusal, so another row can be picked.
        assertTrue(add.getDialog().isShowing());
        assertEquals("99", value("SELECT count(*) FROM monitor_equipment_tab"));
    }

    @Test
    public void valuesAreAddedEditedSentAndThenLocked() throws Exception {
        syncCatalogs(main);
        ActivityController<MonitorListItem> screen = openNewList("Насосы");
        // Only pump 501, so its set sits at row 0.
        addPump(screen.get());
        // After this the pump has set 1 with its parameters and the downloaded value.
        download(screen.get(), 0);

        // The set, its parameters, then the values of the vibration parameter.
        click(item(screen.get().findViewById(R.id.rv_monitor_list_item), 0));
        // Tapping the equipment row opens MeasureSetList for it; the title shows the equipment
        // name.
        MeasureSetList sets = Robolectric.buildActivity(MeasureSetList.class,
                waitForStarted(screen.get(), MeasureSetList.class)).setup().get();
        RecyclerView setRows = sets.findViewById(R.id.rv_measure_set_list);
        assertEquals(1, setRows.getAdapter().getItemCount());
        assertEquals("Насос центробежный Н-1", text(sets, R.id.tv_measure_set_list_title));
        assertEquals("Подшипниковый узел", text(item(setRows, 0), R.id.tv_item_measure_set_list_node_code));
        assertEquals("Вибрация", text(item(setRows, 0), R.id.tv_item_measure_set_list_type_point));
        click(item(setRows, 0));
        MeasureParamList params = Robolectric.buildActivity(MeasureParamList.class,
                waitForStarted(sets, MeasureParamList.class)).setup().get();
        RecyclerView paramRows = params.findViewById(R.id.rv_measure_param_list);
        assertEquals(2, paramRows.getAdapter().getItemCount());
        assertEquals("Виброскорость, мм/с", text(item(paramRows, 0), R.id.tv_item_measure_param_title));
        // The parameter row shows its upper danger limit from the downloaded set.
        assertEquals("7.1", text(item(paramRows, 0), R.id.tv_item_measure_param_dang_up));
        click(item(paramRows, 0));
        // Kept, so the value list can be rebuilt later to see the state after sending.
        Intent valuesIntent = waitForStarted(params, MeasureValueList.class);
        MeasureValueList values = Robolectric.buildActivity(MeasureValueList.class, valuesIntent).setup().get();
        RecyclerView valueRows = values.findViewById(R.id.rv_measure_value_list);
        // The downloaded value comes first and shows its date as day.month.year.
        assertEquals("01.05.2024", text(item(valueRows, 0), R.id.tv_item_measure_value_date));
        // The downloaded value is not editable.
        click(item(valueRows, 0));
        // Downloaded values refuse edits with a toast.
        assertEquals("Нельзя редактировать данное значение!", ShadowToast.getTextOfLatestToast());

        click(values.findViewById(R.id.fab_measure_value_add));
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.btn_dialog_single_row_accept));
        // Accepting an empty value gives a toast.
        assertEquals("Введите значение!", ShadowToast.getTextOfLatestToast());
        addValue(values, "5");
        addValue(values, "6");
        // One downloaded value plus the two added ones.
        assertEquals(3, valueRows.getAdapter().getItemCount());
        // An unsent value is edited in place.
        click(item(valueRows, 1));
        // Tapping an unsent value opens the same single-row dialog, filled with the current value.
        dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.et_dialog_single_row_input);
        assertEquals("5", input.getText().toString());
        input.setText("7");
        click(dialog.findViewById(R.id.btn_dialog_single_row_accept));
        // Editing keeps three rows and changes row 1 from 5 to 7.
        assertEquals(3, valueRows.getAdapter().getItemCount());
        assertEquals("7", text(item(valueRows, 1), R.id.tv_item_measure_value_cnt));
        // value_date is stored as yyyyMMdd with today's date.
        assertEquals(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()),
                value("SELECT value_date FROM measure_value_tab WHERE value=6"));

        // Back on the list the row offers to send; the values go under one SEND_MEASURES.
        screen.pause().resume();
        // After a pause and resume the row is read again and now shows the send button for its
        // unsent values.
        View pump = item(screen.get().findViewById(R.id.rv_monitor_list_item), 0);
        Button send = pump.findViewById(R.id.btn_item_measure_list_send_measure);
        assertEquals(View.VISIBLE, send.getVisibility());
        click(send);
        Map<String, String> queued = lastRequest("SEND_MEASURES");
        assertEquals("0", queued.get("status_id"));
        // Queuing the send attaches both unsent values to the new request's request_id.
        assertEquals("2", value("SELECT count(*) FROM measure_value_tab WHERE request_id=" + queued.get("request_id")));
        assertTrue(fireQueueAlarm());
        // Status 2 is the same state the MEASURES_LIST request reached once its reply was stored.
        waitFor("values sent", () -> "2".equals(lastRequest("SEND_MEASURES").get("status_id")));

        JsonObject sent = server.received("SEND_MEASURES").get(0).getAsJsonObject("json");
        assertEquals(501, sent.get("equipment_id").getAsInt());
        JsonArray sentSets = sent.getAsJsonArray("measure_sets");
        assertEquals(1, sentSets.size());
        // Only the unsent values go: 7.0, which was edited from 5, and 6.0. The downloaded 2.3 is
        // not sent, and measure 4 goes with an empty list.
        assertEquals("[3=[7.0, 6.0], 4=[]]", measures(sentSets.get(0).getAsJsonObject()));
        // The server appends the sent values to the 2.3 it already had for measure 3.
        assertEquals("[3=[2.3, 7.0, 6.0], 4=[]]", measures(serverSet(1)));
        // The reply replaced the parameter's values, all under the sent request.
        assertEquals("3", value("SELECT count(*) FROM measure_value_tab WHERE measure_param_id=301 AND request_id="
                + queued.get("request_id")));

        // Sent values are locked: no edit, no delete.
        values = Robolectric.buildActivity(MeasureValueList.class, valuesIntent).setup().get();
        // The rebuilt screen reads the values the reply stored: the three values of measure 3.
        valueRows = values.findViewById(R.id.rv_measure_value_list);
        assertEquals(3, valueRows.getAdapter().getItemCount());
        // A sent value shows the green flag.
        assertEquals(R.drawable.ic_flag_green, flag(item(valueRows, 2)));
        Dialog before = ShadowDialog.getLatestDialog();
        click(item(valueRows, 2));
        assertEquals("Нельзя редактировать данное значение!", ShadowToast.getTextOfLatestToast());
        // A tap on a sent value opens no dialog: the latest dialog is still the one from before.
        assertSame(before, ShadowDialog.getLatestDialog());
        item(valueRows, 2).performLongClick();
        // A long press opens no delete menu either.
        assertSame(before, ShadowDialog.getLatestDialog());
        screen.pause().resume();
        // With every value sent, the send button is hidden again.
        assertEquals(View.GONE, item(screen.get().findViewById(R.id.rv_monitor_list_item), 0)
                .findViewById(R.id.btn_item_measure_list_send_measure).getVisibility());
    }

    @Test
    public void erroredValuesShowTheErrorStayEditableAndGoOnlyWithTheirOwnSet() throws Exception {
        // A second set, for pump 502, with one measure (obj_measure_id 303) and no values yet.
        JsonObject second = JsonParser.parseString("{\"measure_set_id\":2,\"district_id\":21,\"modifier_id\":2,"
                + "\"equipment_id\":502,\"node_code_id\":2,\"type_point_id\":2,\"place_point_id\":2,\"measures\":[{"
                + "\"measure_id\":3,\"obj_measure_id\":303,\"base\":1.0,\"caut_lo\":null,\"caut_up\":3.0,\"dang_lo\":null,"
                + "\"dang_up\":5.0,\"chng_neg\":null,\"chng_pos\":null,\"values\":[]}]}").getAsJsonObject();
        // Server data is changed under the server's lock, the same lock serverSet reads under.
        synchronized (server) {
            server.data().getAsJsonArray("measure_sets").add(second);
        }
        syncCatalogs(main);
        ActivityController<MonitorListItem> screen = openNewList("Насосы");
        // Adds the station with both pumps; rows 1 and 2 are the two pumps.
        addGroup(screen.get(), 0);
        RecyclerView rows = screen.get().findViewById(R.id.rv_monitor_list_item);
        // Queues pump 1's download; download() then queues pump 2's and fires the alarm once for
        // both.
        click(item(rows, 1).findViewById(R.id.btn_measure_download_detail));
        download(screen.get(), 2);
        // Set 1 comes from the server's existing data and set 2 from the entry added above.
        assertEquals("2", value("SELECT count(*) FROM measure_set_tab"));

        // A value for the second pump; its set is gone on the server, so the send fails.
        Intent secondValues = valuesOf(screen.get(), 2);
        // valuesOf gives only the intent, so the value list is built fresh and its added value is
        // read from the table.
        addValue(Robolectric.buildActivity(MeasureValueList.class, secondValues).setup().get(), "7");
        synchronized (server) {
            // Removes set 2 from the server, so the send below fails with "set not found" for id
            // 2.
            server.data().getAsJsonArray("measure_sets").remove(1);
        }
        send(screen, 2);
        // The failed send ends the request with status_id 3.
        waitFor("error stored", () -> "3".equals(lastRequest("SEND_MEASURES").get("status_id")));
        MeasureValueList values = Robolectric.buildActivity(MeasureValueList.class, secondValues).setup().get();
        View row = item(values.findViewById(R.id.rv_measure_value_list), 0);
        assertEquals(R.drawable.ic_flag_red, flag(row));
        click(row.findViewById(R.id.iv_item_measure_value_status));
        DialogFragment error = (DialogFragment) values.getFragmentManager().findFragmentByTag("TAG_DIALOG_ERRORS");
        // The error dialog joins the error code and the server's message with a newline.
        assertEquals("Код: 1\nКомплект не найден: 2",
                shadowOf((AlertDialog) error.getDialog()).getMessage().toString());
        error.dismiss();
        click(row);
        // An errored value can still be edited: the dialog opens with 7.
        assertEquals("7", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_dialog_single_row_input))
                .getText().toString());

        // A value for the first pump is sent alone: the errored value of the other set stays out.
        addValue(Robolectric.buildActivity(MeasureValueList.class, valuesOf(screen.get(), 1)).setup().get(), "5");
        send(screen, 1);
        waitFor("first pump sent", () -> "2".equals(lastRequest("SEND_MEASURES").get("status_id")));
        // The second SEND_MEASURES received carries only pump 1's set, with the new value 5.0.
        JsonArray sentSets = server.received("SEND_MEASURES").get(1).getAsJsonObject("json").getAsJsonArray("measure_sets");
        assertEquals(1, sentSets.size());
        assertEquals("[3=[5.0], 4=[]]", measures(sentSets.get(0).getAsJsonObject()));
        // Server set 1 now holds the downloaded 2.3 and 5.0. The errored 7.0 belongs to set 2 and
        // went nowhere.
        assertEquals("[3=[2.3, 5.0], 4=[]]", measures(serverSet(1)));

        // The set is back on the server: the errored value is sent again.
        synchronized (server) {
            // The same JsonObject with its empty values list goes back into the server data.
            server.data().getAsJsonArray("measure_sets").add(second);
        }
        screen.pause().resume();
        send(screen, 2);
        waitFor("resent", () -> "2".equals(lastRequest("SEND_MEASURES").get("status_id")));
        // Set 2 started with no values, so after the resend it holds only 7.0.
        assertEquals("[3=[7.0]]", measures(serverSet(2)));
        // The resend moves the value under the newest SEND_MEASURES request.
        assertEquals(lastRequest("SEND_MEASURES").get("request_id"),
                value("SELECT request_id FROM measure_value_tab WHERE measure_param_id=303"));
    }

    // ---- helpers

    private NavMonitor openMonitor() {
        // open returns the section fragment; here it is the monitor section.
        return (NavMonitor) open(main, R.id.nav_monitor);
    }

    /**
     * Performs no checks, so an empty name would leave the dialog open without failing.
     */
    private static void addList(NavMonitor nav, String name) {
        click(nav.getView().findViewById(R.id.fab_monitor_list_add));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_single_row_input)).setText(name);
        click(dialog.findViewById(R.id.btn_dialog_single_row_accept));
    }

    /** A new list in the section, opened as a tap on its row opens it. */
    private ActivityController<MonitorListItem> openNewList(String name) {
        // Row 0 is the new list only when the section had no lists before; each test starts with
        // none.
        NavMonitor nav = openMonitor();
        addList(nav, name);
        click(item(nav.getView().findViewById(R.id.rv_monitor_list), 0));
        return Robolectric.buildActivity(MonitorListItem.class, waitForStarted(main, MonitorListItem.class)).setup();
    }

    private static DialogAddMonitorEquipment addDialog(MonitorListItem screen) {
        // The dialog is a platform DialogFragment, found in the screen's platform FragmentManager
        // by its tag.
        return (DialogAddMonitorEquipment) screen.getFragmentManager().findFragmentByTag("TAG_DIALOG_ADD_MONITOR_EQUIPMENT");
    }

    /** Opens the add dialog and adds the top-level row at this position with its subtree. */
    private static DialogAddMonitorEquipment addGroup(MonitorListItem screen, int position) {
        click(screen.findViewById(R.id.fab_monitor_list_item_add));
        DialogAddMonitorEquipment add = addDialog(screen);
        RecyclerView tree = add.getDialog().findViewById(R.id.rv_dialog_monitor_equipment);
        // Returns the dialog so the caller can check that it stayed open when the add was refused.
        click(item(tree, position).findViewById(R.id.btn_monitor_search_add_item));
        return add;
    }

    /** Adds pump 501 alone, from the station's children. */
    private static void addPump(MonitorListItem screen) {
        click(screen.findViewById(R.id.fab_monitor_list_item_add));
        DialogAddMonitorEquipment add = addDialog(screen);
        RecyclerView tree = add.getDialog().findViewById(R.id.rv_dialog_monitor_equipment);
        // Child row 0 of the station is pump 501.
        click(item(tree, 0).findViewById(R.id.btn_monitor_search_switch_to_child));
        click(item(tree, 0).findViewById(R.id.btn_monitor_search_add_item));
    }

    /** Taps download on the row and lets the alarm send everything queued. */
    private static void download(MonitorListItem screen, int position) throws Exception {
        click(item(screen.findViewById(R.id.rv_monitor_list_item), position).findViewById(R.id.btn_measure_download_detail));
        assertTrue(fireQueueAlarm());
        // Waits until no MEASURES_LIST request is still in status 0 or 1. The query gives null
        // when no such row is left.
        waitFor("measure sets", () -> value("SELECT 1 FROM request_tab t JOIN request_type_tab y ON t.request_type_id="
                + "y.request_type_id WHERE y.request_type_code='MEASURES_LIST' AND t.status_id IN (0,1)") == null);
    }

    /** Row → its only set → first parameter: the intent MeasureValueList is started with. */
    private static Intent valuesOf(MonitorListItem screen, int position) {
        // Assumes the row has one set and that its first parameter is the one the values go under.
        click(item(screen.findViewById(R.id.rv_monitor_list_item), position));
        MeasureSetList sets = Robolectric.buildActivity(MeasureSetList.class,
                waitForStarted(screen, MeasureSetList.class)).setup().get();
        click(item(sets.findViewById(R.id.rv_measure_set_list), 0));
        MeasureParamList params = Robolectric.buildActivity(MeasureParamList.class,
                waitForStarted(sets, MeasureParamList.class)).setup().get();
        click(item(params.findViewById(R.id.rv_measure_param_list), 0));
        // Returns the intent rather than the screen, so callers can build a fresh screen that
        // rereads the table.
        return waitForStarted(params, MeasureValueList.class);
    }

    /**
     * Performs no checks, so an empty value only leaves the dialog open.
     */
    private static void addValue(MeasureValueList values, String value) {
        click(values.findViewById(R.id.fab_measure_value_add));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_single_row_input)).setText(value);
        click(dialog.findViewById(R.id.btn_dialog_single_row_accept));
    }

    /** Back on the list, taps the row's send button and fires the queue. */
    private static void send(ActivityController<MonitorListItem> screen, int position) throws Exception {
        // The pause and resume makes the row show its send button before it is tapped.
        screen.pause().resume();
        click(item(screen.get().findViewById(R.id.rv_monitor_list_item), position)
                .findViewById(R.id.btn_item_measure_list_send_measure));
        assertTrue(fireQueueAlarm());
    }

    /** "measure_id=[values]" of a set as sent or as stored on the server. */
    private static String measures(JsonObject set) {
        List<String> out = new ArrayList<>();
        for (JsonElement m : set.getAsJsonArray("measures")) {
            List<Double> vals = new ArrayList<>();
            for (JsonElement v : m.getAsJsonObject().getAsJsonArray("values")) {
                // Values are read as doubles, so 7 comes out as 7.0. Example output: [3=[7.0,
                // 6.0], 4=[]].
                vals.add(v.getAsJsonObject().get("value").getAsDouble());
            }
            out.add(m.getAsJsonObject().get("measure_id").getAsInt() + "=" + vals);
        }
        return out.toString();
    }

    private static JsonObject serverSet(int id) {
        synchronized (server) {
            // deepCopy under the lock gives a snapshot that later server changes cannot alter.
            return byId(server.data().getAsJsonArray("measure_sets"), "measure_set_id", id).deepCopy();
        }
    }

    private static String monitorEquipmentId(String equipmentId) {
        // The id is concatenated into the SQL; callers pass numeric catalog ids such as "501".
        return value("SELECT monitor_equipment_id FROM monitor_equipment_tab WHERE equipment_id=" + equipmentId);
    }

    private static int icon(View row) {
        // The drawable reports the resource id it was made from, which is compared with R.drawable
        // constants.
        return shadowOf(((ImageView) row.findViewById(R.id.btn_measure_download_detail)).getDrawable()).getCreatedFromResId();
    }

    private static int flag(View row) {
        // Reads the status flag's resource the same way, for comparing with the flag drawables.
        return shadowOf(((ImageView) row.findViewById(R.id.iv_item_measure_value_status)).getDrawable()).getCreatedFromResId();
    }
}
