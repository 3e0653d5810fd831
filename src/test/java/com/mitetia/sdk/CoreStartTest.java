/*
 * Checks the SDK start, with each test beginning on CoreTestSupport's server setup and a new
 * simulated process. Each test calls the public start and configuration entry points, waits with
 * waitForSdk, then asserts on the listener calls, the started state, the configuration and the
 * CPPs. Together they fix which start variants fail and which start without measures, that calls
 * made before a start are replayed in order or dropped on failure, and what survives a simulated
 * restart.
 */
package com.mitetia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.mitetia.sdk.common.CoreContext;
import com.mitetia.sdk.common.configuration.Configuration;
import com.mitetia.sdk.common.events.InternalLifecycleObserverSync;
import com.mitetia.sdk.internal.ForeSeeProxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The core start through ForeSee's public calls, in an app without a configuration file of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreStartTest {

    /**
     * The smallest configuration used here: a client id, a customer id and one CPP, area=test,
     * which a start copies into the CPPs.
     */
    static final String JSON = "{\"clientId\":\"client-1\",\"customerId\":\"customer-1\",\"cppParameters\":{\"area\":\"test\"}}";

    /** Records what the SDK tells its listeners. */
    static class Listener implements ForeSee.VerintSDKListener, ForeSee.ForeSeeSDKConfigurationListener {
        /**
         * Each callback appends one entry, so comparing the whole list checks both which callbacks
         * ran and how often.
         */
        final List<String> calls = new ArrayList<>();

        @Override public void onSDKStarted() { calls.add("started"); }
        /**
         * The start that carries an error is recorded as "started" plus the error, which is how a
         * start without measures shows up.
         */
        @Override public void onSDKStarted(ForeSee.ForeSeeError error, String message) { calls.add("started " + error); }
        @Override public void onSDKFailedToStart(ForeSee.ForeSeeError error, String message) { calls.add("failed " + error); }
        /**
         * Both failure overloads record the same text, so a test need not know which one the SDK
         * calls.
         */
        @Override public void onSDKFailedToStart(ForeSee.ForeSeeError error) { calls.add("failed " + error); }
    }

    private Application app;
    /**
     * JUnit 4 makes a new test instance for each test, so every test gets an empty listener.
     */
    private final Listener listener = new Listener();

    @Before
    public void newProcess() throws Exception {
        CoreTestSupport.useStandInServers();
        // Runs before every test, so no start, CPP or listener from an earlier test carries over;
        // cpps_areKeptAcrossARestart calls it again mid-test to act as a restart.
        CoreTestSupport.newProcess();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void startWithConfigurationJSON_startsOnTheJson() throws Exception {
        ForeSee.setSDKListener(listener);
        ForeSee.startWithConfigurationJSON(app, JSON);
        // The tests wait here before asserting on anything the start sets.
        CoreTestSupport.waitForSdk();

        assertEquals(List.of("started"), listener.calls);
        assertTrue(ForeSee.isForeSeeStarted());
        assertEquals("client-1", ForeSeeProxy.getConfiguration().getClientId());
        assertEquals("test", ForeSee.getCPPValue("area"));
        assertEquals("6.0.8", ForeSee.getVersion());
    }

    @Test
    public void startWithoutTheDefaultFile_isNotStartedAndDropsTheQueuedCalls() throws Exception {
        ForeSee.setSDKListener(listener);
        // Queued before the start; because the start fails, the queue is dropped and not replayed,
        // so the CPP is still absent after the later successful start.
        ForeSee.addCPPValue("dropped", "1");
        // A start with no file name looks for the app's default configuration file; this app has
        // none, so it fails with ConfigurationError.
        ForeSee.start(app);
        CoreTestSupport.waitForSdk();

        assertEquals(List.of("failed ConfigurationError"), listener.calls);
        assertFalse(ForeSee.isForeSeeStarted());
        // While the SDK is not started, getAllCPPs returns null rather than an empty map.
        assertNull(ForeSee.getAllCPPs());

        ForeSee.startWithConfigurationJSON(app, JSON);
        CoreTestSupport.waitForSdk();
        assertTrue(ForeSee.isForeSeeStarted());
        assertNull(ForeSee.getCPPValue("dropped"));
    }

    @Test
    public void deprecatedListener_isToldOfFailureAndStart() throws Exception {
        // The overloads that take a listener report to it directly: first the failure of the
        // file-less start, then the JSON start.
        ForeSee.start(app, listener);
        CoreTestSupport.waitForSdk();
        ForeSee.startWithConfigurationJSON(app, JSON, listener);
        CoreTestSupport.waitForSdk();

        assertEquals(List.of("failed ConfigurationError", "started"), listener.calls);
    }

    @Test
    public void missingNamedFile_startsWithoutMeasuresAndSaysSo() throws Exception {
        ForeSee.setSDKListener(listener);
        // A missing named file is not fatal, unlike the missing default file: the SDK starts,
        // reports ConfigurationError through the two-argument onSDKStarted, and its configuration
        // has no client id.
        ForeSee.startWithConfiguration(app, "no_such_configuration");
        CoreTestSupport.waitForSdk();

        assertEquals(List.of("started ConfigurationError"), listener.calls);
        assertTrue(ForeSee.isForeSeeStarted());
        assertNull(ForeSeeProxy.getConfiguration().getClientId());
    }

    @Test
    public void callsMadeBeforeTheStart_runAfterItInOrder() throws Exception {
        ForeSee.setCPPValueFromArray("list", new String[]{"a", "b"});
        ForeSee.appendCPPValue("list", "c");
        ForeSee.addCPPValue("gone", "1");
        ForeSee.removeCPPValue("gone");
        // None of the four calls has taken effect yet, because no start has run.
        assertNull(ForeSee.getCPPValue("list"));

        ForeSee.startWithConfigurationJSON(app, JSON);
        CoreTestSupport.waitForSdk();

        // The calls replay in order: "a,b" is set, appending "c" joins it with a comma into
        // "a,b,c", and "gone" is added and then removed, so it ends up absent.
        assertEquals("a,b,c", ForeSee.getCPPValue("list"));
        assertFalse(ForeSee.getAllCPPs().containsKey("gone"));
    }

    @Test
    public void updateConfig_appliesNewJsonAndKeepsTheOldOnMalformedJson() throws Exception {
        ForeSee.startWithConfigurationJSON(app, JSON);
        CoreTestSupport.waitForSdk();

        // updateConfig returns the configuration now in force; valid JSON replaces client-1 with
        // client-2.
        Configuration updated = ForeSee.updateConfig(app, JSON.replace("client-1", "client-2"));
        assertEquals("client-2", updated.getClientId());

        // Truncated JSON keeps the previous configuration and returns that same object, so
        // assertSame holds.
        assertSame(updated, ForeSee.updateConfig(app, "{\"clientId\":"));
        assertEquals("client-2", ForeSeeProxy.getConfiguration().getClientId());
    }

    @Test
    public void cpps_areKeptAcrossARestart() throws Exception {
        ForeSee.startWithConfigurationJSON(app, JSON);
        // These CPP calls do not wait for the start; the single wait below covers the start and
        // all of them.
        ForeSee.addCPPValue("kept", "yes");
        ForeSee.addCPPValue("removed", "yes");
        ForeSee.removeCPPValue("removed");
        CoreTestSupport.waitForSdk();

        // The in-memory state is reset here, so "kept" can only come back from stored data, and
        // the removal is stored too.
        CoreTestSupport.newProcess();
        ForeSee.startWithConfigurationJSON(app, JSON);
        CoreTestSupport.waitForSdk();

        assertEquals("yes", ForeSee.getCPPValue("kept"));
        assertFalse(ForeSee.getAllCPPs().containsKey("removed"));
        // area comes back from the JSON of the new start.
        assertEquals("test", ForeSee.getCPPValue("area"));
    }

    @Test
    public void flagsSetBeforeTheStart_carryIntoTheConfiguration() throws Exception {
        // Flags set before any start are held and copied into the configuration the start creates.
        ForeSee.setDebugLogEnabled(true);
        ForeSee.setSkipPoolingCheck(true);
        ForeSee.startWithConfigurationJSON(app, JSON);
        CoreTestSupport.waitForSdk();

        assertTrue(ForeSee.isDebugLogEnabled());
        assertTrue(ForeSeeProxy.getConfiguration().isDebugLoggingEnabled());
        assertTrue(ForeSeeProxy.getConfiguration().shouldSkipPoolingCheck());
    }

    @Test
    public void disabledSdk_countsAsNotStartedUntilEnabled() throws Exception {
        ForeSee.startWithConfigurationJSON(app, JSON);
        CoreTestSupport.waitForSdk();

        // disable makes isForeSeeStarted false without another start, and enable makes it true
        // again.
        ForeSee.disable();
        assertFalse(ForeSee.isForeSeeStarted());
        ForeSee.enable();
        assertTrue(ForeSee.isForeSeeStarted());
    }

    @Test
    public void activityEvents_reachTheObserversAndCoreContext() throws Exception {
        List<String> events = new ArrayList<>();
        // Registered before the start, yet it still receives the events of an activity built
        // afterwards; each callback appends one name.
        ForeSeeLifecycleCallbacks.registerActivityLifecycleCallbacks(new InternalLifecycleObserverSync() {
            @Override public void activityCreated(Activity activity, Bundle savedInstanceState) { events.add("created"); }
            @Override public void activityStarted(Activity activity) { events.add("started"); }
            @Override public void activityResumed(Activity activity) { events.add("resumed"); }
            @Override public void activityPaused(Activity activity) { events.add("paused"); }
            @Override public void activityStopped(Activity activity) { events.add("stopped"); }
            @Override public void activitySaveInstanceState(Activity activity, Bundle outState) { events.add("saved"); }
            @Override public void activityDestroyed(Activity activity) { events.add("destroyed"); }
        });
        ForeSee.startWithConfigurationJSON(app, JSON);
        CoreTestSupport.waitForSdk();

        // setup drives create, start and resume and nothing more, so exactly three events arrive,
        // and CoreContext's current activity is the resumed one.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(List.of("created", "started", "resumed"), events);
        assertSame(controller.get(), CoreContext.getInstance().getCurrentActivity());
    }
}
