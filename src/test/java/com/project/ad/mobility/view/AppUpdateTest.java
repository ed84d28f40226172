/*
 * Checks the app-update path in two ways: a server that reports a newer app version at sign-in,
 * and the Login menu's APK download item. Each test first drives the Login screen until it asks
 * for storage permission with request code 10. It then hands off to grantStorageAndRunDownload,
 * which grants the permission, runs the DownloadService that was started, and records the APK
 * file's state whenever an install is requested. The assertions afterwards check that the update
 * replaced sign-in and did not complete it.
 */
package com.project.ad.mobility.view;

import static com.project.ad.mobility.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;

import com.project.ad.mobility.AppTestRunner;
import com.project.ad.mobility.R;
import com.project.ad.mobility.util.download.DownloadService;
import com.project.ad.mobility.view.navigation.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The version gate at sign-in and the Login menu's "download APK": DownloadService fetches the APK and asks to install it. */
@RunWith(AppTestRunner.class)
public class AppUpdateTest {
    @Before
    public void setUp() throws Exception {
        startSignedOut();
        // The download lands in the public Downloads directory, so external storage is prepared
        // with that directory before any test runs.
        externalStorageAsOnPhone(Environment.DIRECTORY_DOWNLOADS);
    }

    @After
    public void tearDown() {
        stopServer();
    }

    @Test
    public void newerServerVersionDownloadsTheApkInsteadOfSigningIn() throws Exception {
        // The server's data is changed while holding the server's lock, and only the version
        // property is overridden for this test.
        synchronized (server) {
            server.data().addProperty("app_version", "109");
        }
        Login login = typeAndSignIn("ivanov", "1234");
        // The storage request carries code 10, and grantStorageAndRunDownload asserts that same
        // code when it answers the request.
        waitFor("the storage permission request", () -> shadowOf(login).getLastRequestedPermission().requestCode == 10);

        List<String> atInstall = grantStorageAndRunDownload(login);
        // Exactly one install request must be seen, and at that moment the file must hold every
        // byte of the reference APK with no descriptor still open on it.
        assertEquals(Collections.singletonList("complete and closed"), atInstall);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(100, progress.getProgress());

        // The wait gives any sign-in work that was wrongly still running time to show up. The
        // checks below then confirm that no SCRIPT request was made, that no token or update flag
        // was stored, and that MainActivity was never started.
        settle(300);
        assertEquals(0, server.received("SCRIPT").size());
        assertEquals("false", pref("token"));
        assertEquals("false", pref("is_update_auth_ivanov"));
        Intent next;
        // This drains every activity the screen started. A started intent without a component
        // compares as the text "null", so it passes the check.
        while ((next = shadowOf(login).getNextStartedActivity()) != null) {
            assertNotEquals(MainActivity.class.getName(), String.valueOf(next.getComponent() == null ? null : next.getComponent().getClassName()));
        }
    }

    @Test
    public void menuDownloadApkFetchesTheApk() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // The menu item opens a confirmation dialog, and the permission request only follows after
        // confirm().
        shadowOf(login).clickMenuItem(R.id.menu_download_apk);
        confirm();

        assertEquals(Collections.singletonList("complete and closed"), grantStorageAndRunDownload(login));
        // The menu path downloads without ever authenticating.
        assertEquals(0, server.received("AUTH").size());
    }

    /**
     * Grants the storage permission the screen asked for as the system would, runs the DownloadService it started
     * and returns what the APK file looked like each time an install was asked for.
     */
    private static List<String> grantStorageAndRunDownload(Login login) throws IOException {
        ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
        // The request code must match the one Login checks in onRequestPermissionsResult.
        // Otherwise the callback below would not start the download.
        assertEquals(10, asked.requestCode);
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(android.Manifest.permission.WRITE_EXTERNAL_STORAGE));
        shadowOf(login.getApplication()).grantPermissions(asked.requestedPermissions);
        // A zero-filled array marks each result as PERMISSION_GRANTED, because that constant is 0.
        login.onRequestPermissionsResult(10, asked.requestedPermissions, new int[asked.requestedPermissions.length]);

        Intent service = null;
        Intent next;
        // Every started service is drained, and the last DownloadService intent is kept so that it
        // can be replayed by hand below.
        while ((next = shadowOf(login.getApplication()).getNextStartedService()) != null) {
            if (DownloadService.class.getName().equals(next.getComponent().getClassName())) {
                service = next;
            }
        }
        assertNotNull("DownloadService started", service);

        // These are the reference bytes the stub server serves. The downloaded file must end up
        // identical to them.
        byte[] apk = Files.readAllBytes(Paths.get("stubs/server/Mobility.apk"));
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Mobility.apk");
        List<String> atInstall = new ArrayList<>();
        Instrumentation.ActivityMonitor monitor = new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Intent intent) {
                // Only install intents are sampled. The file's state is captured at the moment the
                // service asks for installation, not afterwards.
                if (Intent.ACTION_INSTALL_PACKAGE.equals(intent.getAction())) {
                    atInstall.add(state(file, apk));
                }
                // Returning null lets the start go ahead as normal, so the intent still reaches
                // the started-activity queue checked below.
                return null;
            }
        };
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        instrumentation.addMonitor(monitor);
        try {
            // The IntentService runs synchronously on this thread. The finally block removes the
            // monitor even if the handler throws, so it cannot leak into later tests.
            Robolectric.buildIntentService(DownloadService.class, service).create().handleIntent().destroy();
        } finally {
            instrumentation.removeMonitor(monitor);
        }
        // Work the service posted to the main looper, such as progress updates, runs only when the
        // looper is idled.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(1, server.received("DOWNLOAD_APP").size());
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        Intent install;
        // Activities started before the install are skipped until the install intent is found.
        do {
            install = shadowOf(login.getApplication()).getNextStartedActivity();
        } while (!Intent.ACTION_INSTALL_PACKAGE.equals(install.getAction()));
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent points at a content URI from the app's file provider, not at a raw
        // file path.
        assertEquals("com.project.ad.mobility.provider", install.getData().getAuthority());
        return atInstall;
    }

    /**
     * The result is one of four strings: "incomplete" when the bytes differ from the expected APK,
     * "still open" when a descriptor of this process still links to the file, "complete and
     * closed" otherwise, or the text of any I/O error. For example, a half-written download gives
     * "incomplete".
     */
    private static String state(File file, byte[] expected) {
        try {
            if (!Arrays.equals(expected, Files.readAllBytes(file.toPath()))) {
                return "incomplete";
            }
            // The path is resolved to its real form because the links under /proc/self/fd hold
            // resolved paths, and a plain path might not compare equal to them.
            Path real = file.toPath().toRealPath();
            // On Linux each entry here is a symbolic link from one of this process's open
            // descriptors to its target. A link pointing at the APK means some stream, in the app
            // or in the test, has not been closed yet.
            try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
                for (Path fd : fds) {
                    try {
                        if (Files.readSymbolicLink(fd).equals(real)) {
                            return "still open";
                        }
                    } catch (IOException gone) {
                        // the descriptor of the listing itself
                    }
                }
            }
            return "complete and closed";
        } catch (IOException e) {
            return e.toString();
        }
    }
}
