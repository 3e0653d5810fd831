/*
 * Checks the SDK's start paths in an app whose assets hold a configuration file: a plain start, a
 * start that names the file, a start from malformed JSON, and a switch to the local file after a
 * start from CoreStartTest's JSON. Before each test, CoreTestSupport resets the SDK's static state
 * and a fresh listener is registered. Each test then starts the SDK and waits for its queue before
 * asserting, because the start's work runs on the SDK's executor.
 */
package com.mitetia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.mitetia.example.ExampleRunner;
import com.mitetia.sdk.internal.ForeSeeProxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The core start in an app that holds foresee_configuration.json in its assets: the start
 * example's resources, with a plain Application so that nothing starts the SDK before the test.
 */
@RunWith(ExampleRunner.class)
@Config(application = Application.class)
public class CoreStartWithHostFileTest {

    /**
     * The client ID the tests expect whenever the configuration came from the assets' file rather
     * than from JSON handed to the start.
     */
    private static final String FILE_CLIENT_ID = "example-client-id";

    private Application app;
    /**
     * Each test gets a new instance, so calls starts empty and records only that test's callbacks.
     */
    private final CoreStartTest.Listener listener = new CoreStartTest.Listener();

    @Before
    public void newProcess() throws Exception {
        CoreTestSupport.useStandInServers();
        CoreTestSupport.newProcess();
        app = RuntimeEnvironment.getApplication();
        // Must follow newProcess, which sets the SDK listener back to null.
        ForeSee.setSDKListener(listener);
    }

    @Test
    public void start_readsTheDefaultFileFromTheAssets() throws Exception {
        ForeSee.start(app);
        // Without this wait the start's queued work may not have run, and the listener and
        // configuration could still be empty.
        CoreTestSupport.waitForSdk();

        // Exactly one "started" callback; a second start or an error callback would fail this.
        assertEquals(List.of("started"), listener.calls);
        assertEquals(FILE_CLIENT_ID, ForeSeeProxy.getConfiguration().getClientId());
        assertEquals("start-example", ForeSee.getAllCPPs().get("appArea"));
    }

    @Test
    public void startWithConfiguration_readsTheNamedFile() throws Exception {
        // The name is given without the .json extension and resolves to the same assets file as
        // the plain start.
        ForeSee.startWithConfiguration(app, "foresee_configuration");
        CoreTestSupport.waitForSdk();

        assertEquals(List.of("started"), listener.calls);
        assertEquals(FILE_CLIENT_ID, ForeSeeProxy.getConfiguration().getClientId());
    }

    @Test
    public void malformedJson_fallsBackToTheLocalFile() throws Exception {
        // The JSON breaks off after "[", so it cannot parse; the SDK still starts, and on the
        // file's configuration.
        ForeSee.startWithConfigurationJSON(app, "{\"clientId\": [");
        CoreTestSupport.waitForSdk();

        assertTrue(ForeSee.isForeSeeStarted());
        assertEquals(FILE_CLIENT_ID, ForeSeeProxy.getConfiguration().getClientId());
    }

    @Test
    public void useLocalConfig_switchesToTheLocalFile() throws Exception {
        ForeSee.startWithConfigurationJSON(app, CoreStartTest.JSON);
        CoreTestSupport.waitForSdk();

        // useLocalConfig returns the configuration it switched to, and the proxy reports that same
        // one afterwards.
        assertEquals(FILE_CLIENT_ID, ForeSee.useLocalConfig(app).getClientId());
        assertEquals(FILE_CLIENT_ID, ForeSeeProxy.getConfiguration().getClientId());
    }
}
