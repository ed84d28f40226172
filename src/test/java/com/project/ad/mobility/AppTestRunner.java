package com.project.ad.mobility;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.google.firebase.FirebaseApp;

import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.TestLifecycle;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The host's part that a phone does and Robolectric does not: a default uncaught-exception handler before the
 * Application attaches (ACRA needs one), and the manifest's WorkManager and Firebase providers started at launch.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        }
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return ProvidersLifecycle.class;
    }

    public static class ProvidersLifecycle extends DefaultTestLifecycle {
        @Override
        public void beforeTest(Method method) {
            super.beforeTest(method);
            // A singleton of an earlier test in this sandbox would refuse a second initialize.
            try {
                for (String name : new String[]{"sDelegatedInstance", "sDefaultInstance"}) {
                    Field f = WorkManagerImpl.class.getDeclaredField(name);
                    f.setAccessible(true);
                    f.set(null, null);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            WorkManager.initialize(RuntimeEnvironment.getApplication(), new Configuration.Builder().build());
            FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        }
    }
}
