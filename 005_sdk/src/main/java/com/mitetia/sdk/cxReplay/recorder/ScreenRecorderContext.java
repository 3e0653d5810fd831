/*
 * Declares the operations a screen recorder offers to capture states: starting, pausing and
 * resuming recording, switching the watched activity, capturing a view with a callback, receiving
 * captured frames and orientation events, cancelling a capture and recording page changes.
 */
package com.mitetia.sdk.cxReplay.recorder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.mitetia.sdk.cxReplay.domain.DeviceRotationEventData;
import com.mitetia.sdk.cxReplay.domain.SessionEvent;

public interface ScreenRecorderContext {
    Void startRecording();

    void pauseRecording();

    void resumeRecording();

    void updateActivity(Activity activity);

    boolean captureView(View view, CaptureViewCallback delegate) throws OutOfMemoryError;

    void onOrientationCaptured(String sessionGroupId, String sessionId, SessionEvent<DeviceRotationEventData> deviceRotationEvent);

    void onViewCaptured(String sessionGroupId, String sessionId, Bitmap bitmap, long timestamp, MaskSet masks, View view);

    void cancelCapture();

    Void requestReady(Activity activity);

    boolean recordPageChange(long pageTimestamp);
}
