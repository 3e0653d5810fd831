/*
 * Final state of the touch-sensitive strategy: every event is ignored, and both shouldAllowCapture
 * and shouldRecord return false, so a detached strategy neither captures nor records.
 */
package com.mitetia.sdk.replay.recorder;

import android.view.MotionEvent;
import android.view.View;

import com.mitetia.sdk.replay.recorder.hierarchyWalker.HierarchyWalker;

public class Detached extends ScheduledTouchSensitiveStrategyBaseState {

    /**
     * LayoutAwareCaptureStrategy installs this state directly in its onDetach.
     */
    public Detached(ScheduledTouchSensitiveCaptureStrategy captureStrategy) {
        super(captureStrategy);
    }

    @Override
    public void onTouch(View root, MotionEvent event, ScheduledTouchSensitiveStateContext context) {

    }

    @Override
    public void onCaptureRateChanged(ScheduledTouchSensitiveStateContext context) {

    }

    @Override
    public void onInterfaceActivity(HierarchyWalker walker) {

    }

    @Override
    public void onDetach() {

    }

    @Override
    public void onLayoutChanged() {

    }

    @Override
    public void onEnterState() {

    }

    @Override
    public void onExitState() {

    }

    @Override
    public boolean shouldAllowCapture() {
        return false;
    }

    @Override
    public boolean shouldRecord() {
        return false;
    }
}
