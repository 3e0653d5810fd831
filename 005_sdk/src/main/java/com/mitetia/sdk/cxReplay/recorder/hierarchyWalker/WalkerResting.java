package com.mitetia.sdk.cxReplay.recorder.hierarchyWalker;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.cxReplay.recorder.MaskSet;

/**
 * A resting walker which responds to all requests in predefined ways. This state is used
 * when the graphical scene is likely to change, for example while the user scrolls,
 * so no masks are generated until the activity is finished.
 *
 */
public class WalkerResting extends AbstractHierarchyWalkerState {

	/**
	 * Request to walk the view hierarchy.
	 * @param walker
	 * @return false: the walker is not going to walk
	 */
	@Override
	public boolean requestWalk(HierarchyWalker walker) {
		Logging.log(Logging.LogLevel.DEBUG, LogTags.STRATEGY, "Walker is resting" );
		// The request is dropped, not queued; another request is needed once the walker leaves
		// this state.
		return false;
	}

	/**
	 * Request masks. A resting walker only gives out the skip masks.
	 * @param walker
	 * @return the skip masks
	 */
	@Override
	public MaskSet requestMasks(HierarchyWalker walker) {		
		// The scene may be changing, so masks computed now could be stale.
		return walker.getSkipMasks();
	}

}
