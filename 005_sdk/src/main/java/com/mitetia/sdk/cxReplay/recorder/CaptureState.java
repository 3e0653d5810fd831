/*
 * Callbacks a capture state receives across the capture lifecycle: readiness, capture requests,
 * capture results or aborts, orientation events, activity attach and detach, and interface
 * activity. Most calls pass a CaptureStateContext, whose setCaptureState lets a state replace the
 * current state, and a ScreenRecorderContext to act on the recorder.
 */
package com.mitetia.sdk.cxReplay.recorder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.mitetia.sdk.cxReplay.domain.DeviceRotationEventData;
import com.mitetia.sdk.cxReplay.domain.SessionEvent;

public interface CaptureState {

    public void onReady(CaptureStateContext ctx, ScreenRecorderContext screenRecorderCtx);

    public void requestCapture(View v, CaptureViewCallback callback, CaptureStateContext ctx, ScreenRecorderContext screenRecorderContext);

    /**
     * Carries the captured bitmap with its masks, view and submit time, tied to the session group
     * and session ids.
     */
    public void onViewCaptured(String sessionGroupId,String sessionId, Bitmap bitmap, long captureSubmitTime, MaskSet masks, View view, CaptureStateContext ctx, ScreenRecorderContext screenRecorderCtx);

	public void onViewCaptureAborted(CaptureStateContext ctx);

	public void onOrientationCaptured(String sessionGroupId,String sessionId, SessionEvent<DeviceRotationEventData> deviceRotationEvent, CaptureStateContext ctx, ScreenRecorderContext screenRecorderCtx);

	public void detachActivity(CaptureStateContext ctx);

    void attachActivity(Activity activity, CaptureStateContext ctx, ScreenRecorderContext screenRecorderCtx);
	
	public void onInterfaceActivity(CaptureStrategy strategy);
}
