package com.mitetia.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mitetia.sdk.ForeSee;
import com.mitetia.sdk.common.configuration.Configuration;
import com.mitetia.sdk.common.environment.BaseEnvironment;
import com.mitetia.sdk.common.environment.StubUrls;
import com.mitetia.sdk.common.threading.SequentialExecutor;
import com.mitetia.sdk.internal.ForeSeeProxy;
import com.mitetia.stubs.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the start example (README, "Start example"): Robolectric creates ExampleApplication, whose
 * onCreate starts the SDK, and launches ExampleActivity; this prints what the SDK reported. The
 * SDK's servers are the local stand-in in stubs/.
 */
@RunWith(ExampleRunner.class)
public class StartExample {

    private static StubServer servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = new StubServer();
        for (BaseEnvironment.ConfigKey key : BaseEnvironment.ConfigKey.values()) {
            if (key.name().endsWith("_URL") || key.name().contains("_URL_")) {
                StubUrls.point(key, servers.url());
            }
        }
    }

    @AfterClass
    public static void stopServers() {
        servers.close();
    }

    @Test
    public void run() throws Exception {
        ExampleApplication application = (ExampleApplication) RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(ExampleActivity.class).setup();

        long deadline = System.currentTimeMillis() + 10_000;
        while (application.startResult == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // calls the app queued before the start ran after it on the SDK's queue; wait for them
        SequentialExecutor.getInstance().submit(() -> { }).get();

        Configuration configuration = ForeSeeProxy.getConfiguration();
        System.out.println("=== Start example ===");
        System.out.println("SDK: " + (application.startResult == null ? "no answer" : application.startResult));
        System.out.println("client id: " + (configuration == null ? null : configuration.getClientId()));
        System.out.println("CPPs: " + ForeSee.getAllCPPs());
        for (StubServer.Request request : servers.requests()) {
            System.out.println("request to the stand-in servers: " + request.method + " " + request.path);
        }
    }
}
