/*
 * Runs replay sessions from the SDK's start through packaging and upload to a ReplayServer mounted
 * at /rec/rest/sessionGroup on a StubServer, with the replay protocol and base URL pointed at it.
 * Tests call start, record, keepAndExit and runJobs in that order. record shows the first activity
 * and saves one frame into the new session; keepAndExit accepts the invite and backgrounds the
 * app; runJobs handles the job-service intents the SDK queued and waits for uploads. setUp clears
 * static singletons to mimic a new process, and tearDown restores the static
 * StorageLimits.storageLimit, which some tests lower. The network type is set on the shadow
 * ConnectivityManager, and connect also sends the system's broadcast.
 */
package com.mitetia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.mitetia.sdk.common.environment.BaseEnvironment.ConfigKey;
import com.mitetia.sdk.common.environment.StubUrls;
import com.mitetia.sdk.common.stateTracking.StateManager;
import com.mitetia.sdk.common.threading.SequentialExecution;
import com.mitetia.sdk.common.utils.FsProperties;
import com.mitetia.sdk.cxMeasure.tracker.TrackingContext;
import com.mitetia.sdk.replay.ReplayComponents;
import com.mitetia.sdk.replay.ReplayController;
import com.mitetia.sdk.replay.jobQueue.JobQueueIntentService;
import com.mitetia.sdk.replay.session.ExpiredState;
import com.mitetia.sdk.replay.session.InterruptedState;
import com.mitetia.sdk.replay.session.ReadyState;
import com.mitetia.sdk.replay.session.SessionManager;
import com.mitetia.sdk.replay.storage.StorageLimits;
import com.mitetia.sdk.replay.support.NetworkEventSubscriber;
import com.mitetia.stubs.ReplayServer;
import com.mitetia.stubs.StubServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Session replay after the SDK's start, as a host app runs: a session kept for upload (invite
 * accepted) ends as the app exits; the job service packages it and the uploader sends it to the
 * replay service's stand-in right after, within the storage limit and the configured mobile data cap.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplayUploadFromStartTest {
    /**
     * Records uploads by group, session and kind; uploaded() requires both the capture and the
     * events upload.
     */
    private final ReplayServer replay = new ReplayServer();
    /**
     * Saved when the test object is built, so tearDown can restore the static limit that two tests
     * lower.
     */
    private final float storageLimit = StorageLimits.storageLimit;
    private StubServer server;
    private Application app;
    private ActivityController<Activity> activity;
    private String group;
    private String session;

    @Before
    public void setUp() throws Exception {
        server = new StubServer().route("POST", "/rec/rest/sessionGroup", replay);
        StubUrls.point(ConfigKey.FORESEE_SDK_REPLAY_SERVICE_PROTOCOL, "http");
        // The base URL is given without its scheme, because the protocol is configured separately
        // as http.
        StubUrls.point(ConfigKey.FORESEE_SDK_REPLAY_BASE_URL, server.url().substring("http://".length()));
        FsProperties.instance().tearDown();

        // A new process
        CoreTestSupport.newProcess();
        ForeSeeReplay.instance = null;
        ForeSeeCxMeasure.instance = null;
        // Clears the static instance field of each of the four singletons, so the next start
        // builds them anew.
        for (Class<?> type : new Class<?>[]{ReplayController.class, NetworkEventSubscriber.class, StateManager.class, TrackingContext.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
        // Starts on Wi-Fi, so uploads are not held back by a mobile data cap.
        network(ConnectivityManager.TYPE_WIFI);
    }

    /** The host app starts the SDK with replay on, with these replay storage limits. */
    private void start(String storageConfiguration) throws Exception {
        ForeSee.startWithConfigurationJSON(app, "{\"clientId\":\"client-1\",\"replayEnabled\":true,\"replayStorageConfiguration\":"
                + storageConfiguration + "}");
        waitForSdk();
    }

    /**
     * Waits for the SDK, then for uploads queued on the global executor, then for the SDK again,
     * since an upload can queue further SDK work.
     */
    private static void waitForSdk() throws Exception {
        CoreTestSupport.waitForSdk();
        waitForUploads();
        CoreTestSupport.waitForSdk();
    }

    @After
    public void tearDown() {
        server.close();
        StorageLimits.storageLimit = storageLimit;
    }

    private NetworkInfo network(int type) {
        // A negative type sets no active network (null info); otherwise a connected network of
        // that type.
        NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        return info;
    }

    /** The broadcasts the system sends when this network connects. */
    private void connect(int type) throws Exception {
        NetworkInfo info = network(type);
        // Wi-Fi is announced with NETWORK_STATE_CHANGED_ACTION, and other types with
        // CONNECTIVITY_ACTION, each carrying the network info.
        app.sendBroadcast(type == ConnectivityManager.TYPE_WIFI
                ? new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info)
                : new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
        // Idling delivers the broadcast to the SDK's receivers before waiting for any uploads it
        // lets go on.
        shadowOf(Looper.getMainLooper()).idle();
        waitForUploads();
    }

    private static SessionManager manager() {
        return ReplayController.getInstance().getSessionManager();
    }

    /** The first activity starts a session, which takes a frame as the capture does. */
    private void record() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup();
        waitForSdk();
        group = manager().getGlobalSessionId();
        session = manager().getSessionId();
        frame();
    }

    private void frame() {
        // Writes an 8x8 bitmap as frame.png straight into the session's storage, without a real
        // screen capture; the idle runs whatever the save posts to the main looper.
        ReplayComponents.replayStorage.saveScreenshot(group, session, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), "frame.png");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Invite accepted, then the app exits and its session ends. */
    private void keepAndExit() throws Exception {
        ForeSeeReplay.instance.onInviteAccepted("survey-1");
        activity.pause().stop();
        // 3 simulated seconds in the background are enough for the session to end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitForSdk();
    }

    /** Runs the jobs the SDK started its job service with, as the system does, then the uploads they let go on. */
    private void runJobs() throws Exception {
        Intent intent;
        // Drains every service intent the SDK started, handling each with a new
        // JobQueueIntentService on the test thread; Robolectric only records started services.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildIntentService(JobQueueIntentService.class, intent).create().handleIntent();
        }
        waitForUploads();
    }

    private static void waitForUploads() throws Exception {
        SequentialExecution.getGlobalSequentialExecutor().submit(() -> { }).get(10, TimeUnit.SECONDS);
    }

    private File stored(String kind) {
        // Local data lives at session_replay/<kind>/<group>/<session> under the files dir.
        return new File(app.getFilesDir(), "session_replay/" + kind + "/" + group + "/" + session);
    }

    private boolean uploaded() {
        return replay.upload(group, session, "capture") != null && replay.upload(group, session, "events") != null;
    }

    /**
     * The capture upload is JSON whose capture field is a Base64 zip containing frame.png, and the
     * events upload contains sessionStart. Afterwards both local folders and the stored capture
     * data are gone, and the manager is back in ReadyState.
     */
    @Test
    public void endedSessionIsPackagedUploadedAndDeleted() throws Exception {
        start("{}");
        record();
        keepAndExit();
        runJobs();

        JsonObject capture = JsonParser.parseString(replay.upload(group, session, "capture")).getAsJsonObject();
        assertEquals("client-1", capture.get("cid").getAsString());
        List<String> packaged = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(capture.get("capture").getAsString())))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                packaged.add(entry.getName());
            }
        }
        assertTrue(packaged.contains("frame.png"));
        assertTrue(replay.upload(group, session, "events").contains("sessionStart"));

        assertFalse(stored("captures").exists());
        assertFalse(stored("events").exists());
        assertNull(ReplayComponents.replayStorage.loadCaptureData(group));
        assertTrue(manager().getState() instanceof ReadyState);
    }

    /**
     * After a group has been uploaded, a state reset followed by a new activity must record again.
     */
    @Test
    public void recordingComesBackAfterResetStateOnceAGroupIsUploaded() throws Exception {
        start("{}");
        record();
        keepAndExit();
        runJobs();
        ForeSee.resetState();
        waitForSdk();

        Robolectric.buildActivity(Activity.class).setup();
        waitForSdk();
        assertTrue(ForeSeeReplay.isRecording());
    }

    @Test
    public void mobileDataOverTheCapStopsUploadsUntilWifi() throws Exception {
        // A 0 MB mobile cap, with mobile connected before recording, means no request reaches the
        // server at all. Connecting Wi-Fi afterwards sends both uploads.
        start("{\"replayCellularTransmissionLimitMegabytes\":0}");
        connect(ConnectivityManager.TYPE_MOBILE);
        record();
        keepAndExit();
        runJobs();
        assertTrue(server.requests().isEmpty());

        connect(ConnectivityManager.TYPE_WIFI);
        assertTrue(uploaded());
    }

    @Test
    public void deviceShortOfFreeSpaceStopsRecordingAndKeepsTheSession() throws Exception {
        start("{}");
        record();
        // A minimum free space above 100% can never be met, so the next saved frame finds space
        // short: the session is interrupted, not recording, and its frame is kept.
        ReplayComponents.settings.put("MIN_FREE_SPACE_PERCENTAGE", 101f);
        frame();
        assertTrue(manager().getState() instanceof InterruptedState);
        assertFalse(ForeSeeReplay.isRecording());
        assertTrue(new File(stored("captures"), "frame.png").exists());
    }

    @Test
    public void storageOverTheLimitEndsTheSessionAndDeletesItsData() throws Exception {
        // A limit this small is exceeded by the first recorded frame, so the session expires at
        // once. runJobs then deletes its data and storage is no longer full.
        StorageLimits.storageLimit = 0.0001f;
        start("{}");
        record();
        assertTrue(manager().getState() instanceof ExpiredState);
        assertFalse(ForeSeeReplay.isRecording());

        runJobs();
        assertFalse(stored("captures").exists());
        assertFalse(stored("events").exists());
        assertFalse(ReplayComponents.storageLimits.isStorageFull());
    }

    @Test
    public void declinedInviteDeletesAllDataAndFreesItsStorage() throws Exception {
        start("{}");
        record();
        // A tiny absolute limit marks storage full; declining and running the jobs deletes the
        // data, which frees it again.
        ReplayComponents.settings.put("STORAGE_LIMIT_ABSOLUTE", 0.0001f);
        assertTrue(ReplayComponents.storageLimits.isStorageFull());

        ForeSeeReplay.instance.onInviteDeclined("survey-1");
        runJobs();
        assertFalse(stored("captures").exists());
        assertFalse(ReplayComponents.storageLimits.isStorageFull());
    }

    /**
     * The first session expires on the tiny limit. After backgrounding, the next foreground must
     * start a different session, whose stored JSON begins with sessionStart.
     */
    @Test
    public void aNewForegroundAfterTheStorageLimitStartsANewSession() throws Exception {
        StorageLimits.storageLimit = 0.0001f;
        start("{}");
        record();
        runJobs();
        String expired = session;
        activity.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        record();
        assertNotEquals(expired, session);
        assertTrue(ReplayComponents.replayStorage.readSessionJson(group, session).contains("sessionStart"));
    }
}
