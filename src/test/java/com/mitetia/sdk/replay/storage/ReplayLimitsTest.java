/*
 * Checks two replay limits under Robolectric: the storage cap that ApplicationStorageLimits
 * applies to the bytes it tracks, and the mobile-data cap that FileStorageMonitor applies while
 * writing. Tests set a Configuration on the shared CoreContext through configure, and tearDown
 * clears it so the next test starts from the replay settings alone.
 */
package com.mitetia.sdk.replay.storage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.mitetia.sdk.common.CoreContext;
import com.mitetia.sdk.common.configuration.Configuration;
import com.mitetia.sdk.replay.ReplayController;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The storage and mobile-data limits, from the configuration and else from the replay settings.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplayLimitsTest {
    /**
     * 1,048,576 bytes; the int product is small enough not to overflow before it widens to long.
     */
    private static final long MEGABYTE = 1024 * 1024;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ReplayController.getInstance().startWithSessionId(app, "client-1");
        CoreContext.init(app);
    }

    @After
    public void tearDown() {
        CoreContext.getInstance().setConfiguration(null);
    }

    /**
     * Wraps the given JSON object as the replayStorageConfiguration field and parses it with Gson
     * into a new Configuration.
     */
    private static void configure(String replayStorageConfiguration) {
        CoreContext.getInstance().setConfiguration(new Gson().fromJson(
                "{\"replayStorageConfiguration\":" + replayStorageConfiguration + "}", Configuration.class));
    }

    @Test
    public void storageLimitComesFromTheConfigurationElseTheSettings() {
        ApplicationStorageLimits limits = new ApplicationStorageLimits(app);
        // With no configuration, 79 MB stays under the settings' limit and 81 MB reaches it.
        limits.trackBytes(79 * MEGABYTE);
        assertFalse(limits.isStorageFull());
        limits.trackBytes(2 * MEGABYTE);
        assertTrue(limits.isStorageFull());

        // The 81 MB tracked so far is kept; each check reads whatever configuration is set at that
        // moment.
        configure("{\"replayStorageLimitMegabytes\":-1}");
        assertFalse(limits.isStorageFull());
        configure("{\"replayStorageLimitMegabytes\":100}");
        assertFalse(limits.isStorageFull());
        configure("{\"replayStorageLimitMegabytes\":50}");
        assertTrue(limits.isStorageFull());
    }

    @Test
    public void mobileDataCountsAgainstTheCapUntilWifi() {
        // With a 2 MB cap, two 1 MB checks fit, and after them even one more byte does not.
        configure("{\"replayCellularTransmissionLimitMegabytes\":2}");
        FileStorageMonitor monitor = new FileStorageMonitor(app);
        monitor.startWriting();
        assertTrue(monitor.hasSpaceFor(MEGABYTE));
        assertTrue(monitor.hasSpaceFor(MEGABYTE));
        assertFalse(monitor.hasSpaceFor(1));

        // After stopWriting, 10 MB fits again under the same cap.
        monitor.stopWriting();
        assertTrue(monitor.hasSpaceFor(10 * MEGABYTE));
    }
}
