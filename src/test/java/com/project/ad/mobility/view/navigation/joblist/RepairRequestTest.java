package com.project.ad.mobility.view.navigation.joblist;

import static com.project.ad.mobility.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.impl.WorkManagerImpl;

import com.google.gson.JsonObject;
import com.project.ad.mobility.AppTestRunner;
import com.project.ad.mobility.R;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.view.media.ActivityMediaAudio;
import com.project.ad.mobility.view.media.ActivityMediaPhotos;
import com.project.ad.mobility.view.navigation.MainActivity;
import com.project.ad.mobility.view.navigation.NavSync;
import com.project.ad.mobility.view.search.SearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

@RunWith(AppTestRunner.class)
public class RepairRequestTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        oneExternalStorage();
        main = Robolectric.buildActivity(MainActivity.class, startSignedIn()).setup().get();
        syncEquipment(main);
    }

    @After
    public void tearDown() throws Exception {
        stopServer();
        resetWorkManager();
    }

    /** A new job goes out right after it is saved: the screen stays open until the server answers (jobs.md §5a-13). */
    @Test
    public void newJobIsSavedAndSent() {
        JobApplication job = newJob("Течь по валу");
        ((EditText) job.findViewById(R.id.input_job_desc)).setText("Подтекает сальник");
        ((Spinner) job.findViewById(R.id.spinner_job_priority)).setSelection(1);
        click(job.findViewById(R.id.btn_search_job_equipment));
        pickFromSearch(job, "INV-501");
        assertEquals("Насос центробежный Н-1", ((EditText) job.findViewById(R.id.input_job_equip)).getText().toString());

        job.findViewById(R.id.btn_job_list_send_to_server).performClick();
        assertFalse(job.isFinishing());
        assertFalse(started(MainActivity.class));

        waitFor("SEND_JOB stored", () -> value("SELECT job_send_date FROM job_tab") != null);
        Map<String, String> row = rows("SELECT * FROM job_tab").get(0);
        JsonObject sent = server.received("SEND_JOB").get(0);
        JsonObject json = sent.getAsJsonObject("json");
        assertEquals(row.get("job_id"), json.get("job_id").getAsString());
        assertEquals("Течь по валу", json.get("job_name").getAsString());
        assertEquals("Подтекает сальник", json.get("job_desc").getAsString());
        assertEquals("501", json.get("equipment_id").getAsString());
        assertEquals(2, json.get("priority").getAsInt());
        assertEquals("501", row.get("equipment_id"));
        assertEquals("2", row.get("priority_id"));
        // no media: each list goes as the temp.txt placeholder, which the server does not keep
        assertEquals(2, sent.getAsJsonArray("files").size());
        assertTrue(server.files("job").isEmpty());
        assertTrue(job.isFinishing());
    }

    /** A saved job opened from the list takes photos and a recording; a deleted photo stays out of the upload. */
    @Test
    public void savedJobIsSentWithPhotosAndAudio() throws Exception {
        JobApplication first = newJob("Замена подшипника");
        shadowOf(first).clickMenuItem(R.id.job_app_save);
        assertTrue(first.isFinishing());
        String jobId = value("SELECT job_id FROM job_tab");

        JobApplication job = openFromList(R.id.nav_job_list, R.id.rv_job_list, JobApplication.class);
        click(job.findViewById(R.id.btn_job_application_add_image));
        ActivityMediaPhotos photos = startedScreen(job, ActivityMediaPhotos.class);
        byte[] kept = takePhoto(photos, "first");
        takePhoto(photos, "second");
        assertEquals("2", value("SELECT count(*) FROM job_photo_tab WHERE job_id='" + jobId + "'"));

        // opened again, the second photo is deleted by a long press
        photos = Robolectric.buildActivity(ActivityMediaPhotos.class, photos.getIntent()).setup().get();
        RecyclerView grid = photos.findViewById(R.id.rv_media_photo);
        item(grid, 1).findViewById(R.id.img_item_job_app_image).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("1", value("SELECT count(*) FROM job_photo_tab WHERE job_id='" + jobId + "'"));

        click(job.findViewById(R.id.btn_job_application_add_audio));
        byte[] voice = recordAudio(startedScreen(job, ActivityMediaAudio.class));

        click(job.findViewById(R.id.btn_job_list_send_to_server));
        waitFor("SEND_JOB stored", () -> value("SELECT job_send_date FROM job_tab") != null);
        assertEquals(jobId, server.received("SEND_JOB").get(0).getAsJsonObject("json").get("job_id").getAsString());
        Map<String, byte[]> files = server.files("job");
        assertEquals(2, files.size());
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
        job.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent back = waitForStarted(job, MainActivity.class);
        assertEquals("navJobList", back.getStringExtra("BACK_STACK"));
        assertEquals("Осмотр насоса", value("SELECT job_name FROM job_tab"));

        MainActivity list = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_job_list);
        assertTrue(text(item(rv, 0)).contains("Осмотр насоса"));
        item(rv, 0).performLongClick();
        chooseItem(0);
        assertEquals("0", value("SELECT count(*) FROM job_tab"));
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    private JobApplication newJob(String name) {
        open(main, R.id.nav_job_list);
        click(main.findViewById(R.id.fab_job_list_add));
        JobApplication job = Robolectric.buildActivity(JobApplication.class, waitForStarted(main, JobApplication.class))
                .setup().get();
        ((EditText) job.findViewById(R.id.input_job_name)).setText(name);
        return job;
    }

    private <T extends Activity> T openFromList(int section, int list, Class<T> screen) {
        open(main, section);
        click(item(main.findViewById(list), 0));
        return Robolectric.buildActivity(screen, waitForStarted(main, screen)).setup().get();
    }

    // ---- shared with the inventory tests: the device's part (sync, search, camera, microphone)

    public static void resetWorkManager() throws Exception {
        // AppTestRunner initializes WorkManager before every test; its singleton outlives the test.
        for (String name : new String[]{"sDelegatedInstance", "sDefaultInstance"}) {
            Field f = WorkManagerImpl.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        // FileProvider keeps each authority's roots statically; each test has its own storage directory.
        Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** On a phone the public DCIM folder lies inside the external storage that FileProvider's external-path names. */
    public static void oneExternalStorage() {
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile().toPath());
    }

    public static void open(MainActivity main, int item) {
        shadowOf(main).clickMenuItem(item);
        settle(50);
    }

    /** The EQUIPMENT catalogue as the user syncs it in NavSync. */
    public static void syncEquipment(MainActivity main) {
        open(main, R.id.nav_sync);
        NavSync sync = (NavSync) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        ListView lv = sync.getView().findViewById(R.id.lv_catalogs);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            if (text(row).contains("Оборудование")) {
                click(checkBox(row));
            }
        }
        String before = value("SELECT count(*) FROM request_tab WHERE status_id=2");
        click(sync.getView().findViewById(R.id.btn_sync_selected_catalogs));
        waitFor("EQUIPMENT synced", () -> !before.equals(value("SELECT count(*) FROM request_tab WHERE status_id=2")));
    }

    /** Takes the SearchActivity the caller started, searches, long-presses the first row and hands the result back. */
    public static void pickFromSearch(Activity caller, String text) {
        ShadowActivity.IntentForResult started = nextForResult(caller, SearchActivity.class);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started.intent).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText(text);
        click(search.findViewById(R.id.btn_search_find));
        RecyclerView rv = search.findViewById(R.id.rv_search_result);
        assertEquals(1, rv.getAdapter().getItemCount());
        item(rv, 0).performLongClick();
        assertTrue(search.isFinishing());
        shadowOf(caller).receiveResult(started.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drains the started screens; true if one of them is this one. */
    public static boolean started(Class<?> screen) {
        boolean found = false;
        Intent next;
        while ((next = shadowOf((android.app.Application) app()).getNextStartedActivity()) != null) {
            found |= next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName());
        }
        return found;
    }

    /** Taps an entry of the latest (appcompat) item list dialog. */
    public static void chooseItem(int position) {
        ListView lv = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static ShadowActivity.IntentForResult nextForResult(Activity caller, Class<?> screen) {
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(caller).getNextStartedActivityForResult()) != null) {
            if (started.intent.getComponent() != null && screen.getName().equals(started.intent.getComponent().getClassName())) {
                return started;
            }
        }
        throw new AssertionError("not started: " + screen.getSimpleName());
    }

    public static <T extends Activity> T startedScreen(Activity caller, Class<T> screen) {
        return Robolectric.buildActivity(screen, waitForStarted(caller, screen)).setup().get();
    }

    /** The user allows what the screen asked for; the answer comes back the way the system delivers it. */
    public static void grantAsked(Activity activity) throws Exception {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        Intent answer = new Intent("android.content.pm.action.REQUEST_PERMISSIONS")
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", granted);
        java.lang.reflect.Method dispatch = Activity.class.getDeclaredMethod("dispatchRequestPermissionsResult", int.class, Intent.class);
        dispatch.setAccessible(true);
        dispatch.invoke(activity, asked.requestCode, answer);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** "Снять фото": the camera permission is granted and the camera writes a picture to EXTRA_OUTPUT. */
    public static byte[] takePhoto(ActivityMediaPhotos photos, String content) throws Exception {
        click(photos.findViewById(R.id.btn_media_photo_add));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        grantAsked(photos);
        Intent camera = shadowOf(photos).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        byte[] picture = ("PNG " + content).getBytes(StandardCharsets.UTF_8);
        // the file behind the content Uri, by provider_paths' external-path "external_files" -> "."
        Uri uri = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.project.ad.mobility.provider", uri.getAuthority());
        File target = new File(Environment.getExternalStorageDirectory(), uri.getPath().substring("/external_files/".length()));
        try (OutputStream out = new FileOutputStream(target)) {
            out.write(picture);
        }
        shadowOf(photos).receiveResult(camera, Activity.RESULT_OK, null);
        return picture;
    }

    /** Record, stop, accept: the microphone permission is granted and the recorder fills the file. */
    public static byte[] recordAudio(ActivityMediaAudio audio) throws Exception {
        shadowOf(audio.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(audio.findViewById(R.id.btn_media_audio_record));
        click(audio.findViewById(R.id.btn_media_audio_record));
        Dialog dialog = ShadowDialog.getLatestDialog();
        String path = ((EditText) dialog.findViewById(R.id.et_dialog_single_row_input)).getText().toString();
        byte[] sound = ("3GP " + path).getBytes(StandardCharsets.UTF_8);
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(sound);
        }
        click(dialog.findViewById(R.id.btn_dialog_single_row_accept));
        return sound;
    }

    public static boolean containsBytes(Map<String, byte[]> files, String prefix, String suffix, byte[] data) {
        for (Map.Entry<String, byte[]> e : files.entrySet()) {
            if (e.getKey().startsWith(prefix) && e.getKey().endsWith(suffix) && java.util.Arrays.equals(data, e.getValue())) {
                return true;
            }
        }
        return false;
    }

    /** The row view at a position, after a layout pass. */
    public static View item(RecyclerView rv, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(text(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    private static CheckBox checkBox(View v) {
        if (v instanceof CheckBox) {
            return (CheckBox) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            CheckBox c = checkBox(((ViewGroup) v).getChildAt(i));
            if (c != null) {
                return c;
            }
        }
        return null;
    }

    public static List<Map<String, String>> rows(String query) {
        return new SqlOperation(app()).readSP(query);
    }

    public static String value(String query) {
        List<Map<String, String>> rows = rows(query);
        return rows.isEmpty() ? null : rows.get(0).values().iterator().next();
    }
}
