/*
 * State of the hands-off strategy in which the periodic capture task may capture and recording is
 * on, used while no finger is on the screen. A first-finger touch-down moves the strategy to
 * ScheduledHandsOffCaptureStopped. Scroll or key activity routed through the strategy's
 * onInterfaceActivity moves it to ScheduledHandsOffCaptureInterfaceActive. Both switches go
 * through setState, which runs the exit and enter hooks and ignores a switch to the same class.
 */
package com.mitetia.sdk.cxReplay.recorder;

import android.view.MotionEvent;
import android.view.View;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.cxReplay.recorder.hierarchyWalker.HierarchyWalker;

import java.lang.ref.WeakReference;

public class ScheduledHandsOffCaptureRunning extends ScheduledTouchSensitiveStrategyBaseState {

    /**
     * Each handler reads this through get() and skips its transition once the strategy has been
     * collected.
     */
    WeakReference<ScheduledHandsOffCaptureStrategy> captureStrategyWeakReference;

    public ScheduledHandsOffCaptureRunning(ScheduledHandsOffCaptureStrategy captureStrategy) {
        super(captureStrategy);
        captureStrategyWeakReference = new WeakReference<>(captureStrategy);
    }

    @Override
    public void onDetach() {
    }

    @Override
    public boolean shouldAllowCapture() {
        return true;
    }

    @Override
    public boolean shouldRecord() {
        return true;
    }

    @Override
    public void onTouch( View v, MotionEvent motionEvent, ScheduledTouchSensitiveStateContext context) {
        // getAction is compared unmasked, and a second finger reports ACTION_POINTER_DOWN, so only
        // the first finger stops capture.
        int action = motionEvent.getAction();
        ScheduledHandsOffCaptureStrategy captureStrategy = captureStrategyWeakReference.get();
        if (action == MotionEvent.ACTION_DOWN  && captureStrategy != null) {
            captureStrategy.setState(new ScheduledHandsOffCaptureStopped(captureStrategy));
        }
    }

    @Override
    public void onCaptureRateChanged(ScheduledTouchSensitiveStateContext context) {

    }

    /**
     * Switches the strategy to the interface-active state.
     *
     * @param walker the current hierarchy walker
     */
    @Override
    public void onInterfaceActivity(HierarchyWalker walker) {
        ScheduledHandsOffCaptureStrategy captureStrategy = captureStrategyWeakReference.get();
        if (captureStrategy != null) {
            Logging.log(Logging.LogLevel.DEBUG, LogTags.STRATEGY, String.format("Interface activity detected in %s. Requesting ScheduledHandsOffCaptureInterfaceActive", this.getClass().getSimpleName()));
            captureStrategy.setState(new ScheduledHandsOffCaptureInterfaceActive(captureStrategy));
        }
        // Runs after the state switch, and also when the strategy is already gone.
        super.onInterfaceActivity(walker);
    }
}
