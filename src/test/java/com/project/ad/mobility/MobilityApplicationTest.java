package com.project.ad.mobility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.acra.ACRA;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class MobilityApplicationTest {
    @Test
    public void applicationStartsWithAcraConfigured() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MobilityApplication);
        assertTrue(ACRA.INSTANCE.isInitialised());
        assertEquals("false", ACRA.getErrorReporter().getCustomData("login"));
    }
}
