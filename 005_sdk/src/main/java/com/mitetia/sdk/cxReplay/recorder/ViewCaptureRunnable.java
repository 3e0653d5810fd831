/*
 * Draws a view into a preallocated bitmap on whatever thread runs it, then reports the outcome to
 * a Callback through SequentialAsyncCaptureTask subclasses. The view is held weakly. A run first
 * checks the cancel flag, then builds an orientation event from the context's display dimensions
 * and rotation. It draws only when the view size equals the bitmap size and the screen's portrait
 * or landscape shape matches the bitmap's shape. Masks are requested before and after the draw; a
 * frame plus its orientation event are reported only when the two mask sets match, and an abort is
 * reported otherwise.
 */
package com.mitetia.sdk.cxReplay.recorder;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Build;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.cxReplay.domain.DeviceRotationEventData;
import com.mitetia.sdk.cxReplay.domain.SessionEvent;
import com.mitetia.sdk.cxReplay.recorder.hierarchyWalker.HierarchyWalker;
import com.mitetia.sdk.cxReplay.tasks.SequentialAsyncCaptureTask;

import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * A Runnable that when .run()'s, performs the heavy lifting
 */
public class ViewCaptureRunnable implements Runnable {

    /**
     * Shared by all instances; OnViewCapturedTask holds it while delivering a frame, so other code
     * synchronising on it waits until delivery has finished.
     */
    public static final Object cancelLock = new Object();

    private Bitmap bmp;

    /**
     * Set by cancel() and checked once near the start of run, so a cancel after that check does
     * not stop a draw already in progress.
     */
    private boolean cancelled = false;

    public interface ViewCaptureRunnableContext {
        int getRotation();

        Point getDisplayDimensions();
    }

    private Callback callback;

    /**
     * Held weakly so a pending capture does not keep the view alive; once the reference is
     * cleared, run only logs and reports nothing to the callback.
     */
    private WeakReference<View> weakView;
    private final HierarchyWalker walker;

    protected String sessionId;
    protected String sessionGroupId;

    private ViewCaptureRunnableContext ctx;


    public interface Callback {
        void onViewCaptured(String sessionGroupId, String sessionId, Bitmap bitmap, long timestamp, MaskSet masks);

        void onOrientationCaptured(String sessionGroupId, String sessionId, SessionEvent<DeviceRotationEventData> deviceRotationEvent);

        void onCaptureAborted();
    }

    public ViewCaptureRunnable(String sessionGroupId, String sessionId, View view, Bitmap bmp, HierarchyWalker walker,
                               Callback delegate, ViewCaptureRunnableContext ctx) {
        this.callback = delegate;
        this.weakView = new WeakReference<View>(view);
        this.walker = walker;
        this.sessionGroupId = sessionGroupId;
        this.sessionId = sessionId;
        this.bmp = bmp;
        this.ctx = ctx;
    }


    public void run() {

        // Taken before drawing, so the frame and its orientation event carry the same timestamp.
        long timestamp = new Date().getTime();
        try {
            if (weakView.get() != null) {
                if (!cancelled){
                    View view = weakView.get();

                    // The canvas draws into bmp, so its size is the bitmap's size, which
                    // isCaptureAllowed compares with the view.
                    Canvas c = new Canvas(bmp);

                    Point displayDims = ctx.getDisplayDimensions();
                    int rotation = ctx.getRotation();
                    SessionEvent orientationEvent = ViewCaptureRunnable.createOrientationEvent(timestamp, displayDims.x, displayDims.y, rotation);

                    int orientationInt = getOrientationAccordingToScreenDimensions();
                    boolean shouldCapture = false;
                    // Masks are read before drawing and again after it; equal sets mean the frame
                    // was drawn against the same masks it is reported with.
                    MaskSet maskRects = walker.requestMasks();

                    if (isCaptureAllowed(view, c, orientationInt, orientationEvent, maskRects)) {
                        view.draw(c);

                        MaskSet newMaskRects = walker.requestMasks();
                        if (maskRects.sameAs(newMaskRects)) {
                            shouldCapture = true;

                            // The frame task is created and executed before the orientation task.
                            OnViewCapturedTask onViewCapturedTask = new OnViewCapturedTask(this.sessionGroupId, this.sessionId,
                                    bmp, timestamp, callback, maskRects);
                            onViewCapturedTask.execute();

                            OnOrientationCapturedTask orientationCapturedTask = new OnOrientationCapturedTask(sessionGroupId, sessionId,
                                    callback, orientationEvent);
                            orientationCapturedTask.execute();
                        }
                    }

                    // Reached when the size or orientation check failed or the masks changed
                    // during the draw; the callback then gets an abort instead of a frame.
                    if (!shouldCapture) {
                        OnCaptureAbortedTask captureAbortedTask = new OnCaptureAbortedTask(callback);
                        captureAbortedTask.execute();
                    }
                }
                else { //cancelled
                    OnCaptureAbortedTask captureAbortedTask = new OnCaptureAbortedTask(callback);
                    captureAbortedTask.execute();
                }
            } else {
                Logging.foreSeeLog(Logging.LogLevel.WARN, LogTags.CAPTURE, "ViewCaptureRunnable - weak reference GC'd");
            }
        } catch (OutOfMemoryError e) {
            Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.CAPTURE, "ViewCaptureRunnable - out of memory error");
            OnViewCapturedTask onViewCapturedTask = new OnViewCapturedTask(this.sessionGroupId, this.sessionId, null, timestamp, callback, null);
            onViewCapturedTask.execute();
        }
    }

    /**
     * Example: a 1080x1920 view on a 1080x1920 canvas in portrait passes; the same sizes fail
     * while the screen is landscape, and so does a view resized to 1080x1800.
     */
    private boolean isCaptureAllowed(View view, Canvas viewCanvas, int currentOrientation,
                                     SessionEvent orientationEvent, MaskSet maskRects) {
        if (view.getHeight() == viewCanvas.getHeight() && view.getWidth() == viewCanvas.getWidth()) {
            if (this.doesOrientationMatchBitmap(currentOrientation, this.bmp.getWidth(), this.bmp.getHeight())) {
                return true;
            }
            //orientation mismatch
        }
        //canvas recreated / view resized
        return false;
    }

    /**
     * Derives orientation from the default display size: wider than tall is landscape, anything
     * else (including a square) is portrait, and a cleared view gives undefined.
     */
    private int getOrientationAccordingToScreenDimensions() {
        if (weakView.get() != null) {
            Context ctx = this.weakView.get().getContext();
            WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);

            int width = 0, height = 0;
            // Display.getSize exists from API 13; older devices fall back to the separate width
            // and height getters.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                Point size = new Point();
                wm.getDefaultDisplay().getSize(size);
                width = size.x;
                height = size.y;
            } else {
                width = wm.getDefaultDisplay().getWidth();
                height = wm.getDefaultDisplay().getHeight();
            }

            if (width > height) {
                return Configuration.ORIENTATION_LANDSCAPE;
            } else {
                return Configuration.ORIENTATION_PORTRAIT;
            }
        }

        return Configuration.ORIENTATION_UNDEFINED;
    }

    /**
     * Portrait requires a strictly taller bitmap and landscape a strictly wider one, so square
     * bitmaps and undefined orientation never match.
     */
    private boolean doesOrientationMatchBitmap(int orientationInt, int bitmapWidth, int bitmapHeight) {
        return ((orientationInt == Configuration.ORIENTATION_PORTRAIT && bitmapWidth < bitmapHeight) || (orientationInt == Configuration.ORIENTATION_LANDSCAPE && bitmapHeight < bitmapWidth));
    }

    /**
     * Maps Surface rotation constants to rotation types; any unknown value falls back to PORTRAIT.
     */
    private static SessionEvent createOrientationEvent(long time, int screenWidth, int screenHeight, int rotation){
        DeviceRotationEventData.RotationType rotationType;
        switch (rotation){
            case Surface.ROTATION_0:
                rotationType = DeviceRotationEventData.RotationType.PORTRAIT;
                break;

            case Surface.ROTATION_90:
                rotationType = DeviceRotationEventData.RotationType.RIGHT;
                break;

            case Surface.ROTATION_180:
                rotationType = DeviceRotationEventData.RotationType.DOWN;
                break;

            case Surface.ROTATION_270:
                rotationType = DeviceRotationEventData.RotationType.LEFT;
                break;

            default:
                rotationType = DeviceRotationEventData.RotationType.PORTRAIT;
                break;
        }
        // DeviceRotationEventData takes the height first, then the rotation type, then the width.
        DeviceRotationEventData rotationEventData = new DeviceRotationEventData(screenHeight, rotationType, screenWidth);
        SessionEvent<DeviceRotationEventData> rotationEvent = new SessionEvent<DeviceRotationEventData>(rotationEventData, time);
        return rotationEvent;
    }

    /**
     * Only sets the flag; the cancelled field comment explains when it takes effect.
     */
    public void cancel(){
        this.cancelled = true;
    }


    /**
     * A SequentialAsyncCaptureTask that calls {@link com.mitetia.sdk.cxReplay.recorder.ViewCaptureRunnable.Callback#onViewCaptured(String, String, Bitmap, long, MaskSet)}
     * while holding {@link #cancelLock}
     */
    public static class OnViewCapturedTask extends SequentialAsyncCaptureTask<Void> {
        private final Bitmap bmp;
        private ViewCaptureRunnable.Callback callback;
        private long timestamp;
        private MaskSet masks = null;
        private String sessionGroupId;
        private String sessionId;

        public OnViewCapturedTask(String sessionGroupId, String sessionId, Bitmap inputBitmap, long timestamp, ViewCaptureRunnable.Callback inputCallback, MaskSet masks) {
            this.sessionGroupId = sessionGroupId;
            this.sessionId = sessionId;
            this.callback = inputCallback;
            this.bmp = inputBitmap;
            this.timestamp = timestamp;
            this.masks = masks;
        }


        @Override
        protected void doInBackground(Void... integers) {
            // Delivery happens inside cancelLock, so it cannot overlap other code holding the same
            // lock.
            synchronized (cancelLock){
                this.callback.onViewCaptured(this.sessionGroupId, this.sessionId, this.bmp, this.timestamp, this.masks);
            }
        }
    }

    /**
     * Delivers the orientation event without taking cancelLock.
     */
    public static class OnOrientationCapturedTask extends SequentialAsyncCaptureTask<Void> {
        private Callback callback;
        private String sessionGroupId;
        private String sessionId;
        private SessionEvent<DeviceRotationEventData> orientationEvent;

        public OnOrientationCapturedTask(String sessionGroupId, String sessionId, Callback callback, SessionEvent<DeviceRotationEventData> orientationEvent) {

            this.callback = callback;
            this.sessionGroupId = sessionGroupId;
            this.sessionId = sessionId;
            this.orientationEvent = orientationEvent;
        }


        @Override
        protected void doInBackground(Void... args) {
            this.callback.onOrientationCaptured(this.sessionGroupId, this.sessionId, this.orientationEvent);
        }
    }

    /**
     * Reports an aborted capture to the callback.
     */
    public static class OnCaptureAbortedTask extends SequentialAsyncCaptureTask<Void> {
        private ViewCaptureRunnable.Callback callback;

        public OnCaptureAbortedTask(ViewCaptureRunnable.Callback callback) {
            this.callback = callback;
        }


        @Override
        protected void doInBackground(Void... args) {
            this.callback.onCaptureAborted();
        }
    }
}
