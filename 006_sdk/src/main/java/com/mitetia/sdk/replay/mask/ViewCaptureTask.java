/*
 * Draws a view into a caller-supplied bitmap and reports the outcome to a CaptureListener through
 * small SequentialAsyncTask subclasses. run() draws only when the view still exists, the task is
 * not stopped, and the view size and screen orientation agree with the bitmap. The Walker's masks
 * are read before and after drawing and must match for the frame to be kept. A kept frame yields a
 * BitmapSaveTask followed by a SnapshotTask carrying an orientation event; a stopped or rejected
 * capture yields a CaptureFailedTask, and an out-of-memory error yields a BitmapSaveTask with a
 * null bitmap.
 */
package com.mitetia.sdk.replay.mask;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Build;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.threading.SequentialAsyncTask;
import com.mitetia.sdk.cxMeasure.tracker.TrackingContext;
import com.mitetia.sdk.replay.model.InterfaceOrientationEvent;
import com.mitetia.sdk.replay.model.SessionEvent;
import com.mitetia.sdk.replay.mask.controller.Walker;

import java.lang.ref.WeakReference;
import java.util.Date;

public class ViewCaptureTask implements Runnable {

    /**
     * Weak, so a pending task does not keep a detached view alive; a collected view makes run()
     * log and call no listener.
     */
    private WeakReference<View> viewRef;
    private CaptureListener callback;
    private final Walker maskProvider;
    /**
     * BitmapSaveTask holds this lock while calling onBitmapCaptured, so those calls never overlap
     * each other or other code that locks the same object.
     */
    public static final Object captureLock = new Object();
    protected String pageKey;
    protected String pageTitle;
    /**
     * Drawn into in place and passed to the listener as-is; the canvas built on it sets the size
     * the view must match.
     */
    private Bitmap bitmap;
    private DisplayInfo displayInfo;
    /**
     * Checked once at the start of run(), so a stop that arrives during drawing does not interrupt
     * that capture.
     */
    private boolean stopped = false;

    public ViewCaptureTask(String pageKey, String pageTitle, View view, Bitmap bmp, final Walker maskProvider, CaptureListener callback, DisplayInfo displayInfo) {
        this.callback = callback;
        this.viewRef = new WeakReference<View>(view);
        this.maskProvider = maskProvider;
        this.pageKey = pageKey;
        this.pageTitle = pageTitle;
        this.bitmap = bmp;
        this.displayInfo = displayInfo;
    }

    @Override
    public void run() {
        // One timestamp is shared by the saved bitmap and the orientation snapshot of this
        // capture.
        long now = new Date().getTime();
        try {
            if (viewRef.get() != null) {
                if (!stopped) {
                    View view = viewRef.get();
                    Canvas bmpCanvas = new Canvas(bitmap);
                    Point displaySize = displayInfo.getDisplaySize();
                    // The snapshot uses displayInfo's rotation, while the size check below uses
                    // getRotation(), which derives only portrait or landscape from the window's
                    // display size.
                    int orientation = displayInfo.getRotation();
                    final SessionEvent<InterfaceOrientationEvent> snapshot = createSnapshot(now, displaySize.x, displaySize.y, orientation);
                    int captureRotation = getRotation();
                    // Masks are read before and after drawing. The frame is saved, with the
                    // pre-draw masks, only when noMask.matches(masks) returns true.
                    MaskFrame noMask = maskProvider.getMasks();
                    boolean captured = false;

                    // Example: the Walker returns frame M, the view draws, and the second read
                    // matches M, so the bitmap is saved with M; if the masks moved while drawing,
                    // the frame is dropped and a failure is reported.
                    if (isViewSizeValid(view, bmpCanvas, captureRotation, snapshot, noMask)) {
                        view.draw(bmpCanvas);
                        MaskFrame masks = maskProvider.getMasks();
                        if (noMask.matches(masks)) {
                            new BitmapSaveTask(pageKey, pageTitle, bitmap, now, callback, noMask).execute();
                            new SnapshotTask(pageKey, pageTitle, callback, snapshot).execute();
                            captured = true;
                        }
                    }

                    if (!captured) {
                        new CaptureFailedTask(callback).execute();
                    }
                } else {
                    new CaptureFailedTask(callback).execute();
                }
            } else {
                // No listener is called here, unlike the stopped case.
                Logging.foreSeeLog(Logging.LogLevel.WARN, LogTags.CAPTURE, "ViewCaptureRunnable - weak reference GC'd");
            }
        } catch (OutOfMemoryError err) {
            Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.CAPTURE, "ViewCaptureRunnable - out of memory error");
            // The listener still gets onBitmapCaptured, with a null bitmap and null masks, and no
            // snapshot follows.
            new BitmapSaveTask(pageKey, pageTitle, null, now, callback, null).execute();
        }
    }

    private boolean isViewSizeValid(View view, Canvas bmpCanvas, int captureRotation, SessionEvent<InterfaceOrientationEvent> snapshot, MaskFrame noMask) {
        /* On rotation the height and width change and may not be complete yet,
         * so the view must still match the canvas size.
         */
        int height = view.getHeight();
        int width = view.getWidth();
        // Example: a 1080x1920 canvas with a view still laid out at 1920x1080 in the middle of a
        // rotation fails here.
        boolean sizeMatches = height == bmpCanvas.getHeight() && width == bmpCanvas.getWidth();
        // The rotation check is made only when the sizes match.
        boolean validRotation = sizeMatches && isRotationMatching(captureRotation, bitmap.getWidth(), bitmap.getHeight());
        return validRotation;
    }

    // 2 = landscape, 1 = portrait, 0 = view no longer available
    private int getRotation() {
        // A square display gives 1, because only width greater than height counts as landscape.
        int width = 0;
        int height = 0;
        if (viewRef.get() != null) {
            WindowManager wm = (WindowManager) viewRef.get().getContext().getSystemService(Context.WINDOW_SERVICE);
            // Display.getSize exists from API 13; older releases use the separate width and height
            // getters.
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
                return 2;
            }
            return 1;
        }
        return 0;
    }

    private boolean isRotationMatching(int orientation, int dw, int dh) {
        boolean matches = false;
        Activity activity = TrackingContext.Instance().getCurrentActivity();
        // In picture-in-picture mode the size comparison is bypassed and always passes.
        if (checkIfPipMode(activity)) {
            return true;
        }
        Point displaySize = displayInfo.getDisplaySize();
        // Portrait compares the bitmap width with the display width, landscape compares the bitmap
        // height with the display height, and code 0 never matches. Example: with a 1080x1920
        // portrait display, a 1080-wide bitmap matches.
        matches = ((orientation == 1 && dw == displaySize.x) ||
                (orientation == 2 && dh == displaySize.y));
        if (!matches) {
            Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.CAPTURE, String.format("Rotation of %d doesn't match width,height of (%d,%d)", orientation, dw, dh));
        }
        return matches;
    }

    private static SessionEvent<InterfaceOrientationEvent> createSnapshot(long timestamp, int w, int h, int orientation) {
        InterfaceOrientationEvent.Orientation interfaceOrientation = InterfaceOrientationEvent.Orientation.PORTRAIT;
        // Surface rotation 0 and any unrecognised value both give PORTRAIT.
        switch (orientation) {
            case 0:
                interfaceOrientation = InterfaceOrientationEvent.Orientation.PORTRAIT;
                break;
            case Surface.ROTATION_90:
                interfaceOrientation = InterfaceOrientationEvent.Orientation.RIGHT;
                break;
            case Surface.ROTATION_180:
                interfaceOrientation = InterfaceOrientationEvent.Orientation.DOWN;
                break;
            case Surface.ROTATION_270:
                interfaceOrientation = InterfaceOrientationEvent.Orientation.LEFT;
                break;
        }


        // The event takes the height first, then the orientation, then the width.
        InterfaceOrientationEvent event = new InterfaceOrientationEvent(h, interfaceOrientation, w);
        return new SessionEvent<InterfaceOrientationEvent>(event, timestamp);
    }

    @TargetApi(Build.VERSION_CODES.N)
    private boolean checkIfPipMode(final Activity activity) {
        // isInPictureInPictureMode exists from API 24, so older releases and a missing activity
        // count as not in that mode.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        return activity.isInPictureInPictureMode();
    }


    public void stop() {
        // A later run() then reports failure without drawing.
        this.stopped = true;
    }

    /**
     * Supplies the rotation and display size used for the snapshot event and the rotation check.
     */
    public interface DisplayInfo {
        int getRotation();

        Point getDisplaySize();
    }


    /**
     * Passes a drawn bitmap and its pre-draw masks to the listener from doInBackground while
     * holding captureLock.
     */
    public static class BitmapSaveTask extends SequentialAsyncTask<Void> {

        private CaptureListener listener;
        private final Bitmap bitmap;
        private long timestamp;
        private MaskFrame maskSet = null;
        private String pageKey;
        private String pageTitle;

        public BitmapSaveTask(String pageKey, String pageTitle, Bitmap bitmap, long timestamp, CaptureListener listener, MaskFrame masks) {
            this.pageKey = pageKey;
            this.pageTitle = pageTitle;
            this.listener = listener;
            this.bitmap = bitmap;
            this.timestamp = timestamp;
            this.maskSet = masks;
        }

        protected void saveBitmap(Void... voids) {
            synchronized (ViewCaptureTask.captureLock) {
                listener.onBitmapCaptured(pageKey, pageTitle, bitmap, timestamp, maskSet);
            }
        }

        @Override
        protected void doInBackground(Void... voids) {
            saveBitmap(voids);
        }

    }

    /**
     * Passes on the orientation snapshot taken for the same capture.
     */
    public static class SnapshotTask extends SequentialAsyncTask<Void> {

        private CaptureListener listener;
        private SessionEvent<InterfaceOrientationEvent> snapshot;
        private String pageKey;
        private String pageTitle;

        public SnapshotTask(String pageKey, String pageTitle, CaptureListener listener, SessionEvent<InterfaceOrientationEvent> snapshot) {
            this.listener = listener;
            this.pageKey = pageKey;
            this.pageTitle = pageTitle;
            this.snapshot = snapshot;
        }

        protected void notifySnapshot(Void... voids) {
            listener.onSnapshotCaptured(pageKey, pageTitle, snapshot);
        }

        @Override
        protected void doInBackground(Void... voids) {
            notifySnapshot(voids);
        }

    }

    /**
     * Tells the listener that a capture was stopped or rejected.
     */
    public static class CaptureFailedTask extends SequentialAsyncTask<Void> {

        private CaptureListener listener;

        public CaptureFailedTask(CaptureListener listener) {
            this.listener = listener;
        }

        protected void notifyFailure(Void... voids) {
            listener.onCaptureFailed();
        }

        @Override
        protected void doInBackground(Void... voids) {
            notifyFailure(voids);
        }
    }

    /**
     * Callbacks arrive from the task classes above rather than directly from run().
     */
    public interface CaptureListener {

        void onBitmapCaptured(String pageKey, String pageTitle, Bitmap bitmap, long timestamp, MaskFrame maskSets);

        void onSnapshotCaptured(String pageKey, String pageTitle, SessionEvent<InterfaceOrientationEvent> snapshot);

        void onCaptureFailed();

    }
}
