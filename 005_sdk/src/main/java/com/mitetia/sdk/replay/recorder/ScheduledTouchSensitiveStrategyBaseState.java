/*
 * Supplies default behaviour for capture-strategy states: entering and exiting do nothing,
 * interface activity goes to the walker, walking is always allowed, and a layout change moves the
 * owning strategy into a ScheduledHandsOffLayoutChangeBurst state that is given this state.
 */
package com.mitetia.sdk.replay.recorder;

import com.mitetia.sdk.replay.recorder.hierarchyWalker.HierarchyWalker;

import java.lang.ref.WeakReference;

/**
 * A default implementation of the ScheduledTouchSensitiveStrategyState interface.
 * It is intended to be overridden with only the methods and state transitions required.
 *
 */
public abstract class ScheduledTouchSensitiveStrategyBaseState implements ScheduledTouchSensitiveCaptureStrategy.ScheduledTouchSensitiveStrategyState
{
	/**
	 * A weak reference does not stop the strategy from being garbage collected.
	 */
	WeakReference<LayoutAwareCaptureStrategy> captureStrategyWeakReference;

	protected ScheduledTouchSensitiveStrategyBaseState(ScheduledTouchSensitiveCaptureStrategy captureStrategy)
	{
		// The cast throws ClassCastException unless the strategy also implements
		// LayoutAwareCaptureStrategy.
		captureStrategyWeakReference = new WeakReference<LayoutAwareCaptureStrategy>((LayoutAwareCaptureStrategy) captureStrategy);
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
		final LayoutAwareCaptureStrategy captureStrategy = captureStrategyWeakReference.get();
		// If the strategy has been collected, the layout change is ignored.
		if (captureStrategy != null)
		{
			captureStrategy.setState(new ScheduledHandsOffLayoutChangeBurst(captureStrategy, this));
		}
	}

}
