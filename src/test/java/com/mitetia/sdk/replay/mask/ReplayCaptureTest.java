/*
 * Drives a recording session on a Robolectric activity and inspects what it produces: frame jobs
 * started for JobQueueIntentService, stored JPEG frames, the frame list in replay storage and the
 * session JSON. setUp starts the controller, sets a 50 ms capture rate and feeds the activity's
 * start and resume callbacks. The helpers advance both the main looper's clock and real time, and
 * they pick frame jobs out of started-service intents by the job type named in the serialized
 * JSON. Tests that add views pause and resume the activity after adding them and before recording.
 */
package com.mitetia.sdk.replay.mask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.mitetia.sdk.replay.ReplayComponents;
import com.mitetia.sdk.replay.ReplayController;
import com.mitetia.sdk.replay.jobQueue.JobQueueIntentService;
import com.mitetia.sdk.replay.model.CaptureFrame;
import com.mitetia.sdk.replay.overlay.OverlayView;
import com.mitetia.sdk.replay.session.SessionManager;

import org.junit.After;
import org.junit.Before;
import com.google.gson.Gson;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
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
    /**
     * Content view that the helpers add views to. Its white background is the colour expected at
     * unmasked pixels.
     */
    private FrameLayout content;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        controller = ReplayController.getInstance();
        controller.startWithSessionId(app, "client-1");
        // Sets 50 ms between frames. captureRateSetsHowOftenFramesAreTaken relies on this value
        // for its fast count.
        controller.setCaptureRate(50);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        content = new FrameLayout(activity);
        content.setBackgroundColor(Color.WHITE);
        activity.setContentView(content);
        // Drains pending main-looper tasks before the lifecycle callbacks and again after them, so
        // each stage starts with an empty queue.
        shadowOf(Looper.getMainLooper()).idle();
        controller.onActivityStarted(activity);
        controller.onActivityResumed(activity);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopRecording() {
        // The controller is a singleton kept across tests. The activity is detached and masking
        // debug turned off here so one test's setup doesn't reach the next.
        controller.getSessionManager().detachActivity(null);
        controller.setMaskingDebugEnabled(false);
    }

    /** Runs the recorder for the given time and counts the frames it took. */
    private int framesTakenIn(long millis) throws Exception {
        long start = System.currentTimeMillis();
        int frames = 0;
        // Each pass advances the looper clock by 10 ms and also sleeps 10 ms, so the count depends
        // on real time and is only a rough rate.
        while (System.currentTimeMillis() - start < millis) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
            Intent job;
            // Started services are drained and dropped without running, so frames counted here are
            // never stored.
            while ((job = shadowOf(app).getNextStartedService()) != null) {
                String json = job.getStringExtra("EXTRA_SERIALIZED_JOB");
                // Only SingleImageJob and ImageDiffJob count as frames; other queued jobs are
                // ignored.
                frames += json.contains("SingleImageJob") || json.contains("ImageDiffJob") ? 1 : 0;
            }
        }
        return frames;
    }

    /** Lets the recorder take frames for at least the given time and until one is taken, then runs the queued jobs. */
    private void record(long millis) throws Exception {
        long start = System.currentTimeMillis();
        List<Intent> jobs = new ArrayList<>();
        // Runs for at least millis, then continues until at least one job is queued, giving up
        // after 20 seconds. Because && binds tighter than ||, the 20 s cap applies only to that
        // extra wait.
        while (System.currentTimeMillis() - start < millis || jobs.isEmpty() && System.currentTimeMillis() - start < 20000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
            Intent job;
            while ((job = shadowOf(app).getNextStartedService()) != null) {
                jobs.add(job);
            }
        }
        // Jobs run only after the loop, in the order they were started.
        for (Intent job : jobs) {
            Robolectric.buildIntentService(JobQueueIntentService.class, job).handleIntent();
        }
    }

    /** The first whole frame of the session, as stored. */
    private Bitmap firstFrame() {
        SessionManager manager = controller.getSessionManager();
        // Frames are read from files under the app's files directory, in one folder per session
        // group and session.
        File dir = new File(app.getFilesDir(), "session_replay/captures/" + manager.getGlobalSessionId() + "/" + manager.getSessionId());
        for (File file : dir.listFiles()) {
            // The file whose name ends in _0.jpg is taken as the first frame; any other stored
            // frame is skipped.
            if (file.getName().endsWith("_0.jpg")) {
                return BitmapFactory.decodeFile(file.getPath());
            }
        }
        throw new AssertionError("no frame stored");
    }

    /** The frame's pixel at the centre of the view. */
    public static int pixelAt(Bitmap frame, View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // The frame may be stored smaller than the window, so window coordinates are scaled by
        // frame width over root view width, and the same factor is applied to y. For example, a
        // 480-wide window stored as a 240-wide frame maps a centre x of 60 to 30.
        float scale = (float) frame.getWidth() / view.getRootView().getWidth();
        return frame.getPixel((int) ((location[0] + view.getWidth() / 2) * scale), (int) ((location[1] + view.getHeight() / 2) * scale));
    }

    private <T extends View> T add(T view, int top) {
        view.setBackgroundColor(Color.WHITE);
        // Each view is 120 by 60. Callers pass tops 70 apart, so the views never overlap and each
        // centre pixel belongs to one view.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(120, 60);
        params.topMargin = top;
        content.addView(view, params);
        return view;
    }

    private List<CaptureFrame> frames() {
        SessionManager manager = controller.getSessionManager();
        return ReplayComponents.replayStorage.getFrames(manager.getGlobalSessionId(), manager.getSessionId());
    }

    @Test
    public void inputFieldsAndMaskedViewsAreBlackedOut() throws Exception {
        EditText input = add(new EditText(activity), 0);
        View masked = add(new View(activity), 70);
        View tagged = add(new View(activity), 140);
        // Views are marked by tag here (fs_masked, fs_unmasked) and by call below (maskView,
        // unmaskView). The asserts expect an EditText masked by default and a plain View left
        // unmasked.
        tagged.setTag("fs_masked");
        EditText unmasked = add(new EditText(activity), 210);
        unmasked.setTag("fs_unmasked");
        View plain = add(new View(activity), 280);
        EditText unmaskedByCall = add(new EditText(activity), 350);
        controller.maskView(masked);
        controller.unmaskView(unmaskedByCall);
        controller.onActivityPaused(activity);
        controller.onActivityResumed(activity);
        record(400);

        Bitmap frame = firstFrame();
        assertEquals(Color.BLACK, pixelAt(frame, input));
        assertEquals(Color.BLACK, pixelAt(frame, masked));
        assertEquals(Color.BLACK, pixelAt(frame, tagged));
        assertEquals(Color.WHITE, pixelAt(frame, unmasked));
        assertEquals(Color.WHITE, pixelAt(frame, plain));
        // An EditText unmasked by call need only be non-black, while one unmasked by tag must be
        // exactly white.
        assertNotEquals(Color.BLACK, pixelAt(frame, unmaskedByCall));
    }

    @Test
    public void captureRateSetsHowOftenFramesAreTaken() throws Exception {
        // record(100) waits until a frame job exists, so the counts below start from a running
        // recorder.
        record(100);
        int fast = framesTakenIn(1000);
        controller.setCaptureRate(5000);
        // These 200 ms are discarded after the rate change, so frames still coming at the old rate
        // stay out of the slow count.
        framesTakenIn(200);
        int slow = framesTakenIn(1000);
        // Over about 1 s at 50 ms per frame, at least 4 frames are required. This is a loose bound
        // because each pass also sleeps. At 5 s per frame, at most one frame may fall in a 1 s
        // window.
        assertTrue(fast + " frames at 50 ms", fast >= 4);
        assertTrue(slow + " frames at 5 s", slow <= 1);
    }

    @Test
    public void touchesAreStoredAsSessionEvents() throws Exception {
        View button = add(new View(activity), 0);
        button.setClickable(true);
        controller.onActivityPaused(activity);
        controller.onActivityResumed(activity);
        record(100);

        // Touch down and up are sent at (10,10) with event times 0 and 10 ms. The session JSON is
        // read right after, without idling the looper or running jobs.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(sessionEvents(), sessionEvents().contains("TOUCH_DOWN") && sessionEvents().contains("TOUCH_UP"));
    }

    private String sessionEvents() {
        SessionManager manager = controller.getSessionManager();
        return ReplayComponents.replayStorage.readSessionJson(manager.getGlobalSessionId(), manager.getSessionId());
    }

    @Test
    public void orientationChangesAreStoredAsSessionEvents() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Both an accelerometer and a magnetometer are registered before the pause and resume, and
        // one reading from each is sent afterwards.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(magnetometer);
        controller.onActivityPaused(activity);
        controller.onActivityResumed(activity);

        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 9.8f}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, new float[]{0, 20f, -40f}).build());
        assertTrue(sessionEvents(), sessionEvents().contains("deviceOrientation"));
    }

    @Test
    public void interfaceActivityHoldsCapturesUntilTheInterfaceSettles() throws Exception {
        record(100);
        controller.registerInterfaceActivity();
        // a frame drawn before the interface activity may still be on its way
        Thread.sleep(200);
        // The empty loop drains started services, so only jobs started after the sleep are
        // counted.
        while (shadowOf(app).getNextStartedService() != null) {
        }
        int during = 0;
        long start = System.currentTimeMillis();
        // For 600 ms no frame job may be started. idle() runs only tasks already due and, unlike
        // idleFor, doesn't advance the looper clock.
        while (System.currentTimeMillis() - start < 600) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            Intent job;
            while ((job = shadowOf(app).getNextStartedService()) != null) {
                String json = job.getStringExtra("EXTRA_SERIALIZED_JOB");
                during += json.contains("SingleImageJob") || json.contains("ImageDiffJob") ? 1 : 0;
            }
        }
        assertEquals(0, during);
        // Afterwards frames must come again within one second, so the hold ends without any
        // further call.
        assertTrue(framesTakenIn(1000) >= 1);
    }

    @Test
    public void maskingDebugShowsTheMaskedFrameOverTheApp() throws Exception {
        controller.setMaskingDebugEnabled(true);
        record(100);
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        // The overlay is expected as the decor view's last child, so it is drawn above the app
        // content.
        assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof OverlayView);
    }

    @Test
    public void firstFrameIsWholeThenOnlyChangedRegions() throws Exception {
        record(400);
        // Frames are checked in their Gson form; fs is true on the first, whole frame.
        assertTrue(new Gson().toJson(frames().get(0)).contains("\"fs\":true"));
        // the window may still be drawing its first frames
        record(400);
        // settled is the frame count once the window has stopped drawing. An unchanged screen over
        // the next 400 ms must add no frames.
        int settled = frames().size();
        record(400);
        assertEquals(settled, frames().size());

        content.setBackgroundColor(Color.RED);
        record(400);
        assertTrue(frames().size() > settled);
        // The first frame after the colour change sits at index settled, and its fs must be false.
        assertTrue(new Gson().toJson(frames().get(settled)).contains("\"fs\":false"));
    }
}
