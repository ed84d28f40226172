/*
 * Drives the request queue end to end against the harness's fake server. Menu actions queue rows;
 * each firing of the queue alarm probes the server root, sends every pending row, stores the reply
 * and posts an acknowledgement. The tests compare the local request rows (status_id, request_num,
 * request_cnt) with what the server recorded. They also check that the alarm stays armed while
 * work remains and disarms on a tick that finds nothing queued. Server data is changed only while
 * holding the server object's monitor.
 */
package com.project.ad.mobility.alarm;

import static com.project.ad.mobility.AppHarness.*;
import static org.junit.Assert.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.project.ad.mobility.AppTestRunner;
import com.project.ad.mobility.R;
import com.project.ad.mobility.view.navigation.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Map;

/** The request queue: the alarm receiver sends queued rows, stores replies, acknowledges them and stops when empty. */
@RunWith(AppTestRunner.class)
public class RequestQueueTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = openSignedIn();
    }

    @After
    public void tearDown() {
        stopServer();
    }

    @Test
    public void eachQueuedRowIsSentStoredAcknowledgedAndTheAlarmStopsWhenEmpty() throws Exception {
        queueList();
        queueOrder(activity, "40123");
        Map<String, String> queued = lastRequest("WORK_ORDER_LIST");
        // A freshly queued row has status 0, the BEGIN id, and request number 0 until the server
        // assigns one.
        assertEquals("0", queued.get("status_id"));
        assertEquals("0", queued.get("request_num"));

        assertTrue(fireQueueAlarm());
        // Two acknowledgements are awaited, one for the list and one for the order's passport, and
        // exactly one root probe comes before them.
        waitFor("both replies", () -> server.received("ACK").size() == 2);
        assertEquals(1, server.received("ROOT").size());
        JsonObject sent = server.received("WORK_ORDER_LIST").get(0);
        assertEquals(0, sent.get("request_num").getAsInt());
        // The number the server put in its reply is the one the stored row and the ACK must both
        // carry.
        int num = sent.getAsJsonObject("reply").get("request_num").getAsInt();
        assertEquals(1, server.received("WORK_ORDER").size());

        Map<String, String> stored = lastRequest("WORK_ORDER_LIST");
        // After success the row holds status 2, the server's number, and a send count of 1; the
        // order's row is also at 2.
        assertEquals("2", stored.get("status_id"));
        assertEquals(String.valueOf(num), stored.get("request_num"));
        assertEquals("1", stored.get("request_cnt"));
        assertEquals("2", lastRequest("WORK_ORDER").get("status_id"));
        JsonObject ack = ackFor(queued.get("request_id"));
        assertEquals("SUCCESS", ack.get("status_code").getAsString());
        assertEquals(num, ack.get("request_num").getAsInt());
        // each reply is acknowledged under its own number, the order's passport too
        JsonObject orderAck = ackFor(lastRequest("WORK_ORDER").get("request_id"));
        assertEquals(server.received("WORK_ORDER").get(0).getAsJsonObject("reply").get("request_num").getAsInt(),
                orderAck.get("request_num").getAsInt());

        assertTrue(queueAlarmArmed());
        // the next tick finds nothing queued: probe only, and the alarm cancels itself
        assertTrue(fireQueueAlarm());
        waitFor("second probe", () -> server.received("ROOT").size() == 2);
        // The list count is checked only after settle(300), so a list sent again after the probe
        // would show up as a second request.
        settle(300);
        assertEquals(1, server.received("WORK_ORDER_LIST").size());
        assertFalse(queueAlarmArmed());
    }

    @Test
    public void processIsResentWithTheServersNumberAndErrorIsMarked() throws Exception {
        synchronized (server) {
            // Adding WORK_ORDER_LIST to process_first makes the server's first answer to the list
            // PROCESS, as the ACK below confirms.
            server.data().getAsJsonArray("process_first").add("WORK_ORDER_LIST");
        }
        queueList();
        assertTrue(fireQueueAlarm());
        waitFor("PROCESS ack", () -> server.received("ACK").size() == 1);
        JsonObject ack = server.received("ACK").get(0);
        assertEquals("PROCESS", ack.get("status_code").getAsString());
        int num = server.received("WORK_ORDER_LIST").get(0).getAsJsonObject("reply").get("request_num").getAsInt();
        assertEquals(num, ack.get("request_num").getAsInt());
        // A PROCESS answer leaves the row at status 1 and stores no orders, so work_order_tab
        // stays empty.
        assertEquals("1", lastRequest("WORK_ORDER_LIST").get("status_id"));
        assertEquals(0, Integer.parseInt(value("SELECT count(1) FROM work_order_tab")));

        // re-sent on the next tick under the server's number, which now answers SUCCESS
        assertTrue(fireQueueAlarm());
        waitFor("SUCCESS ack", () -> server.received("ACK").size() == 2);
        // The resend carries the number from the first reply rather than 0, and this time the
        // SUCCESS answer stores three orders.
        assertEquals(num, server.received("WORK_ORDER_LIST").get(1).get("request_num").getAsInt());
        assertEquals("2", lastRequest("WORK_ORDER_LIST").get("status_id"));
        assertEquals(3, Integer.parseInt(value("SELECT count(1) FROM work_order_tab")));

        // the server answers ERROR for an order it no longer has: marked ERROR and not re-sent
        queueOrder(activity, "40125");
        synchronized (server) {
            JsonArray orders = server.data().getAsJsonArray("work_orders");
            // byId finds the entry whose work_order_id is 40125; once it is removed, the server
            // answers ERROR for that order.
            orders.remove(byId(orders, "work_order_id", 40125));
        }
        assertTrue(fireQueueAlarm());
        // Status 3 is ERROR, and the server's message is kept in err_msg.
        waitFor("ERROR stored", () -> "3".equals(lastRequest("WORK_ORDER").get("status_id")));
        assertEquals("РЗ не найдено", lastRequest("WORK_ORDER").get("err_msg"));
        assertTrue(fireQueueAlarm());
        waitFor("probe", () -> server.received("ROOT").size() == 4);
        settle(300);
        // Four probes means four ticks: the list, its resend, the order and a final empty one. The
        // order was sent only once, so a row in ERROR is not sent again.
        assertEquals(1, server.received("WORK_ORDER").size());
        assertFalse(queueAlarmArmed());
    }

    // ---- helpers

    private static JsonObject ackFor(String requestId) {
        // Returns the first ACK whose request_id matches; if none matches, the test fails with the
        // id in the message.
        for (JsonObject a : server.received("ACK")) {
            if (requestId.equals(a.get("request_id").getAsString())) {
                return a;
            }
        }
        throw new AssertionError("no ack for request " + requestId);
    }

    /** Work-order menu "get list", confirmed. */
    private void queueList() {
        // Queues one WORK_ORDER_LIST row, the row the first test reads back with status 0.
        menu(activity, R.id.action_work_order_get_list);
        confirm();
    }
}
