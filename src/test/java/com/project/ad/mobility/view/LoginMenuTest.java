/*
 * Checks the Login screen's menu items by clicking them as a user would and then inspecting stored
 * preferences, databases, started intents and dialogs. The settings test edits preferences through
 * the real preference list rows with tap and type, then signs in to show that the server request
 * uses them. The location test reads the screen's private latitude and longitude fields by
 * reflection and checks the tracker unregisters its listener on destroy.
 */
package com.project.ad.mobility.view;

import static com.project.ad.mobility.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.project.ad.mobility.AppTestRunner;
import com.project.ad.mobility.R;
import com.project.ad.mobility.util.SharedPreferenceEditor;
import com.project.ad.mobility.view.settings.HostSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The Login menu: settings, delete all data, exit, get location. */
@RunWith(AppTestRunner.class)
public class LoginMenuTest {
    @Before
    public void setUp() throws Exception {
        startSignedOut();
    }

    @After
    public void tearDown() {
        stopServer();
    }

    @Test
    public void settingsPointTheAppAtTheServer() {
        // Preferences are cleared first so the settings screen starts from its defaults, not from
        // values the harness stored.
        SharedPreferenceEditor.clearSharedPreference(app());
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        shadowOf(login).clickMenuItem(R.id.host_id);
        // The settings activity is rebuilt from the intent Login started, so any extras Login
        // passed to it are kept.
        Intent open = waitForStarted(login, HostSettings.class);
        HostSettings settings = Robolectric.buildActivity(HostSettings.class, open).setup().get();
        // The preference fragment is attached in a transaction that is only committed once the
        // main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragment prefs = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.settings_fame);

        // The order follows the screen: choose the main server, then host, port and protocol, then
        // the division checkboxes.
        tap(prefs, "pref_main_server");
        type(prefs, "host_id", "127.0.0.1");
        type(prefs, "port_id", String.valueOf(port));
        tap(prefs, "protocol_id");
        tap(prefs, "user_pref_div_id_3");
        tap(prefs, "user_pref_div_id_2");

        assertEquals("main_server", pref("SERVER"));
        assertEquals("127.0.0.1", pref("HOST"));
        assertEquals("127.0.0.1", pref("HOST_MAIN"));
        assertEquals(String.valueOf(port), pref("PORT"));
        assertEquals(String.valueOf(port), pref("PORT_MAIN"));
        assertEquals("http", pref("PROTOCOL"));
        // After the third division box is tapped and then the second, the selected division value
        // reads "0021" and the third box ends up unchecked.
        assertEquals("0021", pref("div_id_pref_select"));
        assertFalse(((android.preference.CheckBoxPreference) prefs.findPreference("user_pref_div_id_3")).isChecked());
        settings.onBackPressed();

        // Signing in afterwards shows that the edited host and port reach the harness's server,
        // and that the chosen division is sent in the AUTH form.
        assertEquals("navWorkOrder", signIn("ivanov", "1234").getStringExtra("BACK_STACK"));
        assertEquals("0021", server.received("AUTH").get(0).getAsJsonObject("form").get("div_id").getAsString());
    }

    @Test
    public void deleteAllDataClearsSettingsAndDatabases() {
        signIn("ivanov", "1234");
        // A successful sign-in leaves the user's database file behind, which the delete action
        // must remove.
        assertTrue(app().getDatabasePath("ivanov.db").exists());

        Login login = Robolectric.buildActivity(Login.class).setup().get();
        shadowOf(login).clickMenuItem(R.id.menu_delete_database);
        confirm();

        // Both the user database and the app database must be gone, and the token, update flag and
        // division preferences must be reset to "false".
        assertEquals("Данные удалены", ShadowToast.getTextOfLatestToast());
        assertEquals("false", pref("token"));
        assertEquals("false", pref("is_update_auth_ivanov"));
        assertEquals("false", pref("div_id_pref_select"));
        assertFalse(app().getDatabasePath("ivanov.db").exists());
        assertFalse(app().getDatabasePath("mobility.db").exists());
    }

    @Test
    public void exitFinishesAndGoesHome() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        shadowOf(login).clickMenuItem(R.id.menu_exit);
        // Exit finishes Login and also starts the home screen. The loop skips any other started
        // intents until it reaches ACTION_MAIN.
        assertTrue(login.isFinishing());
        Intent next;
        do {
            next = shadowOf(login).getNextStartedActivity();
        } while (!Intent.ACTION_MAIN.equals(next.getAction()));
        assertTrue(next.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void getLocationTakesTheDeviceFix() throws Exception {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // With both providers off, the first menu click shows the GPS settings dialog instead of
        // reading a location.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        ActivityController<Login> screen = Robolectric.buildActivity(Login.class).setup();
        Login login = screen.get();
        shadowOf(login).clickMenuItem(R.id.menu_get_location);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Настройки GPS", shadowOf(alert).getTitle().toString());

        // For the second click, permissions are granted, GPS is enabled and a fix is simulated, so
        // the screen can take the last known device location.
        shadowOf(login.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(55.75);
        fix.setLongitude(37.62);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        shadowOf(login).clickMenuItem(R.id.menu_get_location);

        // Login keeps these coordinates in private fields, so they are read by reflection. The
        // values are compared with a tolerance of 1e-9.
        assertEquals(55.75, (Double) field(login, "latitude"), 1e-9);
        assertEquals(37.62, (Double) field(login, "longitude"), 1e-9);

        // closed before a fresh fix came: the screen's tracker no longer listens
        screen.destroy();
        // After destroy, no location listener must remain registered with the shadow
        // LocationManager.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself. A field declared in a
        // superclass would throw NoSuchFieldException here.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Taps the preference's row in the settings list, as the user does. */
    private static void tap(PreferenceFragment prefs, String key) {
        // The row is found by identity between the adapter item and the Preference, since the list
        // rows wrap the Preference objects.
        Preference pref = prefs.findPreference(key);
        ListView list = (ListView) prefs.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == pref) {
                // performItemClick goes through the list's item click listener, which is the path
                // a preference uses to react to a tap.
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                // Clicks and dialogs post work to the main looper, and that work has to run before
                // the next step reads the result.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // A key with no visible row fails the test instead of being silently skipped.
        fail("no row for " + key);
    }

    /** Opens a text setting, types the value and presses OK. */
    private static void type(PreferenceFragment prefs, String key, String value) {
        // Tapping an EditTextPreference opens its dialog, so getDialog() returns that dialog only
        // after this tap.
        tap(prefs, key);
        EditTextPreference pref = (EditTextPreference) prefs.findPreference(key);
        pref.getEditText().setText(value);
        ((AlertDialog) pref.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The OK handler stores the text, and idling lets the resulting preference writes and
        // dialog dismissal finish.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
