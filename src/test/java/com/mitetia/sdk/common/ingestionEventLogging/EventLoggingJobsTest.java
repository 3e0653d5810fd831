/*
 * Drives the SDK's event-logging path end to end under Robolectric: each test restarts the SDK as
 * a fresh process with a one-survey configuration, then waits for posts to reach an
 * IngestionServer routed on a local StubServer. Helpers read the SQL event store on the SDK's
 * SequentialExecutor, so reads queue behind the SDK's own writes, and they split posted payloads
 * into per-event JsonObjects. The retry test spans four restarts and rewrites the retry state
 * saved in SharedPreferences, so a saved backoff expires without waiting it out. setUp points the
 * event URL at the server, and tearDown resets process state before closing the server.
 */
package com.mitetia.sdk.common.ingestionEventLogging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Build;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitetia.sdk.CoreTestSupport;
import com.mitetia.sdk.ForeSee;
import com.mitetia.sdk.common.CoreContext;
import com.mitetia.sdk.common.environment.BaseEnvironment;
import com.mitetia.sdk.common.environment.StubUrls;
import com.mitetia.sdk.common.exception.CrashReporter;
import com.mitetia.sdk.common.ingestionEventLogging.model.Event;
import com.mitetia.sdk.common.ingestionEventLogging.model.SdkEvent;
import com.mitetia.sdk.common.ingestionEventLogging.persistence.SqlEventRepository;
import com.mitetia.sdk.common.ingestionEventLogging.publishing.IngestionPublisher;
import com.mitetia.sdk.common.threading.SequentialExecutor;
import com.mitetia.stubs.IngestionServer;
import com.mitetia.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The event jobs from the SDK's start, against the ingestion server's stand-in. A submission goes
 * out 15 s after the last logged event, so each run waits that long.
 */
@RunWith(RobolectricTestRunner.class)
public class EventLoggingJobsTest {

    /**
     * The only survey configured here is why the features event's feedback metric is expected to
     * be 1, and customer-1 is expected back as the payload's customerId.
     */
    static final String JSON = "{\"clientId\":\"client-1\",\"customerId\":\"customer-1\","
            + "\"feedback\":{\"feedbackSurveys\":[{\"name\":\"Support\",\"feedbackId\":\"feedback-1\"}]}}";

    private Application app;
    private StubServer server;
    /**
     * Records the bodies posted to /ingest; failWith makes it answer with an error status, and the
     * retry test calls failWith(0) to go back to accepting posts.
     */
    private final IngestionServer ingestion = new IngestionServer();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Without registered free space the repository refuses inserts, so no started event would
        // ever be stored or sent.
        EventLoggingRulesTest.haveFreeDiskSpace();
        server = new StubServer().route("POST", "/ingest", ingestion);
        // Each test starts aimed at the live local server; the retry test re-points the URL
        // between runs.
        pointIngestionAt(server.url());
    }

    @After
    public void tearDown() throws Exception {
        // The SDK's process-wide state is reset first, so the next test starts its SDK from
        // nothing.
        CoreTestSupport.newProcess();
        server.close();
    }

    private static void pointIngestionAt(String base) {
        StubUrls.point(BaseEnvironment.ConfigKey.FORESEE_EVENT_LOGGING_URL, base + "/ingest/events");
    }

    /** Starts the SDK as a host app's new process does. */
    private void startNewRun() throws Exception {
        CoreTestSupport.newProcess();
        ForeSee.startWithConfigurationJSON(app, JSON);
        // waitForSdk covers the start's queued work, but the first submission is still about 15 s
        // away, so callers poll with await afterwards.
        CoreTestSupport.waitForSdk();
    }

    private static void await(String what, Callable<Boolean> condition) throws Exception {
        // The condition is checked before the deadline, so one already true returns at once;
        // otherwise it polls every 200 ms for up to 40 s, well past the 15 s submission delay.
        for (long end = System.currentTimeMillis() + 40000; !condition.call(); Thread.sleep(200)) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
        }
    }

    /** The stored events, read on the SDK's queue as the SDK reads them. */
    private List<Event> stored() throws Exception {
        // Submitting the read to the same sequential queue places it after every write the SDK has
        // queued so far; the 10 s timeout fails the test instead of hanging it.
        return SequentialExecutor.getInstance()
                .submit(() -> ((SqlEventRepository) EventLogger.getRepository(app)).loadEvents())
                .get(10, TimeUnit.SECONDS);
    }

    /**
     * Returns the ID of the first stored event with this type and retry count, or null if none
     * matches; the retry test uses the count to tell one run's SDKStarted event from another's.
     */
    private String storedId(SdkEvent.EventType type, int retryCount) throws Exception {
        for (Event event : stored()) {
            if (event.getEventName() == type && event.getRetryCount() == retryCount) {
                return event.getID();
            }
        }
        return null;
    }

    /**
     * Copies each element of the payload's events array into a list of objects, keeping their
     * order.
     */
    private static List<JsonObject> events(JsonObject payload) {
        List<JsonObject> events = new ArrayList<>();
        for (JsonElement event : payload.getAsJsonArray("events")) {
            events.add(event.getAsJsonObject());
        }
        return events;
    }

    /**
     * Returns the first event whose name field equals the given name, or null when none does.
     */
    private static JsonObject named(JsonObject payload, String name) {
        for (JsonObject event : events(payload)) {
            if (name.equals(event.get("name").getAsString())) {
                return event;
            }
        }
        return null;
    }

    @Test
    public void afterAStartTheStartedAndFeaturesEventsReachTheServer() throws Exception {
        startNewRun();
        // Both start events are expected in the first payload, since they are logged together
        // before the delayed submission.
        await("a payload", () -> !ingestion.payloads().isEmpty());

        // Headers come from the first recorded request; the parsed body comes from the ingestion
        // handler's payload list.
        StubServer.Request post = server.requests().get(0);
        assertEquals("gzip", post.header("Content-Encoding"));
        assertEquals("application/json", post.header("Content-Type"));
        JsonObject payload = JsonParser.parseString(ingestion.payloads().get(0)).getAsJsonObject();
        assertEquals("customer-1", payload.get("customerId").getAsString());
        assertEquals(app.getPackageName(), payload.get("appId").getAsString());
        assertNotNull(payload.get("userId"));
        JsonObject device = payload.getAsJsonObject("deviceProfile");
        assertEquals("6.0.8", device.get("fs_sdkVersion").getAsString());
        assertEquals("in-app", device.get("fs_productType").getAsString());
        assertEquals("touchscreen", device.get("fs_pointingMethod").getAsString());
        assertEquals("Android", device.get("fs_os").getAsString());
        // The OS version and model are compared with Robolectric's Build values, not fixed
        // strings.
        assertEquals(Build.VERSION.RELEASE, device.get("fs_osVersion").getAsString());
        assertEquals(Build.MODEL, device.get("fs_modelName").getAsString());

        JsonObject started = named(payload, "fs_sdkStarted");
        assertNotNull(started);
        JsonObject features = named(payload, "fs_features");
        assertNotNull(features);
        assertEquals(1.0, features.getAsJsonObject("metrics").get("feedback").getAsDouble(), 0);
        // Every event in the payload must carry the ingestion session ID the core context holds
        // for this start.
        String session = CoreContext.getInstance().getEventIngestionSessionId();
        for (JsonObject event : events(payload)) {
            assertEquals(session, event.getAsJsonObject("data").get(Event.SESSION_ID_KEY).getAsString());
        }
    }

    /** The saved backoff interval passes, as elapsed time would move it. */
    private void letTheSavedBackoffPass() {
        // Rolls the saved last-failure time back by the saved retry interval plus one second.
        // Example: a failure saved at 100000 with a 30000 interval is rewritten to 69000, so at
        // time 100000 the 31000 elapsed exceed the interval. Mode 0 is private mode.
        SharedPreferences saved = app.getSharedPreferences(
                "com.mitetia.sdk.common.ingestionEventLogging.publishing.IngestionEventRetryParameters", 0);
        long failedAt = saved.getLong("LAST_FAILURE_ATTEMPT_TIME", 0);
        // A positive time proves a failure was saved, so there is a backoff to roll back.
        assertTrue(failedAt > 0);
        // commit writes synchronously, so the next start reads the rewritten time.
        saved.edit().putLong("LAST_FAILURE_ATTEMPT_TIME",
                failedAt - saved.getLong("NEXT_RETRY_INTERVAL_KEY", 0) - 1000).commit();
    }

    @Test
    public void eventsLoggedOfflineOrOnAServerErrorAreSentByTheNextSubmissionOnceTheSavedBackoffHasPassed() throws Exception {
        // Binding port 0 takes a free port; closing the socket at once leaves a port nothing
        // listens on, so the first run's post cannot connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            pointIngestionAt("http://127.0.0.1:" + closed.getLocalPort());
        }
        startNewRun();
        // After the failed post the first run's SDKStarted event is expected at retry count 1.
        await("the offline attempt", () -> storedId(SdkEvent.EventType.SDKStarted, 1) != null);
        String offline = storedId(SdkEvent.EventType.SDKStarted, 1);

        letTheSavedBackoffPass();
        pointIngestionAt(server.url());
        // Second run: the backoff is rolled back and the server answers 500, so the first event is
        // expected at count 2 and the new run's started event at count 1.
        ingestion.failWith(500);
        startNewRun();
        await("the server error", () -> storedId(SdkEvent.EventType.SDKStarted, 2) != null
                && storedId(SdkEvent.EventType.SDKStarted, 1) != null);
        // The event now at count 1 is the second run's, not the offline one.
        String serverError = storedId(SdkEvent.EventType.SDKStarted, 1);

        ingestion.failWith(0);
        // Third run: the backoff saved by the 500 is still fresh, so its started event stays at
        // count 0 and the publisher must not be scheduled.
        startNewRun();
        String held = storedId(SdkEvent.EventType.SDKStarted, 0);
        assertNotNull(held);
        // publisher is a private static field of EventLogger, reached by reflection.
        Field publisher = EventLogger.class.getDeclaredField("publisher");
        publisher.setAccessible(true);
        assertFalse(((IngestionPublisher) publisher.get(null)).isScheduled());

        // Fourth run: with that backoff rolled back too, one payload must carry all three held
        // events, matched by their IDs in the raw body.
        letTheSavedBackoffPass();
        startNewRun();
        await("a payload", () -> !ingestion.payloads().isEmpty());
        String sent = ingestion.payloads().get(0);
        assertTrue(sent.contains(offline));
        assertTrue(sent.contains(serverError));
        assertTrue(sent.contains(held));
        // A successful post is expected to remove the sent events from the store.
        await("the sent events to leave the database", () -> stored().isEmpty());
    }

    @Test
    public void anUncaughtExceptionInTheHostIsRecordedAndSent() throws Exception {
        startNewRun();
        // The SDK's CrashReporter must be the default handler after the start, so the host
        // thread's exception reaches it.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter);

        // The uncaught-exception handler runs on the dying thread, so join returns only after it
        // has run.
        Thread host = new Thread(() -> {
            throw new IllegalStateException("host crash");
        });
        host.start();
        host.join();
        // Queued SDK work finishes before the store is read for the recorded crash.
        CoreTestSupport.waitForSdk();
        assertNotNull(storedId(SdkEvent.EventType.UnhandledException, 0));

        await("a payload", () -> !ingestion.payloads().isEmpty());
        JsonObject crash = named(JsonParser.parseString(ingestion.payloads().get(0)).getAsJsonObject(),
                "fs_unhandledException");
        assertNotNull(crash);
        // The exception class is sent as a list-valued property, while the message appears inside
        // the trace string under data.
        assertEquals("java.lang.IllegalStateException",
                crash.getAsJsonObject("properties").getAsJsonArray("fs_exceptionClass").get(0).getAsString());
        assertTrue(crash.getAsJsonObject("data").get("fs_exceptionTrace").getAsString().contains("host crash"));
    }
}
