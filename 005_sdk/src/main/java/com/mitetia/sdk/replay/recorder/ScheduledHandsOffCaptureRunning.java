/*
 * State of the hands-off strategy while capture runs: it allows scheduled captures and recording
 * until a finger touches down, which hands control to ScheduledHandsOffCaptureStopped. Interface
 * activity moves the strategy to ScheduledHandsOffCaptureInterfaceActive before the base handling
 * runs. Both transitions fetch the strategy through a weak reference and are skipped once that
 * reference has been cleared.
 */
package com.mitetia.sdk.replay.recorder;

import android.view.MotionEvent;
import android.view.View;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.replay.recorder.hierarchyWalker.HierarchyWalker;

import java.lang.ref.WeakReference;

public class ScheduledHandsOffCaptureRunning extends ScheduledTouchSensitiveStrategyBaseState {
    public ScheduledHandsOffCaptureRunning(ScheduledHandsOffCaptureStrategy captureStrategy) {
        super(captureStrategy);
        captureStrategyWeakReference = new WeakReference<>(captureStrategy);
    }

    @Override
    public boolean shouldRecord() {
        return true;
    }

    @Override
    public void onTouch(View v, MotionEvent event, ScheduledTouchSensitiveStateContext context) {
        // Read once per event; null when the strategy has been collected, and then no transition
        // happens.
        ScheduledHandsOffCaptureStrategy captureStrategy = captureStrategyWeakReference.get();

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (captureStrategy != null) {
                    // The Stopped state returns here on ACTION_UP or ACTION_CANCEL, so capture
                    // pauses for the length of each touch.
                    captureStrategy.setState(new ScheduledHandsOffCaptureStopped(captureStrategy));
                }
                break;
        }
    }

    @Override
    public void onDetach()
    {
    }

    @Override
    public void onCaptureRateChanged(ScheduledTouchSensitiveStateContext context) {

    }

    @Override
    public boolean shouldAllowCapture() {
        return true;
    }

    @Override
    public void onInterfaceActivity(HierarchyWalker walker) {
        ScheduledHandsOffCaptureStrategy captureStrategy = captureStrategyWeakReference.get();

        if (captureStrategy != null) {
            Logging.log(Logging.LogLevel.DEBUG, LogTags.STRATEGY,
                    String.format("Interface activity detected in %s. Requesting ScheduledHandsOffCaptureInterfaceActive",
                            this.getClass().getSimpleName()));
            captureStrategy.setState(new ScheduledHandsOffCaptureInterfaceActive(captureStrategy));
        }

        // Runs after the switch, on this now-replaced state object.
        super.onInterfaceActivity(walker);
    }

    WeakReference<ScheduledHandsOffCaptureStrategy> captureStrategyWeakReference;
}
