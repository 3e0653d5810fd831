/*
 * Capture-strategy state used once the strategy is detached. Every event handler is a no-op, and
 * both shouldAllowCapture and shouldRecord return false, so the strategy refuses captures and
 * recording. LayoutAwareCaptureStrategy switches to it in onDetach.
 */
package com.mitetia.sdk.cxReplay.recorder;

import android.view.MotionEvent;
import android.view.View;

import com.mitetia.sdk.cxReplay.recorder.hierarchyWalker.HierarchyWalker;

public class Detached extends ScheduledTouchSensitiveStrategyBaseState {

    public Detached(ScheduledTouchSensitiveCaptureStrategy strategy) {
        super(strategy);
    }

    @Override
    public void onTouch(View view, MotionEvent ev, ScheduledTouchSensitiveStateContext ctx) {

    }

    @Override
    public void onInterfaceActivity(HierarchyWalker walker) {

    }

    @Override
    public void onLayoutChanged() {

    }

    @Override
    public void onCaptureRateChanged(ScheduledTouchSensitiveStateContext ctx) {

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

    @Override
    public void onDetach() {

    }
}
