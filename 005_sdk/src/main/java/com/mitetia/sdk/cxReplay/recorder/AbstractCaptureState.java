/*
 * Base CaptureState whose callbacks do nothing by default, so a concrete state overrides only the
 * events it reacts to. Only orientation captures and interface activity have default behavior.
 * Orientation events are forwarded to the ScreenRecorderContext and interface activity to the
 * CaptureStrategy, so a state keeps passing both on unless it overrides them.
 */
package com.mitetia.sdk.cxReplay.recorder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.mitetia.sdk.cxReplay.domain.DeviceRotationEventData;
import com.mitetia.sdk.cxReplay.domain.SessionEvent;

public class AbstractCaptureState implements CaptureState {

	@Override
	public void onReady(CaptureStateContext ctx, ScreenRecorderContext screenRecorderCtx) {
		
	}

	/**
	 * By default a capture request is dropped and the callback is never invoked.
	 */
	@Override
	public void requestCapture(View v, CaptureViewCallback callback, CaptureStateContext ctx, ScreenRecorderContext screenRecorderContext) {
	
	}

	@Override
	public void onViewCaptured(String sessionGroupId,String sessionId, Bitmap bitmap, long captureSubmitTime, MaskSet masks, View view, CaptureStateContext ctx, ScreenRecorderContext screenRecorderCtx) {
		
	}
	
	@Override
	public void onViewCaptureAborted(CaptureStateContext ctx) {
		
	}

	@Override
	public void onOrientationCaptured(String sessionGroupId, String sessionId, SessionEvent<DeviceRotationEventData> deviceRotationEvent, CaptureStateContext ctx, ScreenRecorderContext screenRecorderCtx) {
		screenRecorderCtx.onOrientationCaptured(sessionGroupId, sessionId, deviceRotationEvent);
	}

	@Override
	public void detachActivity(CaptureStateContext ctx) {

	}

	@Override
    public void attachActivity(Activity activity, CaptureStateContext ctx, ScreenRecorderContext screenRecorderCtx) {
        
    }
	
	@Override
	public void onInterfaceActivity(CaptureStrategy strategy) {
		strategy.onInterfaceActivity();
	}
}
