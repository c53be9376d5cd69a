/*
 * Robolectric tests that drive the analytics agent end to end. Events recorded through
 * UBTMobileAgent, a module log utility and an H5 bridge page are queued in memory, dumped into the
 * SQLite queue database, dispatched to the UbtCollector installed before each test, and looked up
 * there by event type and key. Tests run in name order against one shared agent, so later tests
 * inherit rows, settings and the crash handler from earlier ones. The helpers replay the agent's
 * timed steps synchronously, and await polls for steps that the agent still runs on its own
 * threads.
 */
package com.ctrip.ubt.mobile;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.ubt.mobile.common.DispatcherContext;
import com.ctrip.ubt.mobile.common.Message;
import com.ctrip.ubt.mobile.common.UBTData;
import com.ctrip.ubt.mobile.queue.LocalQueue;
import com.ctrip.ubt.mobile.service.CrashHandler;
import com.ctrip.ubt.mobile.service.QueueCleanService;
import com.ctrip.ubt.mobile.service.QueueStorageService;
import com.ctrip.ubt.mobile.service.SendDataState;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import ctrip.android.view.h5.plugin.H5BridgeHarness;
import ctrip.business.share.util.CTLocLogUtil;
import standin.UbtCollector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The agent is a process-wide singleton that starts once, as in the app: the first test starts it,
 * the last one ends it. Where the agent waits on its own timers (dump every 3 s, dispatch period,
 * crash report after 10 s), the tests run the same steps directly. Naming an extra instrumented
 * package (one that holds no class) gives this class a sandbox of its own, so no other test class
 * has started the agent before it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ctrip.ubt.mobile.test.sandbox")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UBTMobileAgentTest {
    /**
     * The default handler from before the agent started, put back after the last test.
     */
    private static Thread.UncaughtExceptionHandler jvmHandler;
    /**
     * getInstance hands every test instance the same agent, so each startAgent calls init on one
     * shared object.
     */
    private final UBTMobileAgent agent = UBTMobileAgent.getInstance();

    @BeforeClass
    public static void keepJvmHandler() {
        jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    /** The agent's CrashHandler ends the process when it has no handler to pass on to. */
    @AfterClass
    public static void restoreJvmHandler() {
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
    }

    @Before
    public void startAgent() throws Exception {
        // Stored settings: a long dispatch period keeps the dispatcher thread out of the tests' way.
        SharedPreferences.Editor stored = RuntimeEnvironment.getApplication().getSharedPreferences("ubt_settings", Context.MODE_PRIVATE).edit();
        // Each of the three network kinds gets a 600000 ms (ten-minute) period, so whichever type
        // Robolectric reports, no timed dispatch pass should run during a test.
        for (String network : new String[]{"WIFI", "CELLULAR_3G", "CELLULAR_2G"}) {
            stored.putString("DISPATCH_PERIOD_" + network, "600000");
        }
        // commit writes synchronously, so the values are stored before init reads them.
        stored.commit();
        // test1 waits for this value to show up in DispatcherContext, which proves that the
        // collector's config reached the agent.
        UbtCollector.settings.put("SESSION_EXPIRY", "1200000");
        UbtCollector.install();
        agent.init(RuntimeEnvironment.getApplication(), "9839", "12001234567890123456", true, Environment.PRD);
    }

    @After
    public void restoreSettings() {
        // Tests that set 503 to make sends fail rely on this reset, so a failed assertion does not
        // leave later sends failing.
        UbtCollector.status = 200;
    }

    @Test
    public void test1_initLoadsConfigAndStartsTheServices() throws Exception {
        await(() -> "1200000".equals(DispatcherContext.getInstance().getConfigString("SESSION_EXPIRY", "")));
        assertTrue(dispatcherThread().isAlive());
        assertTrue(QueueCleanService.getInstance().isStarted());
        assertNotNull(QueueStorageService.getInstance());
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        boolean receiverRegistered = false;
        // Any registered receiver whose filter includes CONNECTIVITY_ACTION satisfies the check.
        for (ShadowApplication.Wrapper wrapper : shadowOf((Application) RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            receiverRegistered |= wrapper.getIntentFilter().hasAction(ConnectivityManager.CONNECTIVITY_ACTION);
        }
        assertTrue(receiverRegistered);
    }

    @Test
    public void test2_eventsAreQueuedThenSentAndAcknowledged() throws Exception {
        agent.setGlobalVars(Collections.<String, Object>singletonMap("channel", "job2"));
        agent.startPageView("job2.page1");
        agent.trace("job2.trace", "traced");
        agent.sendMetric("job2.metric", 42, null);
        agent.sendEvent("click", "job2.button", "job2.category", null);
        agent.initDeltaMetric("job2.delta", 10);
        agent.sendDeltaMetric("job2.delta", 25, null);
        agent.startPageView("job2.page2");
        dumpLocalQueue();
        // Only rows whose stored data contains "job2." are counted, so rows left by earlier tests
        // do not change the figure.
        assertEquals(5, rowsLike("%job2.%"));

        dispatch();

        // The key sits at index 3 of a trace or metric body, at 4 of an action and at 2 of a page
        // view, and the checked value sits right after it.
        JSONArray trace = body("m_trace", 3, "job2.trace");
        assertEquals("traced", trace.getString(4));
        // Values from setGlobalVars travel in the package's env map rather than in the event body.
        assertEquals("job2", envOf("m_trace", "job2.trace").getString("channel"));
        assertEquals(42, body("m_metric", 3, "job2.metric").getDoubleValue(4), 0);
        // The delta metric reports the change from its initial value: 25 - 10 = 15.
        assertEquals(15, body("m_metric", 3, "job2.delta").getDoubleValue(4), 0);
        assertEquals("job2.category", body("m_action", 4, "job2.button").getString(5));
        assertEquals("job2.page1", body("m_pv", 2, "job2.page1").getString(2));
        assertEquals(0, rowsLike("%job2.%"));

        agent.trackMonitor("job2.monitor", 7, null);
        // The test neither dumps nor dispatches this monitor event, yet it must arrive, so the
        // test polls for it.
        await(() -> find("m_monitor", 3, "job2.monitor") != null);
    }

    @Test
    public void test2_failedSendKeepsRowsForTheNextPass() throws Exception {
        agent.trace("job2.failing", null);
        dumpLocalQueue();
        // With the collector answering 503 the send fails, and the row must stay in the database.
        UbtCollector.status = 503;
        dispatch();
        assertNull(find("m_trace", 3, "job2.failing"));
        assertEquals(1, rowsLike("%job2.failing%"));

        UbtCollector.status = 200;
        // A second send without loadData must deliver the row, so the batch that failed is still
        // held for sending.
        new SendDataState().process();
        assertNotNull(find("m_trace", 3, "job2.failing"));
        assertEquals(0, rowsLike("%job2.failing%"));
    }

    @Test
    public void test3_priority99GoesOutAtOnceOrWaitsInTheDatabase() throws Exception {
        // Priority 99 does not wait for the dump and dispatch helpers; the event arrives through
        // the agent's own threads, hence the poll.
        agent.trace("job3.realtime", null, (short) 99);
        await(() -> find("m_trace", 3, "job3.realtime") != null);

        UbtCollector.status = 503;
        agent.trace("job3.offline", null, (short) 99);
        agent.trackMonitor("job3.monitor", 1, null);
        // When the immediate send fails, the offline trace and the monitor both end up as database
        // rows for the next dispatch.
        await(() -> rowsLike("%job3.offline%") == 1 && rowsLike("%job3.monitor%") == 1);

        UbtCollector.status = 200;
        dispatch();
        assertNotNull(find("m_trace", 3, "job3.offline"));
        assertNotNull(find("m_monitor", 3, "job3.monitor"));
    }

    @Test
    public void test4_crashIsSavedThenReportedOnTheNextStart() throws Exception {
        // Runs the handler's work directly instead of throwing, so the test thread survives; one
        // report file is expected in crash_report.
        CrashHandler.getInstance().handleException(Thread.currentThread(), new IllegalStateException("job4 crash"));
        File reports = new File(DispatcherContext.getInstance().getContext().getFilesDir(), "crash_report");
        assertEquals(1, reports.listFiles().length);

        // What the start's timer runs 10 s after CrashHandler.init.
        Method send = CrashHandler.class.getDeclaredMethod("doSendCrashReport");
        send.setAccessible(true);
        // Sending moves the report out of its file: the folder empties, and the trace shows up at
        // the collector after a dump and dispatch.
        send.invoke(CrashHandler.getInstance());
        assertEquals(0, reports.listFiles().length);
        dumpLocalQueue();
        dispatch();

        JSONObject crash = body("m_trace", 3, "fx.ubt.mobile.appcrash").getJSONObject(4);
        assertEquals("java.lang.IllegalStateException: job4 crash", crash.getString("reason"));
        assertEquals(Thread.currentThread().getName(), crash.getString("threadName"));
        assertTrue(crash.getString("backtrace").contains("UBTMobileAgentTest"));
    }

    @Test
    public void test5_flowControlDropsEventsOverTheLimitAndReportsTheLoss() throws Exception {
        // The limit is 3 events per second, and it is reset in finally even if the loop throws.
        DispatcherContext.getInstance().updateConfig("EVENT_THRESHOLD_MAXPERSECOND", "3");
        try {
            for (int i = 0; i < 20; i++) {
                agent.trace("job5.flood", i);
            }
        } finally {
            DispatcherContext.getInstance().updateConfig("EVENT_THRESHOLD_MAXPERSECOND", "");
        }
        dumpLocalQueue();
        // The limit counts every event of the second, so some floods lose all 20: each event is
        // either queued or reported lost.
        int kept = rowsLike("%job5.flood%");
        assertTrue(kept < 20);
        // For example, if 3 floods are kept, 17 rows must carry drop_by_maxpersec.
        assertEquals(20 - kept, rowsLike("%fx.ubt.mobile.dataloss%drop_by_maxpersec%"));
    }

    @Test
    public void test5_queueCleanupRemovesExpiredRowsThenTrimsAFullDatabase() throws Exception {
        // Leftover events are dumped first, so they are already in the database when its size is
        // measured.
        dumpLocalQueue();
        // The two rows differ only in the 1 and 600000 arguments; after the 5 ms sleep the test
        // expects the first of them to count as expired.
        Producer.getInstance().addToDB("m_trace", (short) 4, "3", 1, Collections.singletonList(trace("job5.expired")));
        Producer.getInstance().addToDB("m_trace", (short) 4, "3", 600000, Collections.singletonList(trace("job5.fresh")));
        Thread.sleep(5);
        Runnable cleanTask = cleanTask();
        try {
            // 80% of the allowed size: expired rows go, nothing else.
            double kBytes = QueueStorageService.getInstance().getDBFileKBytes();
            // This sets a maximum of which the current size is 80%: 40 kB gives ceil(40 / 0.8) =
            // 50 kB, and at that level only expired rows go.
            setConfig("LOCALQUEUE_MAXSIZE", String.valueOf((int) Math.ceil(kBytes / 0.8)));
            cleanTask.run();
            assertEquals(0, rowsLike("%job5.expired%"));
            assertEquals(1, rowsLike("%job5.fresh%"));

            int before = rowsLike("%");
            // A 1 kB maximum forces trimming of a tenth of the rows, and at least one: 25 rows
            // drop to 23, and 5 rows drop to 4.
            setConfig("LOCALQUEUE_MAXSIZE", "1");
            cleanTask.run();
            assertEquals(before - Math.max(1, before / 10), rowsLike("%"));
        } finally {
            setConfig("LOCALQUEUE_MAXSIZE", "");
        }
    }

    @Test
    public void test2_moduleTraceByReflectionArrivesAtTheCollector() throws Exception {
        Map<String, String> dictionary = new HashMap<String, String>();
        dictionary.put("businessCode", "job2m");
        // The module utility reaches the agent by reflection; its dictionary arrives as the trace
        // body's map at index 4.
        CTLocLogUtil.logTrace("c_share_init", dictionary);
        dumpLocalQueue();
        dispatch();
        assertEquals("job2m", body("m_trace", 3, "c_share_init").getJSONObject(4).getString("businessCode"));
    }

    @Test
    public void test2_whatAPageRecordsArrivesAtTheCollector() throws Exception {
        // Finishing the load makes the page record a load-success trace and a local load-time
        // metric, and both are checked below.
        H5BridgeHarness page = new H5BridgeHarness("file:///data/data/ctrip.android.am/app_ctripwebapp/mkt/apps/index.html#job2");
        page.finishLoading();
        // Bridge calls take JSON written with single quotes; traceName becomes the key, and tags
        // becomes the body map.
        page.call("Business_a", "sendUBTTrace", "{'callback_tagname':'t','traceName':'job2.h5trace','tags':{'from':'page'}}");
        page.call("Business_a", "sendUBTMetrics", "{'callback_tagname':'m','metricsName':'job2.h5metric','numValue':3}");
        dumpLocalQueue();
        dispatch();
        // The recorded URL has from_native_page=1 appended after the fragment.
        assertTrue(body("m_trace", 3, "o_webview_load_success").getJSONObject(4).getString("url").endsWith("#job2?from_native_page=1"));
        assertNotNull(body("m_metric", 3, "o_load_local_h5_time"));
        assertEquals("page", body("m_trace", 3, "job2.h5trace").getJSONObject(4).getString("from"));
        assertEquals(3, body("m_metric", 3, "job2.h5metric").getDoubleValue(4), 0);
    }

    @Test
    public void test6_appTerminatedFlushesWhatIsQueued() throws Exception {
        agent.trace("job6.last", null);
        agent.appTerminated();
        // appTerminated sends the queued events without any help from the test and then stops the
        // dispatcher thread, so the test polls for both.
        await(() -> find("m_trace", 3, "job6.last") != null);
        await(() -> !dispatcherThread().isAlive());
    }

    /** What QueueDumpService does every 3 s. */
    private static void dumpLocalQueue() {
        List<Message> msgs = new ArrayList<Message>();
        // dump fills the list from the in-memory queue, and save writes it to the database, where
        // rowsLike can count it.
        LocalQueue.getInstance().dump(msgs);
        QueueStorageService.getInstance().save(msgs);
    }

    /** One Load_Queue and Send_Data turn of the Dispatcher, without the period's wait. */
    private static void dispatch() {
        // loadData reads database rows into the dispatcher, and process sends them and removes
        // them on success, as test2 asserts.
        DispatcherContext.getInstance().loadData();
        new SendDataState().process();
    }

    private static void setConfig(String key, String value) {
        DispatcherContext.getInstance().updateConfig(key, value);
    }

    private static Runnable cleanTask() throws Exception {
        // The task class is reached by reflection, with its constructor made accessible, so a test
        // can run one cleanup pass on demand.
        Constructor<?> task = Class.forName("com.ctrip.ubt.mobile.service.QueueCleanService$SpaceCleanTask")
                .getDeclaredConstructor(QueueCleanService.class);
        task.setAccessible(true);
        return (Runnable) task.newInstance(QueueCleanService.getInstance());
    }

    private static UBTData trace(String key) {
        UBTData data = new UBTData("m_trace", "3");
        // The body keeps the key at index 3, where find looks for a trace.
        data.putBody(new ArrayList<Object>(java.util.Arrays.<Object>asList(0, System.currentTimeMillis(), "page", key, null, 1)));
        return data;
    }

    /** Rows of the queue database whose stored event matches the LIKE pattern. */
    private static int rowsLike(String pattern) {
        File file = DispatcherContext.getInstance().getContext().getDatabasePath("ubt_queue.db");
        // The database is opened read-only on each call, so the count shows what is on disk at
        // that moment.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM queue_msg WHERE data LIKE ?", new String[]{pattern});
            cursor.moveToFirst();
            int count = cursor.getInt(0);
            cursor.close();
            return count;
        } finally {
            db.close();
        }
    }

    private static JSONArray find(String type, int index, String value) {
        for (JSONArray body : UbtCollector.bodies(type)) {
            if (value.equals(body.getString(index))) {
                return body;
            }
        }
        return null;
    }

    private static JSONArray body(String type, int index, String value) {
        JSONArray body = find(type, index, value);
        assertNotNull(type + " " + value + " not at the collector", body);
        return body;
    }

    /** The env map (last common field) of the package that carried the event. */
    private static JSONObject envOf(String type, String key) {
        for (JSONArray pkg : UbtCollector.packages()) {
            for (Object body : pkg.getJSONArray(2)) {
                // In a package, index 0 holds the header with the type first, index 1 the common
                // fields and index 2 the event bodies.
                if (type.equals(pkg.getJSONArray(0).getString(0)) && key.equals(((JSONArray) body).getString(3))) {
                    JSONArray common = pkg.getJSONArray(1);
                    return common.getJSONObject(common.size() - 1);
                }
            }
        }
        return null;
    }

    private static Thread dispatcherThread() {
        return ReflectionHelpers.getField(Dispatcher.getInstance(), "dispatcherThread");
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms for up to 30 s, then fails the test with "timed out".
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
