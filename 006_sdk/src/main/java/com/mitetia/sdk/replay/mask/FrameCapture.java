/*
 * Reacts to a captured frame, to completion and to orientation events by handing a new
 * ActivityFrame to the result callback, and to failure by handing over a FinishFrame. The frame
 * and event handlers then forward their arguments unchanged to the capture filter, so the callback
 * already holds the next object when the filter runs.
 */
package com.mitetia.sdk.replay.mask;

import android.graphics.Bitmap;
import android.view.View;

import com.mitetia.sdk.replay.model.InterfaceOrientationEvent;
import com.mitetia.sdk.replay.model.SessionEvent;

public class FrameCapture extends NoOpCaptureListener {
    @Override
    public void captureFrame(String filePath, String sessionId, Bitmap bitmap, long walkTime, MaskFrame masks, View rootView, CaptureResultCallback resultCallback, CaptureFilter captureFilter) {
        ActivityFrame page = new ActivityFrame();
        resultCallback.handle(page);
        captureFilter.captureFrame(filePath, sessionId, bitmap, walkTime, masks, rootView);
    }

    /**
     * Completion only hands over the next object; nothing is forwarded to the capture filter here.
     */
    @Override
    public void onComplete(CaptureResultCallback resultCallback) {
        ActivityFrame page = new ActivityFrame();
        resultCallback.handle(page);
    }

    @Override
    public void captureEvents(String filePath, String sessionId, SessionEvent<InterfaceOrientationEvent> sessionEvent, CaptureResultCallback resultCallback, CaptureFilter captureFilter) {
        ActivityFrame page = new ActivityFrame();
        resultCallback.handle(page);
        captureFilter.captureEvents(filePath, sessionId, sessionEvent);
    }

    @Override
    public void onFailure(CaptureResultCallback resultCallback) {
        FinishFrame idle = new FinishFrame();
        resultCallback.handle(idle);
    }
}
