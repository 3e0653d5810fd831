/*
 * Declares the capture operations an implementation offers: the whole screen, an activity, a
 * single view, an already drawn frame with its masks, and orientation events. Every capture
 * reports through a CaptureResultCallback and, apart from onComplete and onFailure, is screened by
 * a CaptureFilter.
 */
package com.mitetia.sdk.replay.mask;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.mitetia.sdk.replay.model.InterfaceOrientationEvent;
import com.mitetia.sdk.replay.model.SessionEvent;

public interface CaptureListener {
    /**
     * Registers a ViewObserver, the layout-watching base of the capture strategies.
     */
    void addListener(final ViewObserver viewObserver);

    void captureScreen(final CaptureResultCallback callback, final CaptureFilter filter);

    void onComplete(final CaptureResultCallback callback);

    void onFailure(final CaptureResultCallback callback);

    void captureActivity(final Activity activity, final CaptureResultCallback callback, final CaptureFilter filter);

    void captureView(final View view, final TimeCallback timeCallback, final CaptureResultCallback callback, final CaptureFilter filter);

    void captureFrame(final String url, final String sourceUrl, final Bitmap bm, final long timestamp, final MaskFrame maskFrame, final View frame, final CaptureResultCallback callback, final CaptureFilter filter);

    void captureEvents(String pageName, String url, SessionEvent<InterfaceOrientationEvent> interfaceOrientationEvent, CaptureResultCallback callback, CaptureFilter filter);
}
