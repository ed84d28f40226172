/*
 * Checks that the application under test starts with crash reporting ready, then forces one silent
 * report and reads the single file it leaves in the approved-reports directory: its JSON must
 * carry the custom login flag and the app version name, but no log output or preference dump.
 */
package com.project.ad.mobility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.acra.ACRA;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(AppTestRunner.class)
public class MobilityApplicationTest {
    @Test
    public void applicationStartsWithAcraConfigured() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MobilityApplication);
        assertTrue(ACRA.INSTANCE.isInitialised());

        // A report holds the configured fields only, with the user's custom data.
        ACRA.getErrorReporter().handleSilentException(new RuntimeException("probe"));
        // File.listFiles gives null when the directory does not exist, so a report that was never
        // written fails here as a null pointer, not as a count mismatch.
        File[] reports = RuntimeEnvironment.getApplication().getDir("ACRA-approved", 0).listFiles();
        assertEquals(1, reports.length);
        JSONObject report = new JSONObject(new String(Files.readAllBytes(reports[0].toPath()), "UTF-8"));
        assertEquals("false", report.getJSONObject("CUSTOM_DATA").getString("login"));
        assertTrue(report.has("APP_VERSION_NAME"));
        assertFalse(report.has("LOGCAT"));
        assertFalse(report.has("SHARED_PREFERENCES"));
    }
}
