/*
 * Robolectric tests for WorkOrderDetailedTaskActivity and the screens it opens: the
 * WorkApplication timer screen, the photo and audio screens, SearchActivity results, the
 * assignment and labour dialogs, and the close dialog. Each test enters through openTask, which
 * signs in, fetches order 40123 through the request queue and opens the order screen and then the
 * task screen. It keeps their controllers and intents in fields, so later steps can pause and
 * resume the task screen or send a result back to the order screen. The location, camera and
 * microphone are driven through Robolectric shadows and harness helpers. Results are checked by
 * querying the app's database and by reading what the test server received.
 */
package com.project.ad.mobility.view.navigation.workordertab.workorderdetails;

import static com.project.ad.mobility.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.project.ad.mobility.AppTestRunner;
import com.project.ad.mobility.R;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.gps.GPSTrackingService;
import com.project.ad.mobility.view.media.ActivityMediaAudio;
import com.project.ad.mobility.view.media.ActivityMediaPhotos;
import com.project.ad.mobility.view.navigation.MainActivity;
import com.project.ad.mobility.view.navigation.workordertab.workorderdetails.fragmentdialog.DialogTaskAssignment;
import com.project.ad.mobility.view.search.SearchActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;

/** The task screen, reached from the order screen of 40123 as the app joins the screens. */
@RunWith(AppTestRunner.class)
public class TaskScreenTest {
    private MainActivity main;
    /**
     * Kept so that the task screen's Home result can be delivered to it and its materials list can
     * be checked.
     */
    private WorkOrderDetailedActivity order;
    /**
     * The intent the order screen started for a result; receiveResult needs it to send the task
     * screen's answer back.
     */
    private Intent orderToTask;
    /**
     * The controller lets openWork pause the task screen and backToTask resume it, as Android does
     * while the timer screen covers it.
     */
    private ActivityController<WorkOrderDetailedTaskActivity> taskCtl;
    private WorkOrderDetailedTaskActivity task;
    /**
     * The tracking service is built by hand from the intent the app asked Android to start,
     * because Robolectric only records that request.
     */
    private ServiceController<GPSTrackingService> tracking;
    /**
     * An offset added to each fake fix: 120000 ms per call, so the first fix is 2 minutes ahead
     * and the second 4 minutes ahead.
     */
    private long fixTime = 0;

    @After
    public void tearDown() {
        stopServer();
    }

    @Test
    public void timerRecordsIntervalsGpsTrackAndCommentsAndHomeRefreshesOrder() throws Exception {
        openTask("Разборка");
        WorkApplication start = openWork(R.id.btn_start_work_task);
        // A task not started yet has no start point to show, and that is no error.
        start.getSupportFragmentManager().executePendingTransactions();
        assertNull(start.getSupportFragmentManager().findFragmentByTag("errorDialog"));
        ((EditText) start.findViewById(R.id.input_work_application_start_comment)).setText("начали");
        // The fix is set before Start, so the START point is 51.1 71.4.
        fixGps(start, 51.1, 71.4);
        click(start.findViewById(R.id.btn_work_application_start_work));
        assertTrue(start.isFinishing());
        // The tracking service Android starts records points while the timer runs.
        Intent started = shadowOf(application()).getNextStartedService();
        assertEquals("900001", started.getStringExtra("task_id"));
        // onCreate and then onStartCommand run with flags 0 and start id 1, as Android would run
        // them for the started intent.
        tracking = Robolectric.buildService(GPSTrackingService.class, started).create().startCommand(0, 1);
        // A fix that arrives while the service runs is stored as a PROCESS point.
        fix(51.2, 71.5);
        backToTask();
        // An open interval is one time row with no finish time yet.
        assertEquals(1, rows("SELECT * FROM work_order_task_time_tab WHERE work_order_task_id=900001 AND task_time_finish IS NULL").size());
        assertEquals("true", value("SELECT is_start FROM work_order_task_tab WHERE work_order_task_id=900001"));

        // Real time passes between start and finish, and the finish time and count of the interval
        // are checked further down.
        Thread.sleep(1100);
        WorkApplication finish = openWork(R.id.btn_finish_work_task);
        // The finish screen shows the start comment that was saved when the timer started.
        assertEquals("начали", ((EditText) finish.findViewById(R.id.input_work_application_start_comment)).getText().toString());
        ((EditText) finish.findViewById(R.id.input_work_application_finish_comment)).setText("закончили");
        fixGps(finish, 51.3, 71.6);
        // The same button id serves as Finish on the finish screen.
        click(finish.findViewById(R.id.btn_work_application_start_work));
        assertTrue(finish.isFinishing());
        // Finishing stops the tracking: Android destroys the service, and later fixes are not kept.
        Intent stopped = shadowOf(application()).getNextStoppedService();
        assertEquals(GPSTrackingService.class.getName(), stopped.getComponent().getClassName());
        // Robolectric only records the stop, so the service is destroyed here the way Android
        // would do it; after that, fix 52.0 72.0 is missing from the track.
        tracking.destroy();
        fix(52.0, 72.0);
        backToTask();

        List<Map<String, String>> time = rows("SELECT * FROM work_order_task_time_tab WHERE work_order_task_id=900001");
        assertEquals(1, time.size());
        assertNotNull(time.get(0).get("task_time_finish"));
        assertNotNull(time.get(0).get("task_time_cnt"));
        Map<String, String> t = rows("SELECT * FROM work_order_task_tab WHERE work_order_task_id=900001").get(0);
        assertEquals("false", t.get("is_start"));
        assertEquals("начали", t.get("start_comment"));
        assertEquals("закончили", t.get("finish_comment"));
        // The track shows the three points in id order: START from the start screen, PROCESS from
        // the service, FINISH from the finish screen.
        assertEquals("START 51.1 71.4|PROCESS 51.2 71.5|FINISH 51.3 71.6", gpsTrack("900001"));
        assertEquals(1, ((RecyclerView) task.findViewById(R.id.rv_work_task_time)).getAdapter().getItemCount());

        // Home: the order screen gets RESULT_OK and reloads its materials list.
        RecyclerView mpz = order.findViewById(R.id.rv_work_order_task_mpz);
        // The old adapter is kept so the check after the result can tell that the list was
        // reloaded with a new adapter.
        RecyclerView.Adapter<?> before = mpz.getAdapter();
        shadowOf(task).clickMenuItem(android.R.id.home);
        assertTrue(task.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(task).getResultCode());
        // The task screen's result is handed to the order screen as its onActivityResult would
        // receive it.
        shadowOf(order).receiveResult(orderToTask, shadowOf(task).getResultCode(), shadowOf(task).getResultIntent());
        assertNotSame(before, mpz.getAdapter());
    }

    @Test
    public void photosAndAudioAreTakenListedAndDeleted() throws Exception {
        openTask("Разборка");
        WorkApplication work = openWork(R.id.btn_start_work_task);

        click(work.findViewById(R.id.btn_work_application_add_image));
        Intent photosIntent = shadowOf(work).getNextStartedActivity();
        ActivityMediaPhotos photos = Robolectric.buildActivity(ActivityMediaPhotos.class, photosIntent).setup().get();
        // The screen was opened from Start, so the photo row is stored with status START, and the
        // file goes under DCIM/Mobility/Photo with the user-name prefix.
        File photo = shoot(photos, true);
        assertTrue(photo.getPath().contains("DCIM/Mobility/Photo/ivanov_"));
        List<Map<String, String>> stored = rows("SELECT * FROM work_order_task_photo_tab WHERE work_order_task_id=900001");
        assertEquals(1, stored.size());
        assertEquals(photo.getAbsolutePath(), stored.get(0).get("photo_url"));
        assertEquals("START", stored.get(0).get("photo_status"));
        // A cancelled shot stores nothing.
        shoot(photos, false);
        assertEquals(1, rows("SELECT * FROM work_order_task_photo_tab").size());
        // Listed again when the screen reopens, and deleted by a long press.
        photos = Robolectric.buildActivity(ActivityMediaPhotos.class, photosIntent).setup().get();
        RecyclerView grid = photos.findViewById(R.id.rv_media_photo);
        assertEquals(1, grid.getAdapter().getItemCount());
        // Item 0 of the long-press menu deletes the photo, and idling runs the posted work that
        // removes both the file and its row.
        item(grid, 0).findViewById(R.id.img_item_job_app_image).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        assertFalse(photo.exists());
        assertEquals(0, rows("SELECT * FROM work_order_task_photo_tab").size());

        click(work.findViewById(R.id.btn_work_application_add_audio));
        Intent audioIntent = shadowOf(work).getNextStartedActivity();
        ActivityMediaAudio audio = Robolectric.buildActivity(ActivityMediaAudio.class, audioIntent).setup().get();
        // The clip is stored as a .3gp file under DCIM/Mobility/Audio with status START, like the
        // photo.
        File clip = recordAudio(audio, CLIP);
        assertTrue(clip.getPath().contains("DCIM/Mobility/Audio/ivanov_"));
        assertTrue(clip.getPath().endsWith(".3gp"));
        Map<String, String> a = rows("SELECT * FROM work_order_task_audio_tab WHERE work_order_task_id=900001").get(0);
        assertEquals(clip.getAbsolutePath(), a.get("audio_url"));
        assertEquals("START", a.get("audio_status"));
        audio = Robolectric.buildActivity(ActivityMediaAudio.class, audioIntent).setup().get();
        RecyclerView clips = audio.findViewById(R.id.rv_media_audio);
        assertEquals(1, clips.getAdapter().getItemCount());
        // The delete button removes the clip file and its row with no confirmation dialog.
        click(item(clips, 0).findViewById(R.id.btn_job_app_delete_audio));
        assertFalse(clip.exists());
        assertEquals(0, rows("SELECT * FROM work_order_task_audio_tab").size());
    }

    @Test
    public void peopleAreAddedTakenFromTimerLoggedPerDateAndDeleted() throws Exception {
        openTask("Разборка");
        // Running the timer first gives the task a time interval before anyone is added.
        runTimer();
        // Assignments: an employee, then a work group; each takes the dates of the newest dated one.
        search(R.id.btn_add_work_assignment, "Петров Пётр Петрович", "EMPLOYEE", "58");
        search(R.id.btn_add_work_assignment, "Механики участка 21", "WORKGROUP", "3");
        // Each assignment is listed as "employee group begin end", with null where a column is
        // empty; employee 57 came with the passport, and both new entries copy its dates.
        assertEquals("57 null 02.05.2024 08:00 02.05.2024 17:00|58 null 02.05.2024 08:00 02.05.2024 17:00|"
                + "null 3 02.05.2024 08:00 02.05.2024 17:00", assignments());
        // Petrov's dates edited in the row's dialog.
        RecyclerView list = task.findViewById(R.id.rv_work_order_task_detailed_workers_list);
        editDatesTo4May(item(list, 1));
        // Only Petrov's row changes; the dates become 04.05.2024 and the times are kept.
        assertEquals("58 null 04.05.2024 08:00 04.05.2024 17:00", assignments().split("\\|")[1]);
        // The edited assignment has no request_id.
        assertNull(value("SELECT request_id FROM work_order_assignment_tab WHERE employee_id=58"));
        // The group's dates edited the same way stay with the group.
        editDatesTo4May(item(list, 2));
        assertEquals("null 3 04.05.2024 08:00 04.05.2024 17:00", assignments().split("\\|")[2]);

        // Labour by search; the assignments stay as they were.
        String assignmentsBefore = assignments();
        search(R.id.btn_add_work_force, "Петров Пётр Петрович", "EMPLOYEE", "58");
        assertEquals(assignmentsBefore, assignments());
        // Labour from the assignments: only the group is new.
        click(task.findViewById(R.id.btn_add_work_force_from_timer));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Employee 57 came with the passport, 58 was added by search and group 3 was taken from
        // the assignments, so 58 is not added a second time.
        assertEquals("57 null|58 null|null 3", forces());

        // Hours per date in the labour dialog of Petrov.
        RecyclerView forceList = task.findViewById(R.id.rv_work_order_task_detailed_force);
        // Row 1 of the labour list is Petrov, and a tap opens his labour dialog.
        click(item(forceList, 1));
        View dialog = forceDialog();
        addHours(dialog, "6");
        String petrov = value("SELECT work_force_id FROM work_order_force_tab WHERE employee_id=58");
        List<Map<String, String>> facts = rows("SELECT * FROM work_order_force_fact_tab WHERE work_force_id=?", petrov);
        assertEquals(1, facts.size());
        // Hours are stored against today's date as the app formats it, so 6 becomes 6.0.
        assertEquals(com.project.ad.mobility.util.DateFormat.getCurrentDate(), facts.get(0).get("work_date"));
        assertEquals(6.0, Double.parseDouble(facts.get(0).get("work_time_cnt")), 0);
        addHours(dialog, "2");
        // A second entry for the same date is refused, and only one fact stays.
        assertEquals("Данная дата уже существует!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows("SELECT * FROM work_order_force_fact_tab WHERE work_force_id=?", petrov).size());
        click(dialog.findViewById(R.id.btn_dialog_work_order_force_close_dialog));

        // Long presses: the confirmed assignment stays, the new one goes; labour goes with its hours.
        longPressDelete(item(list, 0));
        // Row 0 is employee 57 from the passport, and deleting it is refused; row 2, the group, is
        // deleted, which leaves two assignments.
        assertEquals("Удаление невозможно", ShadowToast.getTextOfLatestToast());
        longPressDelete(item(list, 2));
        assertEquals(2, rows("SELECT * FROM work_order_assignment_tab").size());
        longPressDelete(item(forceList, 1));
        assertEquals("57 null|null 3", forces());
        // Deleting Petrov's labour also deletes his daily hours.
        assertEquals(0, rows("SELECT * FROM work_order_force_fact_tab WHERE work_force_id=?", petrov).size());
    }

    @Test
    public void labourHoursPerDayStayWithinTheServersLimit() throws Exception {
        startSignedOut();
        // The server's data is read on another thread, so the limit is set under the server's lock
        // before sign-in fetches it.
        synchronized (server) {
            server.data().addProperty("force_time_limit", 8);
        }
        // The limit is in place before the test signs in through signIn.
        openTask("Разборка", signIn("ivanov", "1234"));
        click(item(task.findViewById(R.id.rv_work_order_task_detailed_force), 0));
        View dialog = forceDialog();
        addHours(dialog, "8.5");
        // 8.5 is above the 8-hour limit and 0 is not allowed; the one fact that remains came with
        // the passport.
        assertEquals("Недопустимое значение! Лимит по трудозатратам за день - 8 ч.", ShadowToast.getTextOfLatestToast());
        addHours(dialog, "0");
        assertEquals("Недопустимое значение", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows("SELECT * FROM work_order_force_fact_tab").size());
        // A value equal to the limit is accepted and stored for today.
        addHours(dialog, "8");
        assertEquals(8.0, Double.parseDouble(value("SELECT work_time_cnt FROM work_order_force_fact_tab WHERE work_date=?",
                com.project.ad.mobility.util.DateFormat.getCurrentDate())), 0);
    }

    @Test
    public void assignmentDatesMustBeginBeforeTheyEnd() throws Exception {
        openTask("Разборка");
        RecyclerView list = task.findViewById(R.id.rv_work_order_task_detailed_workers_list);
        // The row's edit dialog refuses an end before the begin.
        click(item(list, 0));
        Dialog edit = ShadowDialog.getLatestDialog();
        click(edit.findViewById(R.id.tv_dialog_work_order_assignment_time_end));
        // An end time of 07:30 falls before the 08:00 begin on the same date, so accept is refused
        // and the assignment keeps its dates.
        pickTime(7, 30);
        click(edit.findViewById(R.id.btn_dialog_work_order_assignment_accept));
        assertEquals("Неверно заполнены даты или время", ShadowToast.getTextOfLatestToast());
        assertEquals("57 null 02.05.2024 08:00 02.05.2024 17:00", assignments());
        // Dismissing this dialog keeps it from being taken for the next dialog the test looks for.
        edit.dismiss();

        // DialogTaskAssignment (nothing in the app opens it), with the arguments it reads.
        String id = value("SELECT work_order_assignment_id FROM work_order_assignment_tab");
        DialogTaskAssignment dlg = new DialogTaskAssignment();
        Bundle args = new Bundle();
        args.putString("work_order_id", "40123");
        args.putString("work_assignment_id", id);
        args.putString("work_order_task_id", "900001");
        args.putString("user_name", "Иванов И И");
        args.putString("task_name", "Разборка");
        args.putString("user_status", "EMPLOYEE");
        dlg.setArguments(args);
        dlg.show(task.getFragmentManager(), "assignment");
        idle();
        View v = dlg.getView();
        // Its person search (request 8) changes this assignment's employee.
        click(v.findViewById(R.id.btn_dialog_work_task_assignment_search_user));
        ShadowActivity.IntentForResult pick = shadowOf(task).getNextStartedActivityForResult();
        assertEquals(SearchActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The dialog's search result comes back through the task screen, which passes it on to the
        // dialog.
        shadowOf(task).receiveResult(pick.intent, Activity.RESULT_OK, found("Петров Пётр Петрович", "EMPLOYEE", "58"));
        assertEquals("58 null 02.05.2024 08:00 02.05.2024 17:00", assignments());
        assertEquals("Петров Пётр Петрович", text(v, R.id.tv_dialog_work_task_assignment_user_name));
        // 09:00 to 12:30 is a valid 24-hour range; 13:00 to 12:30 is refused.
        addRange(v, 9, 0, 12, 30);
        // A valid range replaces this assignment's dates with 06.05.2024 09:00 to 12:30.
        assertEquals("58 null 06.05.2024 09:00 06.05.2024 12:30", assignments());
        addRange(v, 13, 0, 12, 30);
        assertEquals("Неверный формат даты", ShadowToast.getTextOfLatestToast());
        assertEquals("58 null 06.05.2024 09:00 06.05.2024 12:30", assignments());
        // The refused add dialog is still showing, so it is closed by hand.
        ShadowDialog.getLatestDialog().dismiss();
        // Closing it reloads the screen's assignment list.
        click(v.findViewById(R.id.btn_dialog_work_task_close_dialog));
        View r = item(list, 0);
        assertEquals("06.05.2024", text(r, R.id.tv_work_order_task_detailed_assignment_date_begin));
        assertEquals("12:30", text(r, R.id.tv_work_order_task_detailed_assignment_time_end).trim());
    }

    @Test
    public void closingTheTaskSendsItsFilesGpsAndTimeAndClosesIt() throws Exception {
        openTask("Разборка");
        WorkApplication work = openWork(R.id.btn_start_work_task);
        click(work.findViewById(R.id.btn_work_application_add_image));
        File photo = shoot(Robolectric.buildActivity(ActivityMediaPhotos.class, shadowOf(work).getNextStartedActivity()).setup().get(), true);
        click(work.findViewById(R.id.btn_work_application_add_audio));
        File clip = recordAudio(Robolectric.buildActivity(ActivityMediaAudio.class, shadowOf(work).getNextStartedActivity()).setup().get(), CLIP);
        // The timer runs from the same start screen that took the photo and the clip.
        runTimer(work);

        // The typed fact count "3" is sent as units_complete 3.0, with percent_complete 75.0.
        closeTask("3");
        // The close request keeps the task id, 900001, in request_tab's work_order_id column.
        assertEquals("900001", value("SELECT t.work_order_id FROM request_tab t JOIN request_type_tab t1 ON t.request_type_id=t1.request_type_id "
                + "WHERE t1.request_type_code='WORK_ORDER_TASK_CLOSE'"));
        assertTrue(fireQueueAlarm());
        // The wait ends when both the close request and the task-data request have status "2"; the
        // task's local status_id is then 2 as well.
        waitFor("task close and its data", () -> "2".equals(status("WORK_ORDER_TASK_CLOSE")) && "2".equals(status("SEND_WORK_TASK_TIME")));
        assertEquals("2", value("SELECT status_id FROM work_order_task_tab WHERE work_order_task_id=900001"));

        JsonObject sent = server.received("WORK_ORDER_TASK_CLOSE").get(0).getAsJsonObject("json")
                .getAsJsonArray("work_order_task").get(0).getAsJsonObject();
        assertEquals(900001, sent.get("work_order_task_id").getAsInt());
        assertEquals(3.0, sent.get("units_complete").getAsDouble(), 0);
        assertEquals(75.0, sent.get("percent_complete").getAsDouble(), 0);
        // Uploaded files are keyed as "taskId/fileName" and must match the written bytes exactly.
        Map<String, byte[]> files = server.files("task");
        assertArrayEquals(PHOTO, files.get("900001/" + photo.getName()));
        assertArrayEquals(CLIP, files.get("900001/" + clip.getName()));
        JsonObject serverTask;
        // The server changes its data on its own thread, so it is read under the server's lock.
        synchronized (server) {
            serverTask = byId(server.data().getAsJsonArray("work_orders").get(0).getAsJsonObject().getAsJsonArray("tasks"),
                    "work_order_task_id", 900001);
        }
        assertEquals(2, serverTask.get("status_id").getAsInt());
        JsonObject data = serverTask.getAsJsonArray("task_time").get(0).getAsJsonObject();
        // The task data holds the START and FINISH points from runTimer, one time interval and the
        // two files.
        assertEquals(2, data.getAsJsonArray("gps").size());
        assertEquals("51.1", data.getAsJsonArray("gps").get(0).getAsJsonObject().get("lat").getAsString());
        assertEquals(1, data.getAsJsonArray("time").size());
        assertEquals(2, data.getAsJsonArray("files").size());
    }

    @Test
    public void closingATaskWithoutGpsPointsQueuesNoDataRequest() throws Exception {
        openTask("Разборка");
        runTimer();
        // A task timed while no GPS points were kept: the task-data JSON is empty.
        new SqlOperation(app()).execSP("DELETE FROM work_order_task_gps_tab;", new String[]{});
        closeTask("4");
        assertTrue(ShadowToast.showedToast("Данные отсутствуют!"));
        // The close request stays at status "0", and no SEND_WORK_TASK_TIME request is queued, so
        // status returns null.
        assertEquals("0", status("WORK_ORDER_TASK_CLOSE"));
        assertNull(status("SEND_WORK_TASK_TIME"));
    }

    // ---- the way in: sign-in, order 40123 fetched, the date filter widened, the order row, a task row

    private static final byte[] PHOTO = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
    /**
     * The fixed bytes the fake camera and microphone write; uploads are compared with them byte
     * for byte.
     */
    private static final byte[] CLIP = {'#', '!', 'A', 'M', 'R', 4, 5};

    private void openTask(String name) throws Exception {
        // Signs in through startSignedIn and then takes the same path as the two-argument form.
        openTask(name, startSignedIn());
    }

    private void openTask(String name, Intent mainIntent) throws Exception {
        // External storage is set up so that DCIM paths exist for the photo and audio files.
        externalStorageAsOnPhone(Environment.DIRECTORY_DCIM);
        // The wider date filter lets the 2024 order show in the ACTIVE tab.
        showWorkOrdersSince2024();
        main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        queueOrder(main, "40123");
        assertTrue(fireQueueAlarm());
        // The order is ready once its WORK_ORDER request has status "2", meaning the passport and
        // its tasks are stored.
        waitFor("order 40123 fetched", () -> "2".equals(status("WORK_ORDER")));

        RecyclerView orders = workOrderTab(main, "ACTIVE").getView().findViewById(R.id.rv_work_order_active);
        click(orderRow(orders, "40123"));
        Intent toOrder = waitForStarted(main, WorkOrderDetailedActivity.class);
        order = Robolectric.buildActivity(WorkOrderDetailedActivity.class, toOrder).setup().get();

        // The row is found by text, and the tap goes to its name view.
        click(rowWith(order.findViewById(R.id.rv_work_order_task_list), name).findViewById(R.id.tv_work_order_task_list_name));
        // The task screen is started for a result, which is why Home can report back to the order
        // screen.
        orderToTask = shadowOf(order).getNextStartedActivityForResult().intent;
        assertEquals(WorkOrderDetailedTaskActivity.class.getName(), orderToTask.getComponent().getClassName());
        // setup runs create, start and resume on the task screen.
        taskCtl = Robolectric.buildActivity(WorkOrderDetailedTaskActivity.class, orderToTask).setup();
        task = taskCtl.get();
    }

    // ---- the timer screen and the location the device gives

    private WorkApplication openWork(int button) {
        // Pausing here and resuming in backToTask repeat the lifecycle Android runs while
        // WorkApplication covers the task screen.
        taskCtl.pause();
        click(task.findViewById(button));
        Intent next = shadowOf(task).getNextStartedActivity();
        assertEquals(WorkApplication.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(WorkApplication.class, next).setup().get();
    }

    private void backToTask() {
        taskCtl.resume();
    }

    private void runTimer() throws Exception {
        runTimer(openWork(R.id.btn_start_work_task));
    }

    /** The timer started from this screen and, a second later, finished, each with a GPS fix. */
    private void runTimer(WorkApplication start) throws Exception {
        fixGps(start, 51.1, 71.4);
        click(start.findViewById(R.id.btn_work_application_start_work));
        backToTask();
        // Over a second passes between start and finish, as in the first test.
        Thread.sleep(1100);
        WorkApplication finish = openWork(R.id.btn_finish_work_task);
        fixGps(finish, 51.3, 71.6);
        click(finish.findViewById(R.id.btn_work_application_start_work));
        backToTask();
    }

    /** The GPS button: the user allows location, and the device's last GPS fix is this one. */
    private void fixGps(Activity screen, double lat, double lon) throws Exception {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // With the network provider off and GPS on, the app's GPS button reads this last-known GPS
        // fix.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(lat, lon));
        click(screen.findViewById(R.id.btn_work_application_get_gps));
        // Grants the permission the button asked for, so the location read goes on.
        grantAsked(screen);
    }

    /** A new fix from the GPS receiver, far enough and late enough to pass any update filter. */
    private void fix(double lat, double lon) {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // The fix goes to the listeners registered on the manager, and idling delivers it.
        shadowOf(lm).simulateLocation(location(lat, lon));
        idle();
    }

    private Location location(double lat, double lon) {
        // Each call adds 2 minutes, and both the wall-clock time and the elapsed-realtime time (ms
        // × 1_000_000 ns) are moved ahead by the same offset.
        fixTime += 120_000;
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis() + fixTime);
        l.setElapsedRealtimeNanos((SystemClock.elapsedRealtime() + fixTime) * 1_000_000L);
        return l;
    }

    private String gpsTrack(String taskId) {
        StringBuilder sb = new StringBuilder();
        // Points are read in task_gps_id order and each one becomes "STATUS lat long", joined with
        // "|".
        for (Map<String, String> r : rows("SELECT * FROM work_order_task_gps_tab WHERE work_order_task_id=? ORDER BY task_gps_id", taskId)) {
            sb.append(sb.length() > 0 ? "|" : "").append(r.get("gps_status")).append(' ').append(r.get("lat")).append(' ').append(r.get("long"));
        }
        return sb.toString();
    }

    // ---- camera and microphone as the device gives them

    /** "Take photo": the camera writes the file at the app's URI and returns OK, or is cancelled. */
    private File shoot(ActivityMediaPhotos photos, boolean keep) throws Exception {
        // The row count before the shot lets the helper require exactly one new row and take the
        // newest one by task_photo_id as the file.
        int before = rows("SELECT * FROM work_order_task_photo_tab").size();
        // null content stands for a cancelled shot, so nothing is written.
        takePhoto(photos, keep ? PHOTO : null);
        if (!keep) {
            return null;
        }
        List<Map<String, String>> all = rows("SELECT * FROM work_order_task_photo_tab ORDER BY task_photo_id");
        assertEquals(before + 1, all.size());
        File f = new File(all.get(all.size() - 1).get("photo_url"));
        assertTrue(f.exists());
        return f;
    }

    // ---- people

    private static Intent found(String name, String what, String id) {
        // These are the extras the screens read from a SearchActivity result: name, what (EMPLOYEE
        // or WORKGROUP) and id.
        Intent data = new Intent();
        data.putExtra("name", name);
        data.putExtra("what", what);
        data.putExtra("id", id);
        return data;
    }

    /** A search button; SearchActivity answers as its list does on a long press. */
    private void search(int button, String name, String what, String id) {
        click(task.findViewById(button));
        ShadowActivity.IntentForResult req = shadowOf(task).getNextStartedActivityForResult();
        assertEquals(SearchActivity.class.getName(), req.intent.getComponent().getClassName());
        shadowOf(task).receiveResult(req.intent, Activity.RESULT_OK, found(name, what, id));
        // Idling runs the work the result handler posted before any rows are read.
        idle();
    }

    private String assignments() {
        StringBuilder sb = new StringBuilder();
        for (Map<String, String> r : rows("SELECT * FROM work_order_assignment_tab ORDER BY work_order_assignment_id")) {
            // StringBuilder.append of a null String writes "null", which is how an empty employee
            // or group column shows in the expected strings.
            sb.append(sb.length() > 0 ? "|" : "").append(r.get("employee_id")).append(' ').append(r.get("work_group_id"))
                    .append(' ').append(r.get("date_begin")).append(' ').append(r.get("date_end"));
        }
        return sb.toString();
    }

    private String forces() {
        StringBuilder sb = new StringBuilder();
        for (Map<String, String> r : rows("SELECT * FROM work_order_force_tab WHERE work_order_task_id=900001 ORDER BY work_force_id")) {
            sb.append(sb.length() > 0 ? "|" : "").append(r.get("employee_id")).append(' ').append(r.get("work_group_id"));
        }
        return sb.toString();
    }

    private View forceDialog() {
        idle();
        // The labour dialog is a platform DialogFragment, found by its tag in the task screen's
        // fragment manager.
        android.app.DialogFragment f = (android.app.DialogFragment) task.getFragmentManager().findFragmentByTag("TAG_DIALOG_FORCE_LIST");
        return f.getView();
    }

    /** The assignment row's edit dialog: both dates set to 04.05.2024, times kept, accepted. */
    private static void editDatesTo4May(View row) {
        click(row);
        Dialog edit = ShadowDialog.getLatestDialog();
        click(edit.findViewById(R.id.tv_dialog_work_order_assignment_date_start));
        // Month 4 is May (0-based), so the pickers give 04.05.2024.
        pickDate(2024, 4, 4);
        click(edit.findViewById(R.id.tv_dialog_work_order_assignment_date_end));
        pickDate(2024, 4, 4);
        click(edit.findViewById(R.id.btn_dialog_work_order_assignment_accept));
    }

    /** "Add date" in the labour dialog: today, with these hours. */
    private void addHours(View forceDialog, String hours) {
        click(forceDialog.findViewById(R.id.btn_dialog_work_order_force_add_time));
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.et_dialog_work_order_force_fact_cnt)).setText(hours);
        click(add.findViewById(R.id.btn_dialog_work_order_force_fact_accept));
        // The dialog is dismissed whether or not accept closed it, so a refused entry does not
        // stay on screen for the next call.
        add.dismiss();
        idle();
    }

    /** "Add date" in DialogTaskAssignment: 06.05.2024 from h1:m1 to h2:m2, set through the pickers. */
    private void addRange(View dialog, int h1, int m1, int h2, int m2) {
        click(dialog.findViewById(R.id.btn_dialog_work_task_assignment_add_date));
        Dialog add = ShadowDialog.getLatestDialog();
        click(add.findViewById(R.id.tv_dialog_work_order_assignment_date_start));
        pickDate(2024, 4, 6);
        click(add.findViewById(R.id.tv_dialog_work_order_assignment_time_start));
        pickTime(h1, m1);
        click(add.findViewById(R.id.tv_dialog_work_order_assignment_date_end));
        pickDate(2024, 4, 6);
        click(add.findViewById(R.id.tv_dialog_work_order_assignment_time_end));
        pickTime(h2, m2);
        click(add.findViewById(R.id.btn_dialog_work_order_assignment_accept));
    }

    /** Long press, then "Удалить" when the row offers it. */
    private static void longPressDelete(View row) {
        // If the long press shows no new menu, for example when the row refuses with a toast,
        // nothing is clicked.
        android.app.AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        row.performLongClick();
        idle();
        android.app.AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        if (menu != before) {
            shadowOf(menu).clickOnItem(0);
            idle();
        }
    }

    // ---- closing

    private void closeTask(String factCnt) {
        click(task.findViewById(R.id.btn_work_order_task_close));
        Dialog close = ShadowDialog.getLatestDialog();
        EditText fact = close.findViewById(R.id.dialog_input_work_order_finish_fact_cnt);
        fact.requestFocus();
        // The fact count is typed into the focused field before accept.
        fact.setText(factCnt);
        click(close.findViewById(R.id.btn_dialog_work_finish_accept));
        // An accepted close finishes the task screen.
        assertTrue(task.isFinishing());
    }

    // ---- small helpers

    private static android.app.Application application() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickTime(int hour, int minute) {
        TimePickerDialog p = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's time is set, and its positive button passes the time to the app's listener.
        p.updateTime(hour, minute);
        p.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static View rowWith(RecyclerView rv, String text) {
        // The rows are searched in order and the first one whose text contains the value is
        // returned; if none matches, the AssertionError names the text.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View r = item(rv, i);
            if (allText(r).contains(text)) {
                return r;
            }
        }
        throw new AssertionError("no row with " + text);
    }

    /** Status id of the newest request of a type, or null when none was queued. */
    private static String status(String code) {
        return lastRequest(code).get("status_id");
    }
}
