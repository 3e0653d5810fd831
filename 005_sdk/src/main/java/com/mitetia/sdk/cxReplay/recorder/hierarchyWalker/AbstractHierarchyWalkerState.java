package com.mitetia.sdk.cxReplay.recorder.hierarchyWalker;

import com.mitetia.sdk.cxReplay.recorder.MaskSet;

/**
 * States are created anew on each change and setState ignores a new instance of the current class,
 * so states must hold no per-instance data.
 */
public abstract class AbstractHierarchyWalkerState {

	/**
	 * Returns the masks the walker gives out while in this state.
	 * @param walker
	 * @return
	 */
	public abstract MaskSet requestMasks(HierarchyWalker walker);

	/**
	 * Handles a request to walk the view hierarchy while in this state.
	 * @param walker
	 */
	public abstract boolean requestWalk(HierarchyWalker walker);

	public void pause(HierarchyWalker walker) {
		walker.setState(new WalkerResting());
	}

	public void resume(HierarchyWalker walker) {
		walker.setState(new WalkerReady());
	}
	
}
