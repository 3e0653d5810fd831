/*
 * Paused state of the hands-off strategy, and the state that strategy starts in: it blocks
 * scheduled captures and recording while a finger is on the screen. ACTION_UP or ACTION_CANCEL
 * moves the strategy back to ScheduledHandsOffCaptureRunning. Interface activity moves it to
 * ScheduledHandsOffCaptureInterfaceActive before the base handling runs. Both moves happen only
 * while the weakly held strategy still exists.
 */
package com.mitetia.sdk.replay.recorder;

import android.view.MotionEvent;
import android.view.View;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.replay.recorder.hierarchyWalker.HierarchyWalker;

import java.lang.ref.WeakReference;

/**
 * Scheduled listens to touches, waiting to update the state once the screen has had the hands taken off it
 */
public class ScheduledHandsOffCaptureStopped extends ScheduledTouchSensitiveStrategyBaseState {
    public ScheduledHandsOffCaptureStopped(ScheduledHandsOffCaptureStrategy captureStrategy) {
        super(captureStrategy);
        captureStrategyWeakReference = new WeakReference<>(captureStrategy);
    }

    @Override
    public boolean shouldAllowCapture() {
        // The fixed-rate capture task checks this on every tick, so ticks keep firing while
        // stopped but request nothing.
        return false;
    }

    @Override
    public boolean shouldRecord() {
        // The strategy's shouldRecord returns this value directly.
        return false;
    }

    @Override
    public void onTouch(View v, MotionEvent event, ScheduledTouchSensitiveStateContext context) {
        int action = event.getAction();
        // Null once the strategy has been collected; touches then leave the state unchanged.
        ScheduledHandsOffCaptureStrategy captureStrategy = captureStrategyWeakReference.get();

        // Only ACTION_UP or ACTION_CANCEL resumes capture. Together with Running, which stops on ACTION_DOWN,
        // capture alternates with touches: stopped from finger down to finger up.
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (captureStrategy != null) {
                    captureStrategy.setState(new ScheduledHandsOffCaptureRunning(captureStrategy));
                }
                break;
        }
    }

    @Override
    public void onCaptureRateChanged(ScheduledTouchSensitiveStateContext context) {

    }

    @Override
    public void onDetach()
    {
    }

    @Override
    public void onInterfaceActivity(HierarchyWalker walker) {
        ScheduledHandsOffCaptureStrategy captureStrategy = captureStrategyWeakReference.get();

        if (captureStrategy != null) {
            Logging.log(Logging.LogLevel.DEBUG, LogTags.STRATEGY,
                    String.format("Interface activity detected in %s. Requesting ScheduledHandsOffCaptureInterfaceActive",
                            this.getClass().getSimpleName()));
            // Interface activity wins even mid-touch, so the strategy can leave Stopped without
            // any ACTION_UP.
            captureStrategy.setState(new ScheduledHandsOffCaptureInterfaceActive(captureStrategy));
        }

        super.onInterfaceActivity(walker);
    }

    /**
     * Each read may return null, so every use checks before calling setState.
     */
    WeakReference<ScheduledHandsOffCaptureStrategy> captureStrategyWeakReference;
}
