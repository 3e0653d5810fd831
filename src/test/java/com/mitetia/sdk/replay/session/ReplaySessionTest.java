/*
 * Follows a replay session through the controller's lifecycle callbacks and checks its state in
 * the session manager and in replay storage. foreground() feeds start and resume and drains the
 * main looper; background() feeds pause and stop, then calls stopSession. The tests expect a
 * session group to survive a background and foreground cycle and a newly created session manager.
 * They also expect a paused session id to be kept after startWithSessionId, and a plain
 * ContextWrapper to lead to DisabledState.
 */
package com.mitetia.sdk.replay.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;

import com.mitetia.sdk.replay.ReplayComponents;
import com.mitetia.sdk.replay.ReplayController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * The replay calls as the facade makes them on ReplayController (ReplayApi names, see the rename
 * key), with the session states they run through.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplaySessionTest {
    private Application app;
    private ReplayController controller;
    private Activity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        controller = ReplayController.getInstance();
        controller.startWithSessionId(app, "client-1");
        // The activity is built but not yet reported to the controller. Each test calls
        // foreground() itself, so it can check the state before recording starts.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private SessionManager manager() {
        return controller.getSessionManager();
    }

    private void foreground() {
        controller.onActivityStarted(activity);
        controller.onActivityResumed(activity);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void background() {
        controller.onActivityPaused(activity);
        controller.onActivityStopped(activity);
        // stopSession comes after the lifecycle callbacks. The test expects an EndSessionJob to be
        // started by the time it returns.
        controller.stopSession();
    }

    @After
    public void stopRecording() {
        manager().detachActivity(null);
        controller.setMaskingDebugEnabled(false);
    }

    /** The jobs sent to the job service so far, as JSON */
    public static String startedJobs(Application app) {
        StringBuilder jobs = new StringBuilder();
        Intent intent;
        // Draining the queue while reading means a second call returns only jobs started since the
        // first.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            jobs.append(intent.getStringExtra("EXTRA_SERIALIZED_JOB"));
        }
        return jobs.toString();
    }

    @Test
    public void sessionStartsWithTheFirstActivityAndIsPersisted() {
        // setUp only starts the controller; recording is expected to begin with the first activity
        // resume.
        assertFalse(controller.isRecording());
        foreground();

        assertTrue(controller.isRecording());
        String group = manager().getGlobalSessionId();
        String session = manager().getSessionId();
        assertNotNull(session);
        assertTrue(ReplayComponents.replayStorage.readSessionJson(group, session).contains("sessionStart"));

        // A new session manager for the same client id must read back the stored group, as after
        // an app restart.
        SessionManager restarted = ReplayComponents.sessionManagerFactory.createSessionManager("client-1");
        restarted.start();
        assertEquals(group, restarted.getGlobalSessionId());
    }

    @Test
    public void backgroundAndBackKeepsTheSessionGroup() {
        foreground();
        String group = manager().getGlobalSessionId();
        String session = manager().getSessionId();

        background();
        assertFalse(controller.isRecording());
        assertTrue(startedJobs(app).contains("EndSessionJob"));

        foreground();
        assertTrue(controller.isRecording());
        assertEquals(group, manager().getGlobalSessionId());
        // After coming back, the group stays the same but the session id must be new.
        assertNotEquals(session, manager().getSessionId());
    }

    @Test
    public void pausedSessionGoesOnAfterARestart() {
        foreground();
        String session = manager().getSessionId();
        controller.pauseRecording();

        // Starting again with the same client id acts as a restart. Only resume is fed, not start,
        // and the paused session id must be kept.
        controller.startWithSessionId(app, "client-1");
        controller.onActivityResumed(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.isRecording());
        assertEquals(session, manager().getSessionId());
    }

    @Test
    public void noStorageDisablesTheSession() {
        // A ContextWrapper around the application is passed instead of the application itself. The
        // test expects this to leave no storage and to end in DisabledState.
        controller.startWithSessionId(new ContextWrapper(app), "client-1");
        foreground();
        assertTrue(manager().getState() instanceof DisabledState);
        assertFalse(controller.isRecording());
    }
}
