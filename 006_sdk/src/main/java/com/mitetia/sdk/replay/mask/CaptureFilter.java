package com.mitetia.sdk.replay.mask;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.mitetia.sdk.replay.model.InterfaceOrientationEvent;
import com.mitetia.sdk.replay.model.SessionEvent;

/**
 * What the frame states (CaptureListener) ask of the recorder: start a view capture, keep a frame
 * or an orientation snapshot, start on an activity or a screen, and delay the next capture.
 */
public interface CaptureFilter {
    /**
     * @return true when a capture of the view was started
     */
    boolean accept(View view, TimeCallback timeCallback);

    void captureFrame(String pageKey, String pageTitle, Bitmap bitmap, long timestamp, MaskFrame masks, View rootView);

    void captureEvents(String pageKey, String pageTitle, SessionEvent<InterfaceOrientationEvent> snapshot);

    void captureActivity(Activity activity);

    void captureScreen();

    void setCaptureDelay(long delay);
}
