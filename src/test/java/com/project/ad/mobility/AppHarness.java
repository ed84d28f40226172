package com.project.ad.mobility;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.project.ad.mobility.alarm.AlarmManagerBroadcastReceiver;
import com.project.ad.mobility.util.SharedPreferenceEditor;
import com.project.ad.mobility.view.Login;
import com.project.ad.mobility.view.navigation.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.IOException;
import java.nio.file.Paths;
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
        Intent intent = shadowOf(next.operation).getSavedIntent();
        if (!AlarmManagerBroadcastReceiver.class.getName().equals(intent.getComponent().getClassName())) {
            return false;
        }
        next.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    /** Waits until the activity starts the given screen (permission requests and the like are passed over). */
    public static Intent waitForStarted(Activity activity, Class<?> screen) {
        Intent[] found = new Intent[1];
        waitFor(screen.getSimpleName(), () -> {
            Intent next;
            while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Signs in through view.Login as a user does (server, settings and device set up first) and returns the MainActivity intent. */
    public static Intent signIn(String login, String password) {
        Login activity = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) activity.findViewById(R.id.input_login)).setText(login);
        ((EditText) activity.findViewById(R.id.input_password)).setText(password);
        click(activity.findViewById(R.id.button_signIn));
        return waitForStarted(activity, MainActivity.class);
    }

    /** The usual start of a job: the server, the user's settings, and a signed-in ivanov (division 0021). */
    public static Intent startSignedIn() throws IOException {
        startServer();
        pointAppAtServer("0021");
        allowUnknownSources();
        return signIn("ivanov", "1234");
    }

    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
