/*
 * Checks, with no network, the rules EventLogger applies to stored events and to the backoff. Each
 * test builds a fresh process with the stub configuration and a new SqlEventRepository handed to
 * EventLogger, stores payloads directly, then calls the success or failure handlers as a finished
 * transmission would. Those handlers work through the SDK's sequential queue, so tests drain it
 * before reading the repository. Other tests exercise IngestionRetryParameters on its own, the
 * scheduled first submission, and the overflow limit under the staging environment, which tearDown
 * returns to production.
 */
package com.mitetia.sdk.common.ingestionEventLogging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitetia.sdk.CoreTestSupport;
import com.mitetia.sdk.common.CoreContext;
import com.mitetia.sdk.common.configuration.ConfigurationStub;
import com.mitetia.sdk.common.environment.Environment;
import com.mitetia.sdk.common.eventLogging.publishing.PublisherBase;
import com.mitetia.sdk.common.ingestionEventLogging.model.Event;
import com.mitetia.sdk.common.ingestionEventLogging.model.EventPayload;
import com.mitetia.sdk.common.ingestionEventLogging.model.SdkEvent;
import com.mitetia.sdk.common.ingestionEventLogging.persistence.SqlEventRepository;
import com.mitetia.sdk.common.ingestionEventLogging.publishing.IngestionRetryParameters;
import com.mitetia.sdk.common.ingestionEventLogging.serialization.IngestionGson;
import com.mitetia.sdk.common.network.TransmitResultCallback.TransmitError;
import com.mitetia.sdk.common.threading.SequentialExecutor;
import com.mitetia.sdk.common.utils.Storage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The rules the event jobs rest on: what a failed transmission keeps, the backoff, and the database
 * overflow limit. No server is needed: the configuration stays the stub, so nothing is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class EventLoggingRulesTest {

    private Application app;
    private SqlEventRepository repository;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        haveFreeDiskSpace();
        CoreTestSupport.newProcess();
        CoreContext.init(app).setConfiguration(new ConfigurationStub());
        // The test keeps its own reference to the repository it injects, so assertions read the
        // same store the logger writes.
        repository = new SqlEventRepository(app, new Storage(app));
        EventLogger.initializeWithRepository(app, repository);
    }

    @After
    public void tearDown() throws Exception {
        // The environment is process-wide, and the overflow test switches it to Staging, so it is
        // restored before the next test.
        Environment.instance().setEnvironment(Environment.EnvTypes.Prod);
        CoreTestSupport.newProcess();
    }

    /** Robolectric's disk reports no free space, which would stop every insert; a device has some. */
    static void haveFreeDiskSpace() {
        // Registers 100000 total, free and available blocks for the data directory; the counts
        // only need to be large enough for inserts to go ahead.
        ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 100000, 100000, 100000);
    }

    /** Waits until the SDK's sequential queue has run what was queued before. */
    static void drain() throws Exception {
        // An empty task on the sequential queue completes only after every task queued before it;
        // the 20 s timeout fails a stuck queue.
        SequentialExecutor.getInstance().submit(() -> { }).get(20, TimeUnit.SECONDS);
    }

    /**
     * Saves the given events as one stored payload and returns it, so a test can hand it to the
     * transmit handlers as if it had just been sent.
     */
    private EventPayload stored(Event... events) {
        EventPayload payload = new EventPayload(app);
        for (Event event : events) {
            payload.addEvent(event);
        }
        repository.savePayload(payload);
        return payload;
    }

    @Test
    public void serverErrorKeepsEachEventForFiveRetriesAndStartsTheBackoff() throws Exception {
        SdkEvent fresh = new SdkEvent(SdkEvent.EventType.Debug);
        SdkEvent tired = new SdkEvent(SdkEvent.EventType.Timer);
        // tired has already been retried five times; after this failure it is expected to be
        // dropped, while fresh goes from 0 to 1.
        for (int i = 0; i < 5; i++) {
            tired.incrementRetryCount();
        }
        EventPayload sent = stored(fresh, tired);
        // Logged while the payload was on its way: not part of it, so kept as it is.
        SdkEvent later = new SdkEvent(SdkEvent.EventType.Debug);
        stored(later);
        // The failure handler receives only the sent payload, so later must come through with its
        // retry count unchanged.
        EventLogger.handleTransmitFailure(sent, TransmitError.ServerError);
        drain();

        List<Event> left = repository.loadEvents();
        assertEquals(2, left.size());
        // Load order is not relied on: the later event is found by ID, and the other remaining one
        // must be fresh.
        Event keptLater = left.get(0).getID().equals(later.getID()) ? left.get(0) : left.get(1);
        Event keptFresh = keptLater == left.get(0) ? left.get(1) : left.get(0);
        assertEquals(later.getID(), keptLater.getID());
        assertEquals(0, keptLater.getRetryCount());
        assertEquals(fresh.getID(), keptFresh.getID());
        assertEquals(1, keptFresh.getRetryCount());
        // The first failure sets the interval to 30000 ms, and a submission right after it is not
        // yet due.
        assertEquals(30000L, EventLogger.retryPolicy.getNextRetryInterval());
        assertFalse(EventLogger.retryPolicy.isTimeToSubmit());
    }

    @Test
    public void clientErrorDropsEveryStoredEvent() throws Exception {
        // Only one event is stored here, the payload's own; a client error is expected to leave
        // the store empty.
        EventLogger.handleTransmitFailure(stored(new SdkEvent(SdkEvent.EventType.Debug)), TransmitError.ClientError);
        drain();

        assertTrue(repository.loadEvents().isEmpty());
    }

    @Test
    public void otherErrorsKeepOnlyEventsOfTheLastDay() throws Exception {
        SdkEvent fresh = new SdkEvent(SdkEvent.EventType.Debug);
        // Builds an old event by serializing a fresh Timer event, replacing its timestamp with one
        // long past and deserializing it with the SDK's internal Gson, so it differs from a logged
        // event only in age.
        JsonObject json = JsonParser.parseString(new SdkEvent(SdkEvent.EventType.Timer).getJSONData()).getAsJsonObject();
        json.addProperty("timestamp", "2020-01-01T00:00:00.000Z");
        Event old = IngestionGson.getInternalGson().fromJson(json, Event.class);

        // ConnectionRefused falls under the other errors; only the event from the last day is
        // expected to remain.
        EventLogger.handleTransmitFailure(stored(fresh, old), TransmitError.ConnectionRefused);
        drain();

        List<Event> left = repository.loadEvents();
        assertEquals(1, left.size());
        assertEquals(fresh.getID(), left.get(0).getID());
    }

    @Test
    public void successRemovesTheSentEventsAndResetsTheBackoff() throws Exception {
        // One failure first gives the backoff a nonzero interval, so its reset to 0 can be
        // observed.
        EventLogger.retryPolicy.updateForTransmitStatus(false);
        SdkEvent sent = new SdkEvent(SdkEvent.EventType.Debug);
        EventPayload payload = stored(sent);
        SdkEvent later = new SdkEvent(SdkEvent.EventType.Timer);
        // later is saved outside the payload, so success must remove only the payload's events.
        repository.saveEvent(later);

        EventLogger.handleTransmitSuccess(payload);
        drain();

        List<Event> left = repository.loadEvents();
        assertEquals(1, left.size());
        assertEquals(later.getID(), left.get(0).getID());
        assertEquals(0L, EventLogger.retryPolicy.getNextRetryInterval());
        assertTrue(EventLogger.retryPolicy.isTimeToSubmit());
    }

    @Test
    public void beforeTheStartTheSubmissionWaitsForTheConfiguration() throws Exception {
        // No SDK start has run, so logging an event is expected to schedule a publish and leave
        // the event stored rather than send it.
        EventLogger.logEvent(new SdkEvent(SdkEvent.EventType.Debug));
        drain();

        // publisher is a private static field reached by reflection and read as PublisherBase.
        Field publisher = EventLogger.class.getDeclaredField("publisher");
        publisher.setAccessible(true);
        assertTrue(((PublisherBase) publisher.get(null)).isScheduled());
        assertEquals(1, repository.loadEvents().size());
    }

    @Test
    public void backoffDoublesAfterEachFailureUpToOneDay() {
        IngestionRetryParameters retry = new IngestionRetryParameters();
        // Each failure doubles the interval: 30000, 60000, 120000. After 20 more, 23 failures in
        // all, it would be 30000 × 2^22, about 125.8 million seconds' worth of milliseconds, so a
        // value of 86400000 shows the one-day cap.
        long[] expected = {30000L, 60000L, 120000L};
        for (long interval : expected) {
            retry.updateForTransmitStatus(false);
            assertEquals(interval, retry.getNextRetryInterval());
        }
        for (int i = 0; i < 20; i++) {
            retry.updateForTransmitStatus(false);
        }
        assertEquals(86400000L, retry.getNextRetryInterval());
        // Right after a failure it is not yet time to submit, even with the interval capped.
        assertFalse(retry.isTimeToSubmit());
    }

    @Test
    public void reachingTheOverflowLimitEmptiesTheTableAndLogsTheOverflow() throws Exception {
        Environment.instance().setEnvironment(Environment.EnvTypes.Staging); // limit 200
        // Each of the 199 inserts must succeed, staying one below the limit.
        for (int i = 0; i < 199; i++) {
            assertTrue(repository.saveEvent(new SdkEvent(SdkEvent.EventType.Debug)));
        }
        assertEquals(199, repository.loadEvents().size());

        // The 200th insert reaches the limit: the table is expected to be emptied and hold one
        // DatabaseOverflow event whose fs_quantity metric records the 200 events.
        repository.saveEvent(new SdkEvent(SdkEvent.EventType.Debug));
        // Queued work triggered by the overflow finishes before the store is read.
        drain();

        List<Event> left = repository.loadEvents();
        assertEquals(1, left.size());
        assertEquals(SdkEvent.EventType.DatabaseOverflow, left.get(0).getEventName());
        assertEquals(200.0, left.get(0).getMetric("fs_quantity"), 0);
    }
}
