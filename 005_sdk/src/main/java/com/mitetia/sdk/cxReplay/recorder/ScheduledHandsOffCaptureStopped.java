/*
 * State of the hands-off strategy in which scheduled ticks skip capture and recording is off, held
 * while a finger is down; it is also the strategy's starting state. Lifting the last finger or a
 * cancelled gesture moves the strategy back to ScheduledHandsOffCaptureRunning. Scroll or key
 * activity moves it to ScheduledHandsOffCaptureInterfaceActive through setState.
 */
package com.mitetia.sdk.cxReplay.recorder;

import android.view.MotionEvent;
import android.view.View;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.cxReplay.recorder.hierarchyWalker.HierarchyWalker;

import java.lang.ref.WeakReference;

public class ScheduledHandsOffCaptureStopped extends ScheduledTouchSensitiveStrategyBaseState {

    /**
     * Read through get(); when the strategy has been collected, each handler leaves the state
     * unchanged.
     */
    WeakReference<ScheduledHandsOffCaptureStrategy> captureStrategyWeakReference;

    public ScheduledHandsOffCaptureStopped(ScheduledHandsOffCaptureStrategy captureStrategy) {
        super(captureStrategy);
        captureStrategyWeakReference = new WeakReference<>(captureStrategy);
    }

    @Override
    public void onDetach() {
    }

    @Override
    public boolean shouldAllowCapture() {
        return false;
    }

    @Override
    public boolean shouldRecord() {
        return false;
    }

    @Override
    public void onTouch( View v, MotionEvent motionEvent, ScheduledTouchSensitiveStateContext context) {
        int action = motionEvent.getAction();
        ScheduledHandsOffCaptureStrategy captureStrategy = captureStrategyWeakReference.get();
        // ACTION_CANCEL counts as a release, so a gesture taken over by a parent view still
        // resumes capture.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && captureStrategy != null) {
            captureStrategy.setState(new ScheduledHandsOffCaptureRunning(captureStrategy));
        }
    }

    @Override
    public void onCaptureRateChanged(ScheduledTouchSensitiveStateContext context) {

    }

    /**
     * Switches the strategy to the interface-active state.
     * @param walker the current hierarchy walker
     */
    @Override
    public void onInterfaceActivity(HierarchyWalker walker) {
        ScheduledHandsOffCaptureStrategy captureStrategy = captureStrategyWeakReference.get();
        // Interface activity leaves the stopped state even while a finger is still down.
        if (captureStrategy != null) {
            Logging.log(Logging.LogLevel.DEBUG, LogTags.STRATEGY, String.format("Interface activity detected in %s. Requesting ScheduledHandsOffCaptureInterfaceActive", this.getClass().getSimpleName()));
            captureStrategy.setState(new ScheduledHandsOffCaptureInterfaceActive(captureStrategy));
        }
        super.onInterfaceActivity(walker);
    }
}
