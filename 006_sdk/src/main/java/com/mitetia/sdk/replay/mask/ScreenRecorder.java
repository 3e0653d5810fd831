/*
 * Connects one activity's window to the capture machinery and implements every callback that
 * machinery needs. Ticks from the LayoutStrategy arrive in finish, which hands the decor view to
 * the current frame state. That state calls accept, captureFrame, captureEvents or
 * captureActivity, and hands over the next state through handle. accept posts the drawing to the
 * main thread, where ViewCaptureTask reports back through onBitmapCaptured, onSnapshotCaptured or
 * onCaptureFailed, each passed on to the current state again. finish, handle and the
 * ViewCaptureTask callbacks are synchronized on the recorder, so a state swap and the next call
 * into the state do not overlap.
 */
package com.mitetia.sdk.replay.mask;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;

import com.mitetia.sdk.replay.activity.ReplayActivityListener;
import com.mitetia.sdk.replay.mask.controller.Walker;
import com.mitetia.sdk.replay.model.InterfaceOrientationEvent;
import com.mitetia.sdk.replay.model.SessionEvent;
import com.mitetia.sdk.replay.overlay.OverlayView;
import com.mitetia.sdk.replay.touch.TouchRecorder;

import java.lang.ref.WeakReference;

/**
 * Records the frames of one activity: a LayoutStrategy ticks at the host's capture rate, the frame
 * states (CaptureListener) move one capture at a time through ViewCaptureTask, and each taken frame
 * is masked, scaled and handed to the host with the orientation snapshots.
 */
public class ScreenRecorder implements Finishable, CaptureStrategy.ViewHost, ScaleProvider, TimeCallback, CaptureResultCallback,
        CaptureFilter, ViewCaptureTask.CaptureListener, ViewCaptureTask.DisplayInfo {

    /**
     * The session side of the recording
     */
    public interface Host {
        /**
         * Milliseconds between captures; read again each time onCaptureRateChanged runs.
         */
        int getCaptureRate();

        /**
         * Used as both the page key and the page title of every capture.
         */
        String getPageName();

        /**
         * When true, each frame handed to onFrame is also shown over the app.
         */
        boolean isMaskingDebugEnabled();

        /**
         * Receives the masked frame, already scaled by scale.
         */
        void onFrame(Bitmap frame, long timestamp);

        /**
         * Receives the orientation snapshots.
         */
        void onEvent(SessionEvent<?> event);
    }

    private final Host host;
    private final View root;
    private final WindowManager windowManager;
    /**
     * Factor applied to each frame's width and height, also handed out as the ScaleProvider value.
     */
    private final float scale;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Black paint for the mask rectangles.
     */
    private final Paint maskPaint = new Paint();
    /**
     * The recorder's own mask set, seeded from the explicit masks in the constructor and changed
     * by mask and unmask; the Walker is built on it.
     */
    private final ViewMaskManager masks;
    private final LayoutStrategy strategy;
    private final TouchRecorder touchRecorder;
    /**
     * Its events are delegated to the strategy; it also collects the scroll listeners given to
     * attachScrollListener.
     */
    private final ReplayActivityListener activityListener = new ReplayActivityListener();
    /**
     * Weak, so the recorder does not keep the activity alive; onCaptureFailed restarts the cycle
     * only while the activity still exists.
     */
    private final WeakReference<Activity> activityRef;
    /**
     * Makes captureActivity reset and start the strategy only once per recorder.
     */
    private boolean started;
    /**
     * Current frame state; volatile because stop replaces it without taking the lock.
     */
    private volatile CaptureListener frameState = new ActivityFrame();
    /**
     * Set by the strategy through attach and told of each rate change.
     */
    private CaptureRateListener captureRateListener;

    /**
     * @param explicitMasks the views masked and unmasked through the API, which this recording starts with
     */
    public ScreenRecorder(Activity activity, ViewMaskManager explicitMasks, WebViewMaskManager webViewMasks, TouchRecorder touchRecorder,
                          WindowManager windowManager, float scale, Host host) {
        this.host = host;
        // The decor view is the root that is walked, attached to and captured.
        this.root = activity.getWindow().getDecorView();
        this.windowManager = windowManager;
        this.scale = scale;
        this.touchRecorder = touchRecorder;
        this.activityRef = new WeakReference<>(activity);
        maskPaint.setColor(Color.BLACK);
        masks = new ViewMaskManager(webViewMasks);
        // Each live view in viewRefs goes through detachView, then each live view from getViews
        // through refreshView; references already collected are skipped.
        for (WeakReference<View> view : explicitMasks.viewRefs) {
            if (view.get() != null) {
                masks.detachView(view.get());
            }
        }
        for (WeakReference<View> view : explicitMasks.getViews()) {
            if (view.get() != null) {
                masks.refreshView(view.get());
            }
        }
        // The walker and the strategy share the activity listener and the mask set; the recorder
        // serves as finish callback, view host and scale provider.
        Walker walker = new Walker(root, touchRecorder, activityListener, masks);
        strategy = new LayoutStrategy(this, this, walker, this);
        activityListener.setDelegate(strategy);
        strategy.attach(root);
        // Hands the activity to the first ActivityFrame state, with the recorder as filter and
        // result callback; the state chooses what runs next.
        frameState.captureActivity(activity, this, this);
    }

    public void stop() {
        // The no-op state goes in first, so a capture already posted ends in a state that does
        // nothing; only then does the strategy pause and stop.
        frameState = new NoOpCaptureListener();
        strategy.onPause();
        strategy.stop();
    }

    public void mask(View view) {
        masks.refreshView(view);
    }

    public void unmask(View view) {
        masks.detachView(view);
    }

    /**
     * Interface activity: the walker looks at the view tree again
     */
    public void onInterfaceActivity() {
        strategy.onKeyPress();
    }

    /**
     * Captures go on at the host's new capture rate
     */
    public void onCaptureRateChanged() {
        strategy.startCaptureAt(host.getCaptureRate());
        if (captureRateListener != null) {
            captureRateListener.setCaptureRate(host.getCaptureRate());
        }
    }

    // Finishable: a tick of the capture schedule
    @Override
    public synchronized void finish() {
        // Each tick asks the current state to capture the root view.
        frameState.captureView(root, this, this, this);
    }

    // CaptureResultCallback: the next frame state
    @Override
    public synchronized Void handle(CaptureListener listener) {
        frameState = listener;
        return null;
    }

    // CaptureFilter
    @Override
    public boolean accept(final View view, TimeCallback timeCallback) {
        // Bitmap.createBitmap rejects a zero width or height, so a view with no size is refused
        // and false tells the state that no capture started.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        timeCallback.onTime(System.currentTimeMillis());
        // The bitmap is sized to the view now, on the calling thread; drawing into it happens
        // later on the main thread.
        final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // The walker is read now; the posted task uses it only if the strategy is still active by
        // then.
        final Walker walker = strategy.getMaskSource();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The view is drawn only while the strategy still captures: a layout change in
                // between leaves the walker without masks until it has walked again
                if (walker != null && strategy.isActive()) {
                    // Runs the capture directly on the main thread; it reports back through
                    // onBitmapCaptured, onSnapshotCaptured or onCaptureFailed.
                    new ViewCaptureTask(host.getPageName(), host.getPageName(), view, bitmap, walker, ScreenRecorder.this, ScreenRecorder.this).run();
                } else {
                    onCaptureFailed();
                }
            }
        });
        // True as soon as the draw is posted, even if it later ends in onCaptureFailed.
        return true;
    }

    @Override
    public void captureFrame(String pageKey, String pageTitle, Bitmap bitmap, long timestamp, MaskFrame maskFrame, View rootView) {
        // The masks are painted into the full-size bitmap before it is scaled.
        Canvas canvas = new Canvas(bitmap);
        Walker walker = strategy.getMaskSource();
        if (walker != null && maskFrame != null) {
            walker.draw(canvas, maskFrame.getMasks(), maskPaint);
            // Both the current and the previous mask set are painted, so an area masked in either
            // set stays covered.
            walker.draw(canvas, maskFrame.getPrevMasks(), maskPaint);
        }
        // Example: 1080 by 1920 at scale 0.5 gives 540 by 960. Math.max keeps each side at least
        // 1, so a side of 1 pixel at 0.5 stays 1 instead of becoming 0.
        final Bitmap frame = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)), Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        host.onFrame(frame, timestamp);
        // Masking debug shows the masked frame over the app (it is then part of the next frames)
        if (host.isMaskingDebugEnabled()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The overlay is shown on the main thread, over the root view.
                    OverlayView.getInstance(root.getContext()).show(root, frame);
                }
            });
        }
    }

    @Override
    public void captureEvents(String pageKey, String pageTitle, SessionEvent<InterfaceOrientationEvent> snapshot) {
        host.onEvent(snapshot);
    }

    @Override
    public void captureActivity(Activity activity) {
        // Only the first call resets and starts the strategy; every call then goes on to
        // captureScreen on the current state.
        if (!started) {
            started = true;
            strategy.reset();
            strategy.onStart();
        }
        frameState.captureScreen(this, this);
    }

    @Override
    public void captureScreen() {
    }

    @Override
    public void setCaptureDelay(long delay) {
    }

    // ViewCaptureTask.CaptureListener
    @Override
    public synchronized void onBitmapCaptured(String pageKey, String pageTitle, Bitmap bitmap, long timestamp, MaskFrame maskSets) {
        // A null bitmap counts as a failed capture.
        if (bitmap == null) {
            frameState.onFailure(this);
        } else {
            frameState.captureFrame(pageKey, pageTitle, bitmap, timestamp, maskSets, root, this, this);
        }
    }

    @Override
    public synchronized void onSnapshotCaptured(String pageKey, String pageTitle, SessionEvent<InterfaceOrientationEvent> snapshot) {
        frameState.captureEvents(pageKey, pageTitle, snapshot, this, this);
    }

    @Override
    public synchronized void onCaptureFailed() {
        // The failed frame is skipped: the cycle starts again on the same activity
        frameState.onFailure(this);
        // Restarts only while the activity still exists; otherwise the cycle stays with whatever
        // state onFailure left.
        if (activityRef.get() != null) {
            frameState.captureActivity(activityRef.get(), this, this);
        }
    }

    // ViewCaptureTask.DisplayInfo
    @Override
    public int getRotation() {
        // Rotation of the default display when called.
        return windowManager.getDefaultDisplay().getRotation();
    }

    @Override
    public Point getDisplaySize() {
        // Size of the default display in pixels.
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        return size;
    }

    // CaptureStrategy.ViewHost
    @Override
    public int getCaptureRate() {
        return host.getCaptureRate();
    }

    @Override
    public void attach(CaptureRateListener captureRateListener) {
        // Kept so that onCaptureRateChanged can pass the new rate on.
        this.captureRateListener = captureRateListener;
    }

    @Override
    public void attachTouchListener(View.OnTouchListener touchListener) {
        touchRecorder.addTouchListener(touchListener);
    }

    @Override
    public void attachScrollListener(AbsListView.OnScrollListener scrollListener) {
        activityListener.addOnScrollListener(scrollListener);
    }

    // ScaleProvider
    @Override
    public double getScale() {
        // The same factor captureFrame scales frames by, widened to double.
        return scale;
    }

    // TimeCallback: the capture time isn't needed beyond the frame's own timestamp
    @Override
    public void onTime(long time) {
    }
}
