package com.mitetia.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mitetia.sdk.common.configuration.ConfigurationLoader;
import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.common.environment.BaseEnvironment;
import com.mitetia.sdk.common.environment.StubUrls;
import com.mitetia.sdk.common.eventLogging.publishing.PublisherBase;
import com.mitetia.sdk.common.ingestionEventLogging.EventLogger;
import com.mitetia.sdk.common.threading.SequentialExecutor;
import com.mitetia.stubs.StubServer;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Puts the SDK's static state back to that of a new process, and waits for the SDK's queue; for
 * the core tests, which run in one class loader.
 */
public class CoreTestSupport {

    private static StubServer servers;

    /** Points the URL of the SDK's events, the server a start talks to, at the stand-in. */
    public static void useStandInServers() throws Exception {
        if (servers == null) {
            servers = new StubServer();
        }
        StubUrls.point(BaseEnvironment.ConfigKey.FORESEE_EVENT_LOGGING_URL, servers.url());
    }

    public static void newProcess() throws Exception {
        endEventSubmission();
        ForeSee.productsPrepared = false;
        ForeSee.instance = null;
        ForeSee.config = null;
        ForeSee.configSource = IConfiguration.ConfigSource.NotSet;
        ForeSee.clearUnsubmittedRunnableQueue();
        ForeSee.enable();
        ForeSee.setSDKListener(null);
        ForeSee.setSkipPoolingCheck(false);
        ForeSee.setDebugLogEnabled(false);
        ForeSeeLifecycleCallbacks.internalLifecycleObservers.clear();
        setStatic(ForeSee.class, "failedToLoadConfiguration", false);
        setStatic(ConfigurationLoader.class, "instance", null);
    }

    /** Waits until the tasks on the SDK's queue, and those they queue, have run, then runs the main looper. */
    public static void waitForSdk() throws Exception {
        for (int i = 0; i < 2; i++) {
            SequentialExecutor.getInstance().submit(() -> { }).get(10, TimeUnit.SECONDS);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The old process's pending event submission ends with it (else it would send, and act on the
     * event store, during a later test); the event logger starts afresh.
     */
    private static void endEventSubmission() throws Exception {
        waitForSdk();
        Field publisher = EventLogger.class.getDeclaredField("publisher");
        publisher.setAccessible(true);
        Object old = publisher.get(null);
        EventLogger.reset();
        if (old != null) {
            Field scheduler = PublisherBase.class.getDeclaredField("scheduler");
            scheduler.setAccessible(true);
            ((ExecutorService) scheduler.get(old)).shutdownNow();
        }
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
