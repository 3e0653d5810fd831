/*
 * Capture listener whose capture, completion and failure callbacks do nothing, used when no
 * capture should happen. Two methods still act: captureEvents hands orientation events to the
 * filter, and addListener resumes the observer at once.
 */
package com.mitetia.sdk.replay.mask;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.mitetia.sdk.replay.model.InterfaceOrientationEvent;
import com.mitetia.sdk.replay.model.SessionEvent;

/**
 * This CaptureListener is used when truly no capture should be taking place
 */
public class NoOpCaptureListener implements CaptureListener {

    @Override
    public void captureActivity(Activity activity, CaptureResultCallback resultCallback, CaptureFilter filter) {

    }

    @Override
    public void captureScreen(CaptureResultCallback resultCallback, CaptureFilter filter) {

    }

    @Override
    public void captureView(View view, TimeCallback callback, CaptureResultCallback resultCallback, CaptureFilter filter) {

    }

    @Override
    public void captureFrame(String sessionId, String frame, Bitmap frameData, long timeStamp, MaskFrame mask, View view, CaptureResultCallback resultCallback, CaptureFilter filter) {

    }

    @Override
    public void onComplete(CaptureResultCallback resultCallback) {

    }

    @Override
    public void captureEvents(String sessionId, String frame, SessionEvent<InterfaceOrientationEvent> interfaceOrientationEvents, CaptureResultCallback resultCallback, CaptureFilter filter) {
        // Orientation events still go to the filter even though no frames are captured; the filter
        // must be non-null.
        filter.captureEvents(sessionId, frame, interfaceOrientationEvents);
    }

    @Override
    public void onFailure(CaptureResultCallback resultCallback) {

    }

    @Override
    public void addListener(ViewObserver viewObserver) {
        // Resumes the observer immediately instead of keeping it, since nothing here will ever
        // notify it later.
        viewObserver.onResume();
    }
}
