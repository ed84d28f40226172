package com.project.ad.mobility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.project.ad.mobility.alarm.AlarmManagerBroadcastReceiver;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.util.SharedPreferenceEditor;
import com.project.ad.mobility.view.Login;
import com.project.ad.mobility.view.media.ActivityMediaAudio;
import com.project.ad.mobility.view.media.ActivityMediaPhotos;
import com.project.ad.mobility.view.navigation.MainActivity;
import com.project.ad.mobility.view.navigation.NavSync;
import com.project.ad.mobility.view.navigation.workordertab.WorkOrderTabFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.MaintenanceServer;

/** What the tests share: the replacement server, the user's settings, waiting for replies, and alarms firing. */
public final class AppHarness {
    public static MaintenanceServer server;
    public static int port;

    private AppHarness() {
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the replacement server on a free loopback port, or uses the one given with -Dstub.server.port. */
    public static MaintenanceServer startServer() throws IOException {
        String given = System.getProperty("stub.server.port");
        if (given != null && !given.isEmpty()) {
            server = null;
            port = Integer.parseInt(given);
        } else {
            server = new MaintenanceServer(Paths.get("stubs/server/seed.json"));
            port = server.start(0);
        }
        return server;
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** What a user sets in the settings: the main server at this machine's port over http, and a division. */
    public static void pointAppAtServer(String divId) {
        Context c = app();
        SharedPreferenceEditor.setToSharedPreference(c, "SERVER", "main_server");
        SharedPreferenceEditor.setToSharedPreference(c, "HOST", "127.0.0.1");
        SharedPreferenceEditor.setToSharedPreference(c, "HOST_MAIN", "127.0.0.1");
        SharedPreferenceEditor.setToSharedPreference(c, "PORT", String.valueOf(port));
        SharedPreferenceEditor.setToSharedPreference(c, "PORT_MAIN", String.valueOf(port));
        SharedPreferenceEditor.setToSharedPreference(c, "PROTOCOL", "http");
        SharedPreferenceEditor.setToSharedPreference(c, "div_id_pref_select", divId);
    }

    /** The device setting that sign-in checks, turned on as the user would in the settings. */
    public static void allowUnknownSources() {
        Settings.Secure.putInt(app().getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 1);
    }

    /** Idles the main looper until the condition holds (replies arrive on OkHttp's threads), at most 20 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets the main looper and the network settle for a moment, for checks that something did not happen. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fires the queue's next scheduled alarm as Android would; false when none is armed. */
    public static boolean fireQueueAlarm() throws Exception {
        AlarmManager am = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm next = shadowOf(am).peekNextScheduledAlarm();
        if (next == null) {
            return false;
        }
        am.cancel(next.operation);
        if (!forQueue(next)) {
            return false;
        }
        next.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    /** An alarm aimed at the queue's receiver is scheduled (WorkManager keeps alarms of its own). */
    public static boolean queueAlarmArmed() {
        AlarmManager am = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            if (forQueue(a)) {
                return true;
            }
        }
        return false;
    }

    private static boolean forQueue(ShadowAlarmManager.ScheduledAlarm alarm) {
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        return intent.getComponent() != null
                && AlarmManagerBroadcastReceiver.class.getName().equals(intent.getComponent().getClassName());
    }

    /** Waits until the activity starts the given screen (permission requests and the like are passed over). */
    public static Intent waitForStarted(Activity activity, Class<?> screen) {
        Intent[] found = new Intent[1];
        waitFor(screen.getSimpleName(), () -> (found[0] = started(activity, screen)) != null);
        return found[0];
    }

    /** The first screen of that class the activity has started since the last look, or null. */
    public static Intent started(Activity activity, Class<?> screen) {
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    /** A fresh Login screen with the name and password typed and "sign in" pressed. */
    public static Login typeAndSignIn(String login, String password) {
        Login activity = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) activity.findViewById(R.id.input_login)).setText(login);
        ((EditText) activity.findViewById(R.id.input_password)).setText(password);
        click(activity.findViewById(R.id.button_signIn));
        return activity;
    }

    /** Signs in through view.Login as a user does (server, settings and device set up first) and returns the MainActivity intent. */
    public static Intent signIn(String login, String password) {
        return waitForStarted(typeAndSignIn(login, password), MainActivity.class);
    }

    /** The device before sign-in: the server, the user's settings (division 0021) and unknown sources allowed. */
    public static void startSignedOut() throws IOException {
        startServer();
        pointAppAtServer("0021");
        allowUnknownSources();
    }

    /** The usual start of a job: the server, the user's settings, and a signed-in ivanov (division 0021). */
    public static Intent startSignedIn() throws IOException {
        startSignedOut();
        return signIn("ivanov", "1234");
    }

    /** Signed in as ivanov and MainActivity opened with the intent sign-in gave it. */
    public static MainActivity openSignedIn() throws IOException {
        return Robolectric.buildActivity(MainActivity.class, startSignedIn()).setup().get();
    }

    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- the device's part a phone always has

    /** A phone always has its ANDROID_ID (sent as mobile_id); this one. */
    public static final String ANDROID_ID = "9774d56d682e549c";

    public static void setAndroidId() {
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
    }

    /**
     * On a phone the public folders (DCIM, Download, ...) lie inside the external storage that FileProvider's
     * external-path names. FileProvider keeps each authority's roots statically for the life of the process, and each
     * test is a fresh process with storage of its own, so its cache is emptied first.
     */
    public static void externalStorageAsOnPhone(String publicFolder) throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(publicFolder).getParentFile().toPath());
    }

    /** The user allows what the screen asked for last; the answer comes back the way the system delivers it. */
    public static void grantAsked(Activity activity) throws ReflectiveOperationException {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        Intent answer = new Intent("android.content.pm.action.REQUEST_PERMISSIONS")
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", granted);
        java.lang.reflect.Method dispatch = Activity.class.getDeclaredMethod("dispatchRequestPermissionsResult", int.class, Intent.class);
        dispatch.setAccessible(true);
        dispatch.invoke(activity, asked.requestCode, answer);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * "Take photo" on the media screen: the camera permission allowed as asked, then the camera writes the picture at
     * EXTRA_OUTPUT and answers OK, or is cancelled when picture is null. Returns the Uri the camera was given.
     */
    public static Uri takePhoto(ActivityMediaPhotos photos, byte[] picture) throws Exception {
        click(photos.findViewById(R.id.btn_media_photo_add));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        grantAsked(photos);
        Intent camera = shadowOf(photos).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri uri = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (picture != null) {
            // the file behind the provider's Uri (provider_paths' external-path "." under its name)
            File target = new File(Environment.getExternalStorageDirectory(), uri.getPath().replaceFirst("^/[^/]+/", ""));
            try (OutputStream out = new FileOutputStream(target)) {
                out.write(picture);
            }
        }
        shadowOf(photos).receiveResult(camera, picture != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        return uri;
    }

    /** Record, stop, keep: the microphone allowed, and the recorder fills the file at the path the app set (the shadow writes nothing). */
    public static File recordAudio(ActivityMediaAudio audio, byte[] sound) throws IOException {
        shadowOf(audio.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(audio.findViewById(R.id.btn_media_audio_record));
        click(audio.findViewById(R.id.btn_media_audio_record));
        Dialog keep = ShadowDialog.getLatestDialog();
        File file = new File(((EditText) keep.findViewById(R.id.et_dialog_single_row_input)).getText().toString());
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(sound);
        }
        click(keep.findViewById(R.id.btn_dialog_single_row_accept));
        return file;
    }

    // ---- the app's own steps, as the user takes them

    public static String pref(String key) {
        return SharedPreferenceEditor.getFromSharedPreference(app(), key);
    }

    /** The work-order list's dates as its filter dialog stores them (dd.MM.yyyy): from 01.01.2024, the seed's year, to a year ahead. */
    public static void showWorkOrdersSince2024() {
        SharedPreferenceEditor.setToSharedPreference(app(), "work_order_date_begin", "01.01.2024");
        SharedPreferenceEditor.setToSharedPreference(app(), "work_order_date_end",
                new java.text.SimpleDateFormat("dd.MM.yyyy").format(new java.util.Date(System.currentTimeMillis() + 366L * 24 * 3600 * 1000)));
    }

    /** A menu item of the screen, then a moment for what it loads. */
    public static void menu(Activity activity, int item) {
        shadowOf(activity).clickMenuItem(item);
        settle(50);
    }

    /** A section of MainActivity's menu, returned as shown. */
    public static Fragment open(MainActivity main, int item) {
        menu(main, item);
        return section(main);
    }

    public static Fragment section(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /** "Да" in the app's latest confirmation dialog. */
    public static void confirm() {
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** The date picker shown last, set (month from 0 as DatePicker counts) and accepted. */
    public static void pickDate(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * Catalogues through NavSync, as the user syncs them before working: the rows showing these names ticked, or all
     * when none is named; waits until every catalogue request is answered SUCCESS.
     */
    public static NavSync syncCatalogs(MainActivity main, String... names) {
        NavSync sync = (NavSync) open(main, R.id.nav_sync);
        if (names.length == 0) {
            click(sync.getView().findViewById(R.id.catalog_cb_all));
        }
        ListView lv = sync.getView().findViewById(R.id.lv_catalogs);
        for (String name : names) {
            for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                View row = lv.getAdapter().getView(i, null, lv);
                if (allText(row).contains(name)) {
                    click(find(row, CheckBox.class));
                }
            }
        }
        click(sync.getView().findViewById(R.id.btn_sync_selected_catalogs));
        String dict = "SELECT count(*) FROM request_tab t JOIN request_type_tab y ON t.request_type_id = y.request_type_id"
                + " WHERE y.group_name = 'DICT'";
        waitFor("catalogues", () -> !"0".equals(value(dict)) && "0".equals(value(dict + " AND t.status_id <> 2")));
        return sync;
    }

    /** Work-order menu "get one" with a code; waits until its WORK_ORDER request is queued. */
    public static void queueOrder(MainActivity main, String code) {
        menu(main, R.id.action_work_order_get_one);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_work_order_get_one)).setText(code);
        click(dialog.findViewById(R.id.btn_dialog_work_order_get_one_accept));
        waitFor("WORK_ORDER queued", () -> value("SELECT 1 FROM request_tab t JOIN request_type_tab y"
                + " ON t.request_type_id = y.request_type_id WHERE y.request_type_code = 'WORK_ORDER'"
                + " AND t.work_order_id = ? AND t.status_id = 0", code) != null);
    }

    /** The work-order tab of that name (ACTIVE, FINISHED, UNPLANNED) in MainActivity's work-order section. */
    public static WorkOrderTabFragment workOrderTab(MainActivity main, String tabName) {
        for (Fragment f : section(main).getChildFragmentManager().getFragments()) {
            if (f instanceof WorkOrderTabFragment && tabName.equals(f.getArguments().getString("tabName"))) {
                return (WorkOrderTabFragment) f;
            }
        }
        throw new AssertionError("no tab " + tabName);
    }

    /** The row of a work-order list whose title shows this code, or null. */
    public static View orderRow(RecyclerView rv, String code) {
        layout(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_work_order_active_title)).getText().toString().startsWith("№ " + code)) {
                return row;
            }
        }
        return null;
    }

    // ---- views

    /** A layout pass on a phone-wide, tall screen, so that the rows of a list are there to look at. */
    public static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 8000);
    }

    /** The row view at a position, after a layout pass. */
    public static View item(RecyclerView rv, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        layout(rv);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of a TextView in the row. */
    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The text of a TextView on the screen. */
    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The first view of that type in the tree, depth first, or null. */
    public static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Every text in the tree, depth first, each followed by '|'. */
    public static String allText(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('|');
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(allText(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    // ---- the user's database and the server's data

    public static List<Map<String, String>> rows(String query, String... args) {
        return new SqlOperation(app()).readSP(query, args);
    }

    /** The first column of the first row, or null when there is none. */
    public static String value(String query, String... args) {
        List<Map<String, String>> rows = rows(query, args);
        return rows.isEmpty() ? null : rows.get(0).values().iterator().next();
    }

    /** The newest request_tab row of a request type; empty when none was queued. */
    public static Map<String, String> lastRequest(String code) {
        return new SqlOperation(app()).getSP("SELECT t.* FROM request_tab t JOIN request_type_tab y ON t.request_type_id"
                + " = y.request_type_id WHERE y.request_type_code = ? ORDER BY t.request_id DESC LIMIT 1", new String[]{code});
    }

    /** The object of a server array whose key has this id (callers hold the server's lock where it may change). */
    public static JsonObject byId(JsonArray array, String key, long id) {
        for (JsonElement e : array) {
            if (e.getAsJsonObject().get(key).getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no " + key + " " + id);
    }
}
