/*
 * Exercises the repair-request (job) screens end to end through the shared harness, which supplies
 * a signed-in MainActivity, a fake server and SQL reads of the app's database. Each test opens a
 * job from the job list section, fills or edits it, then either sends it or leaves it. It checks
 * both the local job_tab row and what the server received. Screens are never started for real:
 * each helper builds the next activity from the intent the previous one started, so the tests move
 * step by step through the same path a user would. The public static helpers at the end are shared
 * with the inventory tests.
 */
package com.project.ad.mobility.view.navigation.joblist;

import static com.project.ad.mobility.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.project.ad.mobility.AppTestRunner;
import com.project.ad.mobility.R;
import com.project.ad.mobility.view.media.ActivityMediaAudio;
import com.project.ad.mobility.view.media.ActivityMediaPhotos;
import com.project.ad.mobility.view.navigation.MainActivity;
import com.project.ad.mobility.view.search.SearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.Map;

@RunWith(AppTestRunner.class)
public class RepairRequestTest {
    /**
     * Signed-in main screen from setUp; every helper that opens a section or starts a job goes
     * through it.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Runs before sign-in, so storage is in place before any screen starts.
        externalStorageAsOnPhone(Environment.DIRECTORY_DCIM);
        main = openSignedIn();
        // Catalog sync has to finish before a test runs, because the equipment search below finds
        // INV-501 in that data.
        syncCatalogs(main, "Оборудование");
    }

    @After
    public void tearDown() {
        // Each test starts its own server through the harness, so it is stopped after every test.
        stopServer();
    }

    /** A new job goes out right after it is saved: the screen stays open until the server answers. */
    @Test
    public void newJobIsSavedAndSent() {
        // newJob already builds a fresh JobApplication with the name typed in.
        JobApplication job = newJob("Течь по валу");
        ((EditText) job.findViewById(R.id.input_job_desc)).setText("Подтекает сальник");
        ((Spinner) job.findViewById(R.id.spinner_job_priority)).setSelection(1);
        // Opens SearchActivity for a result; pickFromSearch completes that round trip and delivers
        // the chosen row back to this job.
        click(job.findViewById(R.id.btn_search_job_equipment));
        pickFromSearch(job, "INV-501");
        assertEquals("Насос центробежный Н-1", ((EditText) job.findViewById(R.id.input_job_equip)).getText().toString());

        // Sending does not close the screen straight away, and it does not go back to MainActivity
        // either, as the two asserts below check.
        job.findViewById(R.id.btn_job_list_send_to_server).performClick();
        assertFalse(job.isFinishing());
        // started() empties the started-activity queue as it checks, so later checks only see
        // intents started after this point.
        assertFalse(started(MainActivity.class));

        // The send date is written only once the server has answered, so its presence marks that
        // SEND_JOB went through.
        waitFor("SEND_JOB stored", () -> value("SELECT job_send_date FROM job_tab") != null);
        Map<String, String> row = rows("SELECT * FROM job_tab").get(0);
        JsonObject sent = server.received("SEND_JOB").get(0);
        JsonObject json = sent.getAsJsonObject("json");
        // The id the server received is the one generated for the local row, so both sides refer
        // to the same job.
        assertEquals(row.get("job_id"), json.get("job_id").getAsString());
        assertEquals("Течь по валу", json.get("job_name").getAsString());
        assertEquals("Подтекает сальник", json.get("job_desc").getAsString());
        assertEquals("501", json.get("equipment_id").getAsString());
        // Spinner position 1 is sent and stored as priority 2; row priority_id below shows the
        // same value.
        assertEquals(2, json.get("priority").getAsInt());
        assertEquals("501", row.get("equipment_id"));
        assertEquals("2", row.get("priority_id"));
        // no media: each list goes as the temp.txt placeholder, which the server does not keep
        assertEquals(2, sent.getAsJsonArray("files").size());
        assertTrue(server.files("job").isEmpty());
        // The screen finishes only after the answer, while it stayed open right after the click.
        assertTrue(job.isFinishing());
    }

    /** A saved job opened from the list takes photos and a recording; a deleted photo stays out of the upload. */
    @Test
    public void savedJobIsSentWithPhotosAndAudio() throws Exception {
        JobApplication first = newJob("Замена подшипника");
        // Saving from the menu closes the screen, leaving one row in job_tab, whose id the later
        // queries filter on.
        shadowOf(first).clickMenuItem(R.id.job_app_save);
        assertTrue(first.isFinishing());
        String jobId = value("SELECT job_id FROM job_tab");

        // Taps the first row of the job list, which is the job just saved.
        JobApplication job = openFromList(R.id.nav_job_list, R.id.rv_job_list, JobApplication.class);
        click(job.findViewById(R.id.btn_job_application_add_image));
        ActivityMediaPhotos photos = startedScreen(job, ActivityMediaPhotos.class);
        // Only the first photo's bytes are kept, because the second is deleted before the upload.
        byte[] kept = photo(photos, "first");
        photo(photos, "second");
        assertEquals("2", value("SELECT count(*) FROM job_photo_tab WHERE job_id='" + jobId + "'"));

        // opened again, the second photo is deleted by a long press
        photos = Robolectric.buildActivity(ActivityMediaPhotos.class, photos.getIntent()).setup().get();
        // The photos screen is rebuilt from its own intent, so the grid is reloaded from the
        // database.
        RecyclerView grid = photos.findViewById(R.id.rv_media_photo);
        // Long-pressing index 1 removes one photo; the upload check below shows the first photo's
        // bytes survived.
        item(grid, 1).findViewById(R.id.img_item_job_app_image).performLongClick();
        // Item 0 of the long-press menu deletes the photo; the count drops from 2 to 1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("1", value("SELECT count(*) FROM job_photo_tab WHERE job_id='" + jobId + "'"));

        click(job.findViewById(R.id.btn_job_application_add_audio));
        // Any bytes stand in for the recording, because the upload check compares content only.
        byte[] voice = "3GP job".getBytes(StandardCharsets.UTF_8);
        recordAudio(startedScreen(job, ActivityMediaAudio.class), voice);

        click(job.findViewById(R.id.btn_job_list_send_to_server));
        waitFor("SEND_JOB stored", () -> value("SELECT job_send_date FROM job_tab") != null);
        assertEquals(jobId, server.received("SEND_JOB").get(0).getAsJsonObject("json").get("job_id").getAsString());
        Map<String, byte[]> files = server.files("job");
        // One photo and one recording: the deleted photo is not uploaded, and no placeholder is
        // stored either.
        assertEquals(2, files.size());
        // Stored file keys start with the job id and a slash and end with the media type's
        // extension.
        assertTrue(containsBytes(files, jobId + "/", ".png", kept));
        assertTrue(containsBytes(files, jobId + "/", ".3gp", voice));
    }

    /** Leaving an edited job with "Да" saves it and reopens the job list, where a long press deletes it. */
    @Test
    public void editedJobReturnsToListWhereLongPressDeletes() {
        JobApplication first = newJob("Осмотр");
        shadowOf(first).clickMenuItem(R.id.job_app_save);

        JobApplication job = openFromList(R.id.nav_job_list, R.id.rv_job_list, JobApplication.class);
        assertEquals("Осмотр", ((EditText) job.findViewById(R.id.input_job_name)).getText().toString());
        ((EditText) job.findViewById(R.id.input_job_name)).setText("Осмотр насоса");
        // Going back from an edited job asks for confirmation; the positive button saves and
        // returns.
        job.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent back = waitForStarted(job, MainActivity.class);
        // The returning intent carries BACK_STACK so MainActivity reopens the job list section.
        assertEquals("navJobList", back.getStringExtra("BACK_STACK"));
        assertEquals("Осмотр насоса", value("SELECT job_name FROM job_tab"));

        // MainActivity is built from that returning intent to check which section it shows.
        MainActivity list = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_job_list);
        assertTrue(allText(item(rv, 0)).contains("Осмотр насоса"));
        item(rv, 0).performLongClick();
        // Entry 0 of the long-press menu deletes the job, both from the table and from the
        // adapter.
        chooseItem(0);
        assertEquals("0", value("SELECT count(*) FROM job_tab"));
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    /** A new job left with "Да" is saved under an id of its own. */
    @Test
    public void newJobLeftWithYesIsSaved() {
        JobApplication job = newJob("Осмотр");
        job.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForStarted(job, MainActivity.class);
        // The filter on job_id shows the row got an id even though the job was never saved from
        // the menu.
        assertEquals("Осмотр", value("SELECT job_name FROM job_tab WHERE job_id IS NOT NULL"));
    }

    /**
     * Opens the job list, taps add and builds JobApplication from the intent MainActivity started.
     * Only the name is filled.
     */
    private JobApplication newJob(String name) {
        open(main, R.id.nav_job_list);
        click(main.findViewById(R.id.fab_job_list_add));
        JobApplication job = Robolectric.buildActivity(JobApplication.class, waitForStarted(main, JobApplication.class))
                .setup().get();
        ((EditText) job.findViewById(R.id.input_job_name)).setText(name);
        return job;
    }

    /**
     * Opens a section of main, taps the first row of the given list and builds the screen it
     * started.
     */
    private <T extends Activity> T openFromList(int section, int list, Class<T> screen) {
        open(main, section);
        click(item(main.findViewById(list), 0));
        return Robolectric.buildActivity(screen, waitForStarted(main, screen)).setup().get();
    }

    // ---- shared with the inventory tests: search, started screens, photos

    /** Takes the SearchActivity the caller started, searches, long-presses the first row and hands the result back. */
    public static void pickFromSearch(Activity caller, String text) {
        // Finds the SearchActivity request among those the caller started for a result.
        ShadowActivity.IntentForResult started = nextForResult(caller, SearchActivity.class);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started.intent).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText(text);
        click(search.findViewById(R.id.btn_search_find));
        RecyclerView rv = search.findViewById(R.id.rv_search_result);
        // Exactly one hit is expected, so the long press below picks that row.
        assertEquals(1, rv.getAdapter().getItemCount());
        item(rv, 0).performLongClick();
        assertTrue(search.isFinishing());
        // Caller and search are built separately, so the search result is passed back to the
        // caller by hand.
        shadowOf(caller).receiveResult(started.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // Runs the main-looper work queued by onActivityResult before the caller's fields are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drains the started screens; true if one of them is this one. */
    public static boolean started(Class<?> screen) {
        boolean found = false;
        Intent next;
        // Keeps looping after a match so that the whole queue is emptied. Intents with no
        // component never match.
        while ((next = shadowOf((android.app.Application) app()).getNextStartedActivity()) != null) {
            found |= next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName());
        }
        return found;
    }

    /** Taps an entry of the latest (appcompat) item list dialog. */
    public static void chooseItem(int position) {
        // The cast assumes an appcompat AlertDialog; a platform dialog here would throw
        // ClassCastException.
        ListView lv = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // A fresh item view is built for the position because performItemClick needs a view to
        // pass to the listener.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static ShadowActivity.IntentForResult nextForResult(Activity caller, Class<?> screen) {
        ShadowActivity.IntentForResult started;
        // Requests for other screens are read and dropped on the way, so a second call will not
        // see them again.
        while ((started = shadowOf(caller).getNextStartedActivityForResult()) != null) {
            if (started.intent.getComponent() != null && screen.getName().equals(started.intent.getComponent().getClassName())) {
                return started;
            }
        }
        // Running out of queued requests means the screen was never asked for.
        throw new AssertionError("not started: " + screen.getSimpleName());
    }

    public static <T extends Activity> T startedScreen(Activity caller, Class<T> screen) {
        // waitForStarted gives the intent the caller started, and the screen is built from it.
        return Robolectric.buildActivity(screen, waitForStarted(caller, screen)).setup().get();
    }

    /** "Снять фото": the camera writes a picture to EXTRA_OUTPUT, a Uri of the app's FileProvider. */
    public static byte[] photo(ActivityMediaPhotos photos, String content) throws Exception {
        // The content is text marked as PNG, so a stored file can be matched to its photo byte for
        // byte.
        byte[] picture = ("PNG " + content).getBytes(StandardCharsets.UTF_8);
        // Checks that the camera was given a Uri from the app's own FileProvider.
        assertEquals("com.project.ad.mobility.provider", takePhoto(photos, picture).getAuthority());
        return picture;
    }

    /**
     * The key prefix, the key suffix and the content must all match on the same entry. An empty
     * map gives false.
     */
    public static boolean containsBytes(Map<String, byte[]> files, String prefix, String suffix, byte[] data) {
        for (Map.Entry<String, byte[]> e : files.entrySet()) {
            if (e.getKey().startsWith(prefix) && e.getKey().endsWith(suffix) && java.util.Arrays.equals(data, e.getValue())) {
                return true;
            }
        }
        return false;
    }

}
