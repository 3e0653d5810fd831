/*
 * Checks when finished sessions leave the device. A StubServer routes the replay service's GET and
 * POST paths to a ReplayServer, which records uploads and serves blacklists. setUp points the
 * replay URLs at that server, resets the shared properties and clears the NetworkEventSubscriber
 * singleton. Each session is recorded and ended, and its started jobs are run by hand. Uploads are
 * then checked per network type after connectivity broadcasts and after draining the global
 * sequential executor. The blacklist tests expect a new session to query the service and stop in
 * BlacklistedState.
 */
package com.mitetia.sdk.replay.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;

import com.mitetia.sdk.common.environment.BaseEnvironment.ConfigKey;
import com.mitetia.sdk.common.environment.StubUrls;
import com.mitetia.sdk.common.threading.SequentialExecution;
import com.mitetia.sdk.common.utils.FsProperties;
import com.mitetia.sdk.replay.ReplayComponents;
import com.mitetia.sdk.replay.ReplayController;
import com.mitetia.sdk.replay.jobQueue.JobQueueIntentService;
import com.mitetia.sdk.replay.support.NetworkEventSubscriber;
import com.mitetia.stubs.ReplayServer;
import com.mitetia.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * Completed sessions packaged by the job service and uploaded to the replay service's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplayUploadTest {
    private final ReplayServer replay = new ReplayServer();
    private StubServer server;
    private Application app;
    private ReplayController controller;
    private Activity activity;
    private String group;
    private String session;

    @Before
    public void setUp() throws Exception {
        // Only these two routes are served. The blacklist test expects its query on the inapp GET
        // path.
        server = new StubServer().route("GET", "/rec/rest/inapp", replay).route("POST", "/rec/rest/sessionGroup", replay);
        StubUrls.point(ConfigKey.FORESEE_SDK_REPLAY_SERVICE_PROTOCOL, "http");
        StubUrls.point(ConfigKey.FORESEE_SDK_REPLAY_BASE_URL, server.url().substring("http://".length()));
        FsProperties.instance().tearDown();
        // Clearing the subscriber's static instance makes the next use build a new one, so network
        // state from earlier tests is not carried over.
        Field subscriber = NetworkEventSubscriber.class.getDeclaredField("instance");
        subscriber.setAccessible(true);
        subscriber.set(null, null);
        app = RuntimeEnvironment.getApplication();
        controller = ReplayController.getInstance();
        controller.startWithSessionId(app, "client-1");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        controller.getSessionManager().detachActivity(null);
        // The blacklist switch is turned back off because the blacklist tests turn it on.
        StubUrls.point(ConfigKey.FORESEE_SDK_REPLAY_BLACKLIST_ENABLED, false);
        server.close();
    }

    /** Records a session, accepts the invite and exits the app; the job service packages the session. */
    private void recordAcceptAndExit() throws Exception {
        controller.onActivityStarted(activity);
        controller.onActivityResumed(activity);
        shadowOf(Looper.getMainLooper()).idle();
        group = controller.getSessionManager().getGlobalSessionId();
        session = controller.getSessionManager().getSessionId();
        // resumeSession is called while the activity is still resumed. Only then is the activity
        // paused and the session stopped.
        controller.resumeSession();
        controller.onActivityPaused(activity);
        controller.stopSession();
        // Waits for background work before draining started services, so jobs queued from the
        // executor are included.
        waitForUploads();
        Intent job;
        while ((job = shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildIntentService(JobQueueIntentService.class, job).handleIntent();
        }
    }

    private static void waitForUploads() throws Exception {
        for (int i = 0; i < 3; i++) {
            // Each empty task is queued behind the work already on the global sequential executor
            // and waited for up to 10 s. The three rounds also catch work that earlier tasks queue
            // in turn.
            SequentialExecution.getGlobalSequentialExecutor().submit(() -> { }).get(10, TimeUnit.SECONDS);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void network(int type, boolean connected) throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Detailed and plain states are set to match each other. When disconnected, no active
        // network is set at all.
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(connectivity).setActiveNetworkInfo(connected ? info : null);
        // Only a connection sends a broadcast. Wi-Fi uses the Wi-Fi network-state action and other
        // types the general connectivity action, each carrying the same info.
        if (connected) {
            Intent intent = type == ConnectivityManager.TYPE_WIFI
                    ? new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info)
                    : new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info);
            app.sendBroadcast(intent);
            shadowOf(Looper.getMainLooper()).idle();
            waitForUploads();
        }
    }

    @Test
    public void withoutNetworkNothingIsSentUntilItReturns() throws Exception {
        network(ConnectivityManager.TYPE_WIFI, false);
        recordAcceptAndExit();
        // notifyComplete is called explicitly. With no network, nothing must reach the server, not
        // even the blacklist query.
        controller.getSessionManager().notifyComplete();
        waitForUploads();
        assertTrue(server.requests().isEmpty());

        network(ConnectivityManager.TYPE_WIFI, true);
        // The Wi-Fi broadcast alone, with no further job runs, must lead to the events upload.
        assertNotNull(replay.upload(group, session, "events"));
    }

    @Test
    public void mobileDataOverTheCapWaitsForWifi() throws Exception {
        // With a cap of 0, any mobile upload is over the cap.
        ReplayComponents.settings.put("DEFAULT_DATA_USAGE_CAP", 0f);
        network(ConnectivityManager.TYPE_MOBILE, true);
        recordAcceptAndExit();
        // A second mobile broadcast comes after the session ends, yet the capture must still be
        // held back until Wi-Fi.
        network(ConnectivityManager.TYPE_MOBILE, true);
        assertNull(replay.upload(group, session, "capture"));

        network(ConnectivityManager.TYPE_WIFI, true);
        assertNotNull(replay.upload(group, session, "capture"));
    }

    @Test
    public void blacklistedSdkVersionRecordsNothing() throws Exception {
        // The server blacklists the running SDK version; the OS case passes the API level as a
        // string.
        replay.blacklistSdk(FsProperties.instance().getVersion());
        recordsNothingWhenBlacklisted();
    }

    @Test
    public void blacklistedOsVersionRecordsNothing() throws Exception {
        replay.blacklistOs(String.valueOf(Build.VERSION.SDK_INT));
        recordsNothingWhenBlacklisted();
    }

    /** With the blacklist switch on, a new session asks the replay service, which lists this version. */
    private void recordsNothingWhenBlacklisted() throws Exception {
        StubUrls.point(ConfigKey.FORESEE_SDK_REPLAY_BLACKLIST_ENABLED, true);
        controller.startWithSessionId(app, "client-1");
        controller.onActivityStarted(activity);
        controller.onActivityResumed(activity);
        // Polls up to 100 times, sleeping 20 ms and idling the looper each time, and stops early
        // once the state is BlacklistedState.
        for (int i = 0; i < 100 && !(controller.getSessionManager().getState() instanceof BlacklistedState); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(controller.getSessionManager().getState() instanceof BlacklistedState);
        // The first request the server received must be the inapp query for client-1.
        assertEquals("/rec/rest/inapp/client-1", server.requests().get(0).path);
        assertFalse(controller.isRecording());
    }
}
