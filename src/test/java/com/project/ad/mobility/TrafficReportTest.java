/*
 * Signs a user in against the harness's fake server and checks that sign-in enqueues one unique
 * periodic job named send_traffic, repeating every twelve hours and only on a connected network.
 * The job is then run the way WorkManager would run it: the configured factory builds the worker
 * from the stored spec. Its upload is read back from the server, with the token, device id, app
 * version and six numeric traffic counters. A second run after the server stops must answer retry.
 */
package com.project.ad.mobility;

import static com.project.ad.mobility.AppHarness.*;
import static org.junit.Assert.*;

import androidx.work.Configuration;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.WorkInfo;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** MyWork, the 12-hourly traffic report that Login schedules. */
@RunWith(AppTestRunner.class)
public class TrafficReportTest {
    @Before
    public void setUp() throws Exception {
        startSignedOut();
    }

    @After
    public void tearDown() {
        stopServer();
    }

    @Test
    public void loginSchedulesTheTrafficReportAndItReachesTheServer() throws Exception {
        // the report sends the phone's ANDROID_ID as mobile_id
        setAndroidId();
        signIn("ivanov", "1234");
        WorkManagerImpl wm = WorkManagerImpl.getInstance(app());
        // Unique work under this name must hold exactly one entry, waiting in ENQUEUED.
        List<WorkInfo> work = wm.getWorkInfosForUniqueWork("send_traffic").get(10, TimeUnit.SECONDS);
        assertEquals(1, work.size());
        WorkInfo info = work.get(0);
        assertEquals(WorkInfo.State.ENQUEUED, info.getState());
        WorkSpec spec = CompletableFuture.supplyAsync(() -> wm.getWorkDatabase().workSpecDao().getWorkSpec(info.getId().toString()))
                .get(10, TimeUnit.SECONDS);
        assertEquals(TimeUnit.HOURS.toMillis(12), spec.intervalDuration);
        assertEquals(NetworkType.CONNECTED, spec.constraints.getRequiredNetworkType());

        // WorkManager's own run: the worker made by its factory from the stored spec, started on its executor
        Configuration config = wm.getConfiguration();
        // The parameters copy what WorkManager itself would pass: the spec's stored input, the
        // work's tags, a run attempt count of 0, and the configuration's executor and factory; the
        // two trailing nulls leave the progress and foreground updaters unset.
        WorkerParameters params = new WorkerParameters(info.getId(), spec.input, info.getTags(),
                new WorkerParameters.RuntimeExtras(), 0, config.getExecutor(), wm.getWorkTaskExecutor(),
                config.getWorkerFactory(), null, null);
        ListenableWorker worker = config.getWorkerFactory().createWorkerWithDefaultFallback(app(), spec.workerClassName, params);
        assertEquals(ListenableWorker.Result.success(), worker.startWork().get(10, TimeUnit.SECONDS));

        // Polls until the fake server has recorded exactly one SEND_TRAFFIC body, then checks that
        // body's fields.
        waitFor("SEND_TRAFFIC", () -> server.received("SEND_TRAFFIC").size() == 1);
        JsonObject sent = server.received("SEND_TRAFFIC").get(0);
        assertEquals("57", sent.get("token").getAsString());
        assertEquals(ANDROID_ID, sent.get("mobile_id").getAsString());
        JsonObject form = sent.getAsJsonObject("form");
        assertEquals("1.0.8", form.get("version").getAsString());
        // The counters arrive as a JSON string inside the form's json_param field, so it is parsed
        // a second time before each of the six keys is checked to hold a number.
        JsonObject stats = JsonParser.parseString(form.get("json_param").getAsString()).getAsJsonObject();
        for (String key : new String[]{"total_get_traffic", "total_send_traffic", "app_get_traffic", "app_send_traffic",
                "mobile_total_get_traffic", "mobile_total_send_traffic"}) {
            assertTrue(key, stats.get(key).getAsJsonPrimitive().isNumber());
        }

        // With the server unreachable the report failed, so WorkManager is asked to run it again.
        stopServer();
        // A new worker is built for the second run with the same parameters; Result.retry asks
        // WorkManager to run the work again under its backoff policy.
        worker = config.getWorkerFactory().createWorkerWithDefaultFallback(app(), spec.workerClassName, params);
        assertEquals(ListenableWorker.Result.retry(), worker.startWork().get(10, TimeUnit.SECONDS));
    }
}
