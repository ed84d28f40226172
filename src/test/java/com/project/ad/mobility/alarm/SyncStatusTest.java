/*
 * Exercises the sync status screen opened from the navigation menu. The first test queues a list
 * request to arm the queue alarm, then presses stop, check and start, checking each toast and
 * whether a fired alarm runs. After one successful send it reads the request's number, status name
 * and send count from the list. The second test opens the send-database dialog, checks that an
 * empty message is refused with no upload, then uploads with a message and checks the JSON fields
 * and the single .db file the server received.
 */
package com.project.ad.mobility.alarm;

import static com.project.ad.mobility.AppHarness.*;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.project.ad.mobility.AppTestRunner;
import com.project.ad.mobility.R;
import com.project.ad.mobility.view.navigation.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** NavSyncStatus: start, stop and check the sync alarm, the list of requests, and the database sent to support. */
@RunWith(AppTestRunner.class)
public class SyncStatusTest {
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
    public void startStopCheckAndTheRequestList() throws Exception {
        // a queued list request arms the alarm
        menu(activity, R.id.action_work_order_get_list);
        confirm();

        menu(activity, R.id.nav_sync_status);
        // Opening the screen shows the service toast by itself, and the one queued request gives
        // one list item.
        assertEquals("Сервис работает", ShadowToast.getTextOfLatestToast());
        RecyclerView list = activity.findViewById(R.id.rv_nav_status);
        assertEquals(1, list.getAdapter().getItemCount());

        click(activity.findViewById(R.id.btn_stop_service));
        click(activity.findViewById(R.id.btn_check_service));
        assertEquals("Сервис не работает", ShadowToast.getTextOfLatestToast());
        // Once stopped, the alarm no longer fires, so nothing is sent.
        assertFalse(fireQueueAlarm());

        click(activity.findViewById(R.id.btn_start_service));
        click(activity.findViewById(R.id.btn_check_service));
        assertEquals("Сервис работает", ShadowToast.getTextOfLatestToast());
        assertTrue(fireQueueAlarm());
        waitFor("list sent", () -> server.received("ACK").size() == 1);

        click(activity.findViewById(R.id.btn_check_service));
        assertEquals("Сервис работает", ShadowToast.getTextOfLatestToast());
        list = activity.findViewById(R.id.rv_nav_status);
        // The list is found again and laid out so that its first child view exists before its text
        // is read.
        layout(list);
        View item = list.getChildAt(0);
        assertEquals(server.received("WORK_ORDER_LIST").get(0).getAsJsonObject("reply").get("request_num").getAsString(),
                text(item, R.id.tv_sync_status_request_num));
        // The expected name is read from status_tab for id 2, SUCCESS, so the check holds whatever
        // label the seed gives it.
        assertEquals(value("SELECT status_name FROM status_tab WHERE status_id = 2"), text(item, R.id.tv_sync_status_status_name));
        assertEquals("1", text(item, R.id.tv_sync_status_request_cnt));
    }

    @Test
    public void sendDatabaseToSupport() {
        menu(activity, R.id.nav_sync_status);
        menu(activity, R.id.action_sync_status_send_db);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText message = find(dialog.getWindow().getDecorView(), EditText.class);

        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // An empty message puts an error on the field and sends nothing.
        assertEquals("Введите сообщение", String.valueOf(message.getError()));
        assertTrue(server.received("SEND_FILE").isEmpty());

        message.setText("Не уходят трудозатраты");
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor("upload", () -> ShadowToast.showedToast("Данные отправлены. Спасибо"));
        JsonObject sent = server.received("SEND_FILE").get(0);
        assertEquals("Не уходят трудозатраты", sent.getAsJsonObject("json").get("message").getAsString());
        assertEquals("ivanov", sent.getAsJsonObject("json").get("login").getAsString());
        Map<String, byte[]> files = server.files("db");
        // Exactly one file must arrive under the db key; its name must sit under the login's
        // folder and end in .db.
        assertEquals(1, files.size());
        String name = files.keySet().iterator().next();
        assertTrue(name, name.startsWith("ivanov/ivanov_ivanov") && name.endsWith(".db"));
        byte[] db = files.values().iterator().next();
        // Every SQLite database file begins with this 15-character format header, so the raw
        // database file itself was uploaded.
        assertEquals("SQLite format 3", new String(db, 0, 15));
    }
}
