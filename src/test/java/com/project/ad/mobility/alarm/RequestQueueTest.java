package com.project.ad.mobility.alarm;

import static com.project.ad.mobility.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.project.ad.mobility.AppTestRunner;
import com.project.ad.mobility.R;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.view.navigation.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** The request queue: the alarm receiver sends queued rows, stores replies, acknowledges them and stops when empty. */
@RunWith(AppTestRunner.class)
public class RequestQueueTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class, startSignedIn()).setup().get();
    }

    @After
    public void tearDown() {
        stopServer();
    }

    @Test
    public void eachQueuedRowIsSentStoredAcknowledgedAndTheAlarmStopsWhenEmpty() throws Exception {
        queueList();
        getOne("40123");
        Map<String, String> queued = row("WORK_ORDER_LIST");
        assertEquals("0", queued.get("status_id"));
        assertEquals("0", queued.get("request_num"));

        assertTrue(fireQueueAlarm());
        waitFor("both replies", () -> server.received("ACK").size() == 2);
        assertEquals(1, server.received("ROOT").size());
        JsonObject sent = server.received("WORK_ORDER_LIST").get(0);
        assertEquals(0, sent.get("request_num").getAsInt());
        int num = sent.getAsJsonObject("reply").get("request_num").getAsInt();
        assertEquals(1, server.received("WORK_ORDER").size());

        Map<String, String> stored = row("WORK_ORDER_LIST");
        assertEquals("2", stored.get("status_id"));
        assertEquals(String.valueOf(num), stored.get("request_num"));
        assertEquals("1", stored.get("request_cnt"));
        assertEquals("2", row("WORK_ORDER").get("status_id"));
        JsonObject ack = ackFor(queued.get("request_id"));
        assertEquals("SUCCESS", ack.get("status_code").getAsString());
        assertEquals(num, ack.get("request_num").getAsInt());

        assertTrue(queueAlarmArmed());
        // the next tick finds nothing queued: probe only, and the alarm cancels itself
        assertTrue(fireQueueAlarm());
        waitFor("second probe", () -> server.received("ROOT").size() == 2);
        settle(300);
        assertEquals(1, server.received("WORK_ORDER_LIST").size());
        assertFalse(queueAlarmArmed());
    }

    @Test
    public void processIsResentWithTheServersNumberAndErrorIsMarked() throws Exception {
        synchronized (server) {
            server.data().getAsJsonArray("process_first").add("WORK_ORDER_LIST");
        }
        queueList();
        assertTrue(fireQueueAlarm());
        waitFor("PROCESS ack", () -> server.received("ACK").size() == 1);
        JsonObject ack = server.received("ACK").get(0);
        assertEquals("PROCESS", ack.get("status_code").getAsString());
        int num = server.received("WORK_ORDER_LIST").get(0).getAsJsonObject("reply").get("request_num").getAsInt();
        assertEquals(num, ack.get("request_num").getAsInt());
        assertEquals("1", row("WORK_ORDER_LIST").get("status_id"));
        assertEquals(0, Integer.parseInt(db().getSP("SELECT count(1) cnt FROM work_order_tab", null).get("cnt")));

        // re-sent on the next tick under the server's number, which now answers SUCCESS
        assertTrue(fireQueueAlarm());
        waitFor("SUCCESS ack", () -> server.received("ACK").size() == 2);
        assertEquals(num, server.received("WORK_ORDER_LIST").get(1).get("request_num").getAsInt());
        assertEquals("2", row("WORK_ORDER_LIST").get("status_id"));
        assertEquals(3, Integer.parseInt(db().getSP("SELECT count(1) cnt FROM work_order_tab", null).get("cnt")));

        // the server answers ERROR for an order it no longer has: marked ERROR and not re-sent
        getOne("40125");
        synchronized (server) {
            JsonArray orders = server.data().getAsJsonArray("work_orders");
            for (JsonElement o : orders) {
                if (o.getAsJsonObject().get("work_order_id").getAsLong() == 40125) {
                    orders.remove(o);
                    break;
                }
            }
        }
        assertTrue(fireQueueAlarm());
        waitFor("ERROR stored", () -> "3".equals(row("WORK_ORDER").get("status_id")));
        assertEquals("РЗ не найдено", row("WORK_ORDER").get("err_msg"));
        assertTrue(fireQueueAlarm());
        waitFor("probe", () -> server.received("ROOT").size() == 4);
        settle(300);
        assertEquals(1, server.received("WORK_ORDER").size());
        assertFalse(queueAlarmArmed());
    }

    // ---- helpers

    private static SqlOperation db() {
        return new SqlOperation(app());
    }

    private static Map<String, String> row(String code) {
        return db().getSP("SELECT t.* FROM request_tab t JOIN request_type_tab t1 ON t.request_type_id = t1.request_type_id"
                + " WHERE t1.request_type_code = ? ORDER BY t.request_id DESC LIMIT 1", new String[]{code});
    }

    /** An alarm aimed at the queue's receiver is scheduled (WorkManager keeps alarms of its own). */
    private static boolean queueAlarmArmed() {
        AlarmManager am = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            if (i.getComponent() != null && AlarmManagerBroadcastReceiver.class.getName().equals(i.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject ackFor(String requestId) {
        for (JsonObject a : server.received("ACK")) {
            if (requestId.equals(a.get("request_id").getAsString())) {
                return a;
            }
        }
        throw new AssertionError("no ack for request " + requestId);
    }

    private void menu(int id) {
        shadowOf(activity).clickMenuItem(id);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Work-order menu "get list", confirmed. */
    private void queueList() {
        menu(R.id.action_work_order_get_list);
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Work-order menu "get one" with a code; waits until WORK_ORDER is queued. */
    private void getOne(String code) {
        menu(R.id.action_work_order_get_one);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_work_order_get_one)).setText(code);
        click(dialog.findViewById(R.id.btn_dialog_work_order_get_one_accept));
        waitFor("WORK_ORDER queued", () -> !db().getSP("SELECT 1 x FROM request_tab WHERE work_order_id = ? AND status_id = 0",
                new String[]{code}).isEmpty());
    }
}
