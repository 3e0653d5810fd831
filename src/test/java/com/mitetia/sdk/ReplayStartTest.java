/*
 * Exercises ForeSeeReplay's static calls after startWithConfigurationJSON, with replay on or off,
 * in a Robolectric host activity. Each test starts from a simulated new process, made by
 * CxMeasureTestSupport.newProcess plus clearing the replay singletons. The @After method detaches
 * the session manager's activity and turns masking debug off on both the controller and
 * ForeSeeReplay's static flag. waitForReplay waits for the SDK, then for a no-op task on the
 * global executor, then for the SDK again, so work queued from either side has run before
 * assertions read session state. Backgrounding and timed pauses are driven by idling the main
 * looper for simulated time.
 */
package com.mitetia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitetia.sdk.common.threading.SequentialExecution;
import com.mitetia.sdk.internal.ForeSeeProxy;
import com.mitetia.sdk.replay.ReplayComponents;
import com.mitetia.sdk.replay.ReplayController;
import com.mitetia.sdk.replay.mask.ReplayCaptureTest;
import com.mitetia.sdk.replay.session.CompletedState;
import com.mitetia.sdk.replay.session.ReplaySessionTest;
import com.mitetia.sdk.replay.session.SessionManager;
import com.mitetia.sdk.replay.submit.SubmissionTask;
import com.mitetia.sdk.replay.submit.TaskBatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

/**
 * Session replay through ForeSeeReplay's public calls, after the SDK's start, as a host app makes
 * them.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplayStartTest {
    /**
     * The smallest configuration that turns replay on.
     */
    static final String REPLAY_JSON = "{\"clientId\":\"client-1\",\"replayEnabled\":true}";

    private Application app;

    @Before
    public void newProcess() throws Exception {
        CxMeasureTestSupport.newProcess();
        // Both replay singletons are cleared, the controller's through reflection on its private
        // static field, so a new one is built on the next start.
        ForeSeeReplay.instance = null;
        Field controller = ReplayController.class.getDeclaredField("instance");
        controller.setAccessible(true);
        controller.set(null, null);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopRecording() throws Exception {
        // The session manager is null when replay was disabled, as in the last test, so detaching
        // is skipped then.
        if (sessionManager() != null) {
            sessionManager().detachActivity(null);
        }
        ReplayController.getInstance().setMaskingDebugEnabled(false);
        // The static flag is reset directly as well as through the controller, so a later test
        // does not start with masking debug on.
        Field maskingDebug = ForeSeeReplay.class.getDeclaredField("maskingDebugEnabledFlag");
        maskingDebug.setAccessible(true);
        maskingDebug.set(null, false);
    }

    private static void waitForReplay() throws Exception {
        CoreTestSupport.waitForSdk();
        // Waits up to 10 s for an empty task on the global executor; on a sequential executor, the
        // tasks queued before it have then run.
        SequentialExecution.getGlobalSequentialExecutor().submit(() -> { }).get(10, TimeUnit.SECONDS);
        CoreTestSupport.waitForSdk();
    }

    private ActivityController<Activity> startApp(String json) throws Exception {
        ForeSee.startWithConfigurationJSON(app, json);
        waitForReplay();
        // setup() creates, starts and resumes the activity; this first activity is what starts the
        // session.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        waitForReplay();
        return activity;
    }

    private static SessionManager sessionManager() {
        return ReplayController.getInstance().getSessionManager();
    }

    @Test
    public void sessionStartsWithTheFirstActivityAndSurvivesTheBackground() throws Exception {
        ActivityController<Activity> activity = startApp(REPLAY_JSON);
        assertTrue(ForeSeeReplay.isRecording());
        assertFalse(ForeSeeReplay.isPaused());
        String group = sessionManager().getGlobalSessionId();
        assertNotNull(group);

        // After backgrounding, 3 simulated seconds are expected to stop recording.
        activity.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(ForeSeeReplay.isRecording());

        activity.start().resume();
        waitForReplay();
        assertTrue(ForeSeeReplay.isRecording());
        // Coming back to the foreground keeps the same global session id, so the group survives
        // the background.
        assertEquals(group, sessionManager().getGlobalSessionId());
    }

    @Test
    public void pauseAndResumeRecording() throws Exception {
        startApp(REPLAY_JSON);
        ForeSeeReplay.pauseRecording();
        waitForReplay();
        assertTrue(ForeSeeReplay.isPaused());
        assertFalse(ForeSeeReplay.isRecording());

        ForeSeeReplay.resumeRecording();
        waitForReplay();
        assertTrue(ForeSeeReplay.isRecording());
        assertFalse(ForeSeeReplay.isPaused());
    }

    @Test
    public void timedPauseResumesByItself() throws Exception {
        startApp(REPLAY_JSON);
        // A 2000 ms pause: at 1900 ms it is still paused, and at 2100 ms (1900 + 200) recording
        // has resumed by itself.
        ForeSeeReplay.pauseRecording(2000);
        waitForReplay();
        assertTrue(ForeSeeReplay.isPaused());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertTrue(ForeSeeReplay.isPaused());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(ForeSeeReplay.isRecording());
    }

    @Test
    public void captureCallsReachTheSessionManager() throws Exception {
        ActivityController<Activity> activity = startApp(REPLAY_JSON);
        View view = new View(activity.get());
        ForeSeeReplay.maskView(view);
        // The capture rate set here (300) is read back from the session manager; resetCaptureRate
        // later restores 1000.
        ForeSeeReplay.setCaptureRate(300);
        ForeSeeReplay.logReplayPageChange("cart");
        ForeSeeReplay.setMaskingDebugEnabled(true);
        waitForReplay();
        // Called after the wait, with nothing asserted on its effect.
        ForeSeeReplay.registerInterfaceActivity();

        // Masked views are held as references, so get() yields the view itself.
        assertEquals(view, ForeSeeReplay.getMaskedViews().get(0).get());
        assertEquals(300, sessionManager().getCaptureRate());
        // The field is read reflectively as an Object, so it is compared with equals(true).
        assertTrue(sessionManagerField("maskingDebugEnabled").equals(true));
        assertEquals("cart", sessionManagerField("pageName"));

        ForeSeeReplay.unmaskView(view);
        ForeSeeReplay.resetCaptureRate();
        waitForReplay();
        assertTrue(ForeSeeReplay.getMaskedViews().isEmpty());
        assertEquals(1000, sessionManager().getCaptureRate());
    }

    private static Object sessionManagerField(String name) throws Exception {
        Field field = SessionManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(sessionManager());
    }

    /**
     * Lays out a 120x60 EditText and a Button and records for 1.5 s. It then changes the layout
     * and at once sets a new rate of 200, and records for another 1.5 s. Every numbered JPEG frame
     * must show black at the input's position, and at least one frame must come from after the
     * change.
     */
    @Test
    public void aNewCaptureRateRightAfterALayoutChangeKeepsInputFieldsMasked() throws Exception {
        ActivityController<Activity> activity = startApp(REPLAY_JSON);
        LinearLayout content = new LinearLayout(activity.get());
        content.setBackgroundColor(Color.WHITE);
        EditText input = new EditText(activity.get());
        content.addView(input, new LinearLayout.LayoutParams(120, 60));
        content.addView(new Button(activity.get()));
        activity.get().setContentView(content);
        runFor(1500);

        long changed = System.currentTimeMillis();
        content.addView(new TextView(activity.get()));
        shadowOf(Looper.getMainLooper()).idle();
        ForeSeeReplay.setCaptureRate(200);
        runFor(1500);

        // Frames are stored under the files dir as session_replay/captures/<global session
        // id>/<session id>.
        File captures = new File(app.getFilesDir(), "session_replay/captures/" + sessionManager().getGlobalSessionId() + "/" + sessionManager().getSessionId());
        int after = 0;
        for (File frame : captures.listFiles()) {
            if (frame.getName().matches("\\d+\\.jpg")) {
                assertEquals(frame.getName(), Color.BLACK, ReplayCaptureTest.pixelAt(BitmapFactory.decodeFile(frame.getPath()), input));
                // A frame's name is its millisecond timestamp, compared with the time just before
                // the layout change.
                after += Long.parseLong(frame.getName().replace(".jpg", "")) > changed ? 1 : 0;
            }
        }
        assertTrue(after > 0);
    }

    /** Runs the main looper for the given time, as the captures go on. */
    private static void runFor(long millis) throws Exception {
        // Advances the looper 10 ms per real 10 ms, so simulated and real time move together while
        // the capture work runs.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /**
     * Registering adds a JavaScript interface named "masking" and loads a javascript: URL whose
     * script ends by passing the masked inputs to masking.setMaskRect. Deregistering loads the
     * stop-watching script.
     */
    @Test
    public void registeredWebViewGetsTheMaskingScriptUntilDeregistered() throws Exception {
        ActivityController<Activity> activity = startApp(REPLAY_JSON);
        WebView webView = new WebView(activity.get());
        ForeSeeReplay.registerWebView(webView);
        waitForReplay();
        ShadowWebView shadow = shadowOf(webView);
        assertNotNull(shadow.getJavascriptInterface("masking"));
        assertTrue(shadow.getLastLoadedUrl().startsWith("javascript:") && shadow.getLastLoadedUrl().contains("var _4c"));
        assertTrue(shadow.getLastLoadedUrl().endsWith("_4c.getMaskedInputs(function(arg){masking.setMaskRect(arg);},true);"));

        ForeSeeReplay.deregisterWebView(webView);
        waitForReplay();
        assertEquals("javascript:_4c.stopWatching();", shadow.getLastLoadedUrl());
    }

    /**
     * Once the invite is accepted, exiting leaves the session in CompletedState. Its group's
     * stored capture data holds two submission tasks, the first for this session.
     */
    @Test
    public void inviteAcceptedKeepsTheSessionForUploadWhenTheAppExits() throws Exception {
        ActivityController<Activity> activity = startApp(REPLAY_JSON);
        String group = sessionManager().getGlobalSessionId();
        String session = sessionManager().getSessionId();
        ForeSeeReplay.instance.onInviteAccepted("survey-1");

        activity.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(sessionManager().getState() instanceof CompletedState);
        TaskBatch uploads = ReplayComponents.replayStorage.loadCaptureData(group);
        assertEquals(2, uploads.getTasks().size());
        assertEquals(session, ((SubmissionTask) uploads.getTasks().get(0)).getSessionId());
    }

    /**
     * A declined invite stops recording at once and starts DeactivateRecordingJob. A later trip to
     * the background and back does not start recording again.
     */
    @Test
    public void inviteDeclinedCancelsRecordingAndItsData() throws Exception {
        ActivityController<Activity> activity = startApp(REPLAY_JSON);
        ForeSeeReplay.instance.onInviteDeclined("survey-1");
        assertFalse(ForeSeeReplay.isRecording());
        assertTrue(ReplaySessionTest.startedJobs(app).contains("DeactivateRecordingJob"));

        activity.pause().stop();
        activity.start().resume();
        waitForReplay();
        assertFalse(ForeSeeReplay.isRecording());
    }

    /**
     * Starts with replay off; after an update turns it on, the activity's resume starts recording.
     * A second identical update must keep the same SessionManager object rather than start a new
     * session.
     */
    @Test
    public void aConfigurationUpdateTurnsReplayOnAndKeepsTheRunningSession() throws Exception {
        ActivityController<Activity> activity = startApp("{\"clientId\":\"client-1\",\"replayEnabled\":false}");
        ForeSee.updateConfig(app, REPLAY_JSON);
        waitForReplay();
        activity.pause().resume();
        waitForReplay();
        assertTrue(ForeSeeReplay.isRecording());

        SessionManager running = sessionManager();
        ForeSee.updateConfig(app, REPLAY_JSON);
        waitForReplay();
        assertEquals(running, sessionManager());
        assertTrue(ForeSeeReplay.isRecording());
    }

    /**
     * After every product is stopped, the next configuration update starts recording again.
     */
    @Test
    public void stoppedReplayComesBackWithTheNextConfiguration() throws Exception {
        startApp(REPLAY_JSON);
        ForeSeeProxy.stopAllProducts();
        assertFalse(ForeSeeReplay.isRecording());

        ForeSee.updateConfig(app, REPLAY_JSON);
        waitForReplay();
        assertTrue(ForeSeeReplay.isRecording());
    }

    @Test
    public void replayDisabledInTheConfigurationRecordsNothing() throws Exception {
        startApp("{\"clientId\":\"client-1\",\"replayEnabled\":false}");
        assertFalse(ForeSeeReplay.isRecording());
        // With replay disabled no session manager is ever built.
        assertEquals(null, sessionManager());
    }
}
