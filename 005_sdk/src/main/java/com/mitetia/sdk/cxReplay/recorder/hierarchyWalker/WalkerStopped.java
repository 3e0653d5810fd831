package com.mitetia.sdk.cxReplay.recorder.hierarchyWalker;

import com.mitetia.sdk.cxReplay.recorder.MaskSet;

/**
 * State that the walker is completely stopped. This is used when the hierarchy walker has been
 * cleaned up.
 *
 */
public class WalkerStopped extends AbstractHierarchyWalkerState {

	/**
	 * Request to walk the view hierarchy.
	 * @param walker
	 * @return false:the walker is not going to walk
	 */
	@Override
	public boolean requestWalk(HierarchyWalker walker) {
		// pause and resume cannot leave this state; setRootView with a non-null view can.
		return false;
	}

	/**
	 * Request masks. A stopped walker has no masks.
	 * @param walker
	 * @return a <code>null</code> object
	 */
	@Override
	public MaskSet requestMasks(HierarchyWalker walker) {		
		// Unlike every other state, this returns null, so callers of requestMasks must handle it.
		return null;
	}

	/**
	 * This method purposely does nothing since a stopped walker cannot be paused.
	 */
	@Override
	public void pause(HierarchyWalker walker) {
	}

	/**
	 * This method purposely does nothing since a stopped walker cannot be resumed.
	 */
	@Override
	public void resume(HierarchyWalker walker) {
	}
	
}
