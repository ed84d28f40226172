/*
 * Checks sign-in from the Login screen against the harness's stub server: the online success path,
 * server-side rejection, local validation before any request, the unknown-sources refusal, and the
 * offline check against credentials stored by an earlier online sign-in. The assertions read
 * stored preferences, the user's SQLite database, toast texts, input-field errors, started
 * intents, and the requests the server recorded under each request type.
 */
package com.project.ad.mobility.view;

import static com.project.ad.mobility.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.project.ad.mobility.AppTestRunner;
import com.project.ad.mobility.R;
import com.project.ad.mobility.util.SharedPreferenceEditor;
import com.project.ad.mobility.view.navigation.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class SignInTest {
    /**
     * This is the toast text expected both for a server-side rejection and for an offline password
     * mismatch.
     */
    private static final String WRONG = "Неверный логин/пароль или подразделение";

    @Before
    public void setUp() throws Exception {
        startSignedOut();
    }

    @After
    public void tearDown() {
        stopServer();
    }

    /** Reads nothing from the server object, so it also runs against a server started apart (-Dstub.server.port). */
    @Test
    public void signInOnlineOpensWorkOrders() {
        Intent next = signIn("ivanov", "1234");
        assertEquals("navWorkOrder", next.getStringExtra("BACK_STACK"));
        // These values come from the server's answer and are written to preferences. The token and
        // the employee id happen to be the same value, 57.
        assertEquals("57", pref("token"));
        assertEquals("57", pref("employee_id"));
        assertEquals("Иванов Иван", pref("user_name"));
        assertEquals("24", pref("force_time_limit"));
        assertEquals("0021", pref("div_id"));
        assertEquals("true", pref("is_update_auth_ivanov"));
        assertEquals("true", pref("is_new_installed_main_ivanov"));

        // the server's script ran on the user's database, and the user row was written there
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath("ivanov.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        try {
            // The SCRIPT reply is checked by the table it created: one matching sqlite_master row.
            // The user row is checked by login together with token.
            assertEquals(1, count(db, "SELECT 1 FROM sqlite_master WHERE name = 'script_check_tab'"));
            assertEquals(1, count(db, "SELECT 1 FROM user_tab WHERE login = 'ivanov' AND token = '57'"));
        } finally {
            db.close();
        }
    }

    /** The server takes logins in any case; the answer signs in the login as typed. */
    @Test
    public void loginTypedWithCapitalsSignsIn() {
        // A login with a capital letter still reaches navWorkOrder, which is the same destination
        // as for the lower-case login.
        Intent next = signIn("Ivanov", "1234");
        assertEquals("navWorkOrder", next.getStringExtra("BACK_STACK"));
    }

    @Test
    public void wrongPasswordShowsTheServerError() {
        // The device id is fixed before sign-in so that the mobile_id sent in the form can be
        // compared with ANDROID_ID.
        setAndroidId();
        Login login = typeAndSignIn("ivanov", "9999");
        waitFor("the AUTH error", () -> WRONG.equals(ShadowToast.getTextOfLatestToast()));
        // The wait gives a wrongly continued sign-in time to send SCRIPT or start MainActivity
        // before those are checked.
        settle(300);
        assertEquals(0, server.received("SCRIPT").size());
        assertNull(started(login, MainActivity.class));
        assertEquals("false", pref("token"));

        assertEquals(1, server.received("AUTH").size());
        JsonObject auth = server.received("AUTH").get(0).getAsJsonObject("form");
        assertEquals("ivanov", auth.get("login").getAsString());
        assertEquals("0021", auth.get("div_id").getAsString());
        // The form also carries the app version, the is_new flag and the device id, and these are
        // checked field by field.
        assertEquals("1.0.8", auth.get("version").getAsString());
        assertEquals("1", auth.get("is_new").getAsString());
        assertEquals(ANDROID_ID, auth.get("mobile_id").getAsString());
    }

    @Test
    public void emptyFieldsAndNoDivisionStopBeforeTheServer() {
        // Each case stops at a different check. An empty login puts an error on the login field,
        // and an empty password puts an error only on the password field. A division preference
        // set to "false" shows a toast instead.
        Login login = typeAndSignIn("", "1234");
        assertEquals("Неверный логин", layout(login, R.id.input_layout_login).getError());

        login = typeAndSignIn("ivanov", "");
        assertNull(layout(login, R.id.input_layout_login).getError());
        assertEquals("Введите корректный пароль", layout(login, R.id.input_layout_password).getError());

        SharedPreferenceEditor.setToSharedPreference(app(), "div_id_pref_select", "false");
        login = typeAndSignIn("ivanov", "1234");
        assertEquals("Выберите Подразделение в Настройках", ShadowToast.getTextOfLatestToast());

        settle(300);
        // None of the three attempts above may reach the server.
        assertEquals(0, server.received("AUTH").size());
        assertNull(started(login, MainActivity.class));
    }

    @Test
    public void signInIsRefusedWithoutUnknownSources() {
        // Turning off installs from unknown sources makes Login show a dialog instead of signing
        // in. Its neutral button leads to the security settings.
        Settings.Secure.putInt(app().getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0);
        Login login = typeAndSignIn("ivanov", "1234");
        Dialog asked = ShadowDialog.getLatestDialog();
        assertTrue(asked.isShowing());
        click(((androidx.appcompat.app.AlertDialog) asked).getButton(androidx.appcompat.app.AlertDialog.BUTTON_NEUTRAL));
        assertNotNull(startedAction(login, Settings.ACTION_SECURITY_SETTINGS));

        settle(300);
        assertEquals(0, server.received("AUTH").size());
        assertNull(started(login, MainActivity.class));
    }

    @Test
    public void offlineSignInComparesTheStoredCredentials() {
        signIn("ivanov", "1234");
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes Login take the offline branch.
        shadowOf(cm).setActiveNetworkInfo(null);

        Login login = typeAndSignIn("ivanov", "0000");
        // Offline, a wrong password for a known user gives the same message as an online
        // rejection.
        assertEquals(WRONG, ShadowToast.getTextOfLatestToast());
        assertNull(started(login, MainActivity.class));

        // A user who has never signed in online cannot sign in offline.
        login = typeAndSignIn("petrov", "4321");
        assertEquals("Для первого входа требуется онлайн авторизация!", ShadowToast.getTextOfLatestToast());
        assertNull(started(login, MainActivity.class));

        login = typeAndSignIn("ivanov", "1234");
        assertEquals("Вход оффлайн", ShadowToast.getTextOfLatestToast());
        Intent next = started(login, MainActivity.class);
        assertEquals("navWorkOrder", next.getStringExtra("BACK_STACK"));
        // Only the first online sign-in reached the server. The three offline attempts sent no
        // AUTH.
        assertEquals(1, server.received("AUTH").size());
    }

    private static int count(SQLiteDatabase db, String sql) {
        Cursor c = db.rawQuery(sql, null);
        try {
            // Only the row count matters here, and the cursor is closed even if getCount throws.
            return c.getCount();
        } finally {
            c.close();
        }
    }

    private static TextInputLayout layout(Login login, int id) {
        return (TextInputLayout) login.findViewById(id);
    }

    private static Intent startedAction(Activity activity, String action) {
        Intent next;
        // Started intents are drained in order, and any skipped before a match are consumed and
        // lost to later checks.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (action.equals(next.getAction())) {
                return next;
            }
        }
        return null;
    }
}
