/*
 * Checks ForeSee.startWithAppId against a StubServer whose /fcp route is answered by a
 * ConfigurationServer, with the SDK's configuration and event-logging URLs pointed at that server.
 * Each test registers containers per app id, version, container name and locale from temporary
 * files, then starts and reads the outcome as the first string the SDK listener recorded:
 * "started", or "failed" with the error. newProcess resets the SDK's static state and installs a
 * new listener while the cached container stays, so a later start can show the cache, the 304
 * reply and the fallbacks. The requests the server recorded show the path, query and headers the
 * SDK sent.
 */
package com.mitetia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.mitetia.sdk.common.environment.BaseEnvironment;
import com.mitetia.sdk.common.environment.StubUrls;
import com.mitetia.sdk.internal.ForeSeeProxy;
import com.mitetia.stubs.ConfigurationServer;
import com.mitetia.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** startWithAppId against the configuration server's stand-in (stubs/). */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigurationTest {
    /**
     * Holds the container files; a test deletes a file to make the server fail for that container.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Listener messages in arrival order; startWithAppId clears it and returns its first entry.
     */
    private final List<String> told = new ArrayList<>();
    private Application application;
    private StubServer server;
    private ConfigurationServer configurationServer;

    @Before
    public void setUp() throws Exception {
        application = RuntimeEnvironment.getApplication();
        server = new StubServer();
        configurationServer = new ConfigurationServer();
        server.route("GET", "/fcp", configurationServer);
        StubUrls.point(BaseEnvironment.ConfigKey.FORESEE_SDK_FCP_URL, server.url() + "/fcp");
        StubUrls.point(BaseEnvironment.ConfigKey.FORESEE_EVENT_LOGGING_URL, server.url() + "/events");

        // Clears the supported locales and the default, so a test sees none unless it sets them
        // itself.
        ForeSee.setSupportedConfigLocales(Collections.<String>emptySet(), null);
        newProcess();
    }

    /** As when the app starts again: the SDK's state is new, the stored cache stays. */
    private void newProcess() throws Exception {
        CoreTestSupport.newProcess();
        // Installed again in every simulated process; each callback appends one string so the
        // outcome can be compared as text.
        ForeSee.setSDKListener(new ForeSee.VerintSDKListener() {
            public void onSDKStarted() {
                told.add("started");
            }

            // A start that succeeds but reports an error is recorded as "started <error>", which
            // differs from plain "started".
            public void onSDKStarted(ForeSee.ForeSeeError error, String message) {
                told.add("started " + error);
            }

            public void onSDKFailedToStart(ForeSee.ForeSeeError error, String message) {
                told.add("failed " + error);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        // Waits for the SDK before closing the server, so background requests from the test finish
        // against a running server.
        CoreTestSupport.waitForSdk();
        server.close();
    }

    private Path container(String json) throws Exception {
        Path file = folder.newFile().toPath();
        Files.write(file, json.getBytes("UTF-8"));
        return file;
    }

    /** Runs the main looper until the listener has been told something, and returns what. */
    private String startWithAppId(String appId, String version) throws Exception {
        // Cleared first so the returned entry belongs to this start and not to an earlier one.
        told.clear();
        ForeSee.startWithAppId(application, appId, version);
        // Polls every 10 ms and idles the main looper each turn so callbacks posted there run;
        // after 10 s the assertion fails and lists the requests seen so far.
        for (long end = System.currentTimeMillis() + 10000; told.isEmpty(); Thread.sleep(10)) {
            assertTrue("listener not told; requests: " + server.requests(), System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return told.get(0);
    }

    /**
     * The device locale is fr-CA; of the supported "de" and "fr", "fr" is the match, so the
     * request carries locale=fr rather than the default "de". Of the A/B tests, the 0% one never
     * applies and the 100% one always does, so abGroup=everyone.
     */
    @Test
    @Config(qualifiers = "fr-rCA")
    public void startsOnTheContainerSetBeforeStartInTheDeviceLocaleWithTheABGroup() throws Exception {
        configurationServer.serve("app-1", "7", "staging", "fr", container("{\"clientId\":\"client-fr\"}"));
        Set<String> locales = new HashSet<>(Arrays.asList("de", "fr"));
        ForeSee.setConfigurationContainer("staging");
        ForeSee.setSupportedConfigLocales(locales, "de");
        ForeSee.addABTest("never", 0);
        ForeSee.addABTest("everyone", 100);

        assertEquals("started", startWithAppId("app-1", "7"));

        assertEquals("client-fr", ForeSeeProxy.getConfiguration().getClientId());
        StubServer.Request request = server.requests().get(0);
        // The request path is the route, then the app id, the version and the container name.
        assertEquals("/fcp/app-1/7/staging", request.path);
        assertEquals("fr", request.queryParameter("locale"));
        assertEquals("everyone", request.queryParameter("abGroup"));
        assertEquals("staging", ForeSee.getConfigurationContainer());
        assertEquals(locales, ForeSee.getSupportedConfigLocales());
        assertEquals("de", ForeSee.getDefaultConfigLocale());
    }

    /**
     * Each served container's clientId equals its locale, so the configuration shows which locale
     * was chosen. en-rUS matches en_US exactly, en-rGB has no en_GB and falls back to en, and
     * ja-rJP matches nothing and gets the default fr.
     */
    @Test
    public void theLocaleIsTheDevicesWithItsRegionElseWithoutElseTheDefault() throws Exception {
        ForeSee.setConfigurationContainer("production");
        ForeSee.setSupportedConfigLocales(new HashSet<>(Arrays.asList("en_US", "en", "fr")), "fr");
        for (String locale : new String[]{"en_US", "en", "fr"}) {
            configurationServer.serve("app-5", "1", "production", locale, container("{\"clientId\":\"" + locale + "\"}"));
        }
        String[][] deviceAndChosen = {{"en-rUS", "en_US"}, {"en-rGB", "en"}, {"ja-rJP", "fr"}};

        for (String[] expected : deviceAndChosen) {
            RuntimeEnvironment.setQualifiers(expected[0]);
            assertEquals("started", startWithAppId("app-5", "1"));
            assertEquals(expected[1], ForeSeeProxy.getConfiguration().getClientId());
        }
    }

    /**
     * The first start downloads the container (200, with no If-None-Match sent). After a new
     * process, the second start gets 304 and still yields client-2, which can come only from the
     * cache.
     */
    @Test
    public void aSecondStartGets304AndStartsOnTheCachedContainer() throws Exception {
        configurationServer.serve("app-2", "1", "production", null, container("{\"clientId\":\"client-2\"}"));
        ForeSee.setConfigurationContainer("production");
        assertEquals("started", startWithAppId("app-2", "1"));
        newProcess();

        assertEquals("started", startWithAppId("app-2", "1"));

        StubServer.Request first = server.requests().get(0), second = server.requests().get(1);
        assertEquals(200, first.status);
        assertNull(first.header("If-None-Match"));
        assertEquals(304, second.status);
        assertEquals("client-2", ForeSeeProxy.getConfiguration().getClientId());
    }

    /**
     * Runs through each failure in turn. unknown-app has no container (ClientError). app-4's
     * container is truncated JSON (ConfigurationError). app-3 starts and is cached, and after its
     * file is deleted it starts again from the cache. app-6 was never cached, so the server error
     * fails its start. With the server closed, the uncached app-5 gets NetworkError, while app-3
     * still starts.
     */
    @Test
    public void serverErrorClientErrorNoNetworkAndBadJsonFailTheStartUnlessACachedContainerIsThere() throws Exception {
        Path file = container("{\"clientId\":\"client-3\"}");
        configurationServer.serve("app-3", "1", "production", null, file);
        ForeSee.setConfigurationContainer("production");

        configurationServer.serve("app-4", "1", "production", null, container("{\"clientId\":"));
        assertEquals("failed ClientError", startWithAppId("unknown-app", "1"));
        // A remote container that isn't valid JSON gets no local fallback.
        assertEquals("failed ConfigurationError", startWithAppId("app-4", "1"));
        assertEquals("started", startWithAppId("app-3", "1"));
        Files.delete(file);
        // A server error falls back to the cached container too; with none cached the start fails.
        assertEquals("started", startWithAppId("app-3", "1"));
        Path uncached = container("{\"clientId\":\"client-6\"}");
        configurationServer.serve("app-6", "1", "production", null, uncached);
        Files.delete(uncached);
        assertEquals("failed ServerError", startWithAppId("app-6", "1"));
        server.close();
        assertEquals("failed NetworkError", startWithAppId("app-5", "1"));
        // No connection: the cached container is used.
        assertEquals("started", startWithAppId("app-3", "1"));
    }
}
