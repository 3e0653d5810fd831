package com.mitetia.sdk.cxReplay.recorder.hierarchyWalker;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.cxReplay.recorder.MaskSet;

/**
 * This state represents the walker waiting to walk.
 * It will walk the hierarchy if requested to do so.
 *
 */
public class WalkerPending extends AbstractHierarchyWalkerState {

	/**
	 * Request to walk the view hierarchy.
	 * @param walker
	 * @return true if the walker is starting to walk
	 */
	@Override
	public boolean requestWalk(HierarchyWalker walker) {
		// Walks synchronously on the caller's thread; walk() moves the state through Walking to
		// Ready.
		Logging.log(Logging.LogLevel.DEBUG, LogTags.STRATEGY, "Walker is starting to walk" );
		walker.walk();
		return true;
	}

	/**
	 * Request masks. Since the walker has not walked yet, no useful information can be returned.
	 * @return the skip masks.
	 */
	@Override
	public MaskSet requestMasks(HierarchyWalker walker) {
		// Nothing has been walked yet, so only skip masks can be given out.
		return walker.getSkipMasks();
	}
	
}
