/*
 * Default state behavior for the scheduled touch-sensitive strategy: entering and exiting do
 * nothing, walking is always allowed, interface activity goes to the walker, and a layout change
 * moves the owning strategy into a hands-off burst state.
 */
package com.mitetia.sdk.cxReplay.recorder;

import com.mitetia.sdk.cxReplay.recorder.hierarchyWalker.HierarchyWalker;

import java.lang.ref.WeakReference;

public abstract class ScheduledTouchSensitiveStrategyBaseState implements ScheduledTouchSensitiveCaptureStrategy.ScheduledTouchSensitiveStrategyState
{
    WeakReference<LayoutAwareCaptureStrategy> captureStrategyWeakReference;

    protected ScheduledTouchSensitiveStrategyBaseState(ScheduledTouchSensitiveCaptureStrategy captureStrategy)
    {
        super();
        // The given strategy must also be a LayoutAwareCaptureStrategy, or this cast throws
        // ClassCastException.
        captureStrategyWeakReference = new WeakReference<>((LayoutAwareCaptureStrategy) captureStrategy);
    }

    @Override
    public void onEnterState()
    {

    }

    @Override
    public void onExitState()
    {

    }

    @Override
    public void onInterfaceActivity(HierarchyWalker walker)
    {
        walker.onInterfaceActivity();
    }

    @Override
    public boolean shouldWalk()
    {
        return true;
    }

    @Override
    public void onLayoutChanged()
    {
        LayoutAwareCaptureStrategy captureStrategy = captureStrategyWeakReference.get();

        // A cleared weak reference means the strategy is gone, so the layout change is ignored.
        if(captureStrategy != null)
        {
            captureStrategy.setState(new ScheduledHandsOffLayoutChangeBurst(captureStrategy, this));
        }
    }


}
