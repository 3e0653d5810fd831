package com.mitetia.sdk.replay.mask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.FrameLayout;

import com.mitetia.sdk.replay.ReplayComponents;
import com.mitetia.sdk.replay.ReplayController;
import com.mitetia.sdk.replay.jobQueue.JobQueueIntentService;
import com.mitetia.sdk.replay.model.CaptureFrame;
import com.mitetia.sdk.replay.session.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Frames of a recording session, taken by the session manager's recorder and processed by the job
 * service.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplayCaptureTest {
    private Application app;
    private ReplayController controller;
    private Activity activity;
    private FrameLayout content;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        controller = ReplayController.getInstance();
        controller.startWithSessionId(app, "client-1");
        controller.onOrientationChanged(50);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        content = new FrameLayout(activity);
        content.setBackgroundColor(Color.WHITE);
        activity.setContentView(content);
        shadowOf(Looper.getMainLooper()).idle();
        controller.onActivityStarted(activity);
        controller.onActivityResumed(activity);
    }

    @After
    public void stopRecording() {
        controller.getSessionManager().detachActivity(null);
    }

    /** Lets the recorder take frames for a while, then runs the queued jobs. */
    private void record(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Intent job;
        while ((job = shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildIntentService(JobQueueIntentService.class, job).handleIntent();
        }
    }

    private List<CaptureFrame> frames() {
        SessionManager manager = controller.getSessionManager();
        return ReplayComponents.recorderManager.getFrames(manager.getGlobalSessionId(), manager.getSessionId());
    }

    @Test
    public void firstFrameIsWholeThenOnlyChangedRegions() throws Exception {
        record(400);
        List<CaptureFrame> frames = frames();
        assertEquals(1, frames.size());

        content.setBackgroundColor(Color.RED);
        record(400);
        assertTrue(frames().size() > 1);
    }
}
