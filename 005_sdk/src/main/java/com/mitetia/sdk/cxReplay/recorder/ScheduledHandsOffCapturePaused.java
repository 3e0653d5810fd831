package com.mitetia.sdk.cxReplay.recorder;

import android.view.MotionEvent;
import android.view.View;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.cxReplay.recorder.hierarchyWalker.HierarchyWalker;

import java.lang.ref.WeakReference;

/**
 * State in which capture is paused; touches are ignored and nothing is recorded.
 */
public class ScheduledHandsOffCapturePaused extends ScheduledTouchSensitiveStrategyBaseState {

    WeakReference<ScheduledHandsOffCaptureStrategy> captureStrategyWeakReference;
    /**
     * Construct a new ScheduledHandsOffCapturePaused
     *
     * @param context the ScheduledHandsOffCaptureStrategy to operate on.
     */
    public ScheduledHandsOffCapturePaused(final ScheduledHandsOffCaptureStrategy context) {
        super(context);
        captureStrategyWeakReference = new WeakReference<>(context);
    }

    @Override
    public void onTouch(View touchedView, MotionEvent motionEvent, ScheduledTouchSensitiveStateContext context) {
        //Ignore this event
        Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.STRATEGY,"Paused - Ignoring touch");
    }

    @Override
    public void onCaptureRateChanged(ScheduledTouchSensitiveStateContext context) {
        //no op
    }

    @Override
    public void onInterfaceActivity(HierarchyWalker hierarchyWalker) {
        Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.STRATEGY,"Paused - Ignoring interface activity");
        // Only the logging is added here; the base handling still runs.
        super.onInterfaceActivity(hierarchyWalker);
    }

    @Override
    public void onLayoutChanged() {
        //no op
    }



    @Override
    public void onDetach() {

    }

    @Override
    public boolean shouldRecord() {
        // Returns false, so nothing is recorded while paused.
        return false;
    }

    /**
     * @return whether this state allows the duplicate capture prevention mechanism to trigger.
     */
    @Override
    public boolean shouldAllowCapture() {
        // never let the prevention check trigger this state
        return false;
    }


}
