package com.mitetia.sdk.cxReplay.recorder.hierarchyWalker;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.cxReplay.recorder.MaskSet;

/**
 * State that the walker is currently walking. During this state, no other walk requests
 * will be processed.
 *
 */
public class WalkerWalking extends AbstractHierarchyWalkerState {

	/**
	 * Request to walk the view hierarchy.
	 * @param walker
	 * @return false: the walker is currently walking and will not restart
	 */
	@Override
	public boolean requestWalk(HierarchyWalker walker) {
		Logging.log(Logging.LogLevel.DEBUG, LogTags.STRATEGY, "Walker is already walking" );
		// walk() is not reentrant: requests made during a walk return false instead of nesting.
		return false;
	}

	/**
	 * Request masks. Since the walker is walking, no useful information can be returned.
	 * @return the skip masks.
	 */
	@Override
	public MaskSet requestMasks(HierarchyWalker walker) {
		// Masks mid-walk could reflect a half-inspected hierarchy.
		return walker.getSkipMasks();
	}
	
}
