package com.mitetia.sdk.cxReplay.recorder.hierarchyWalker;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.cxReplay.recorder.MaskSet;

/**
 * State that the walker is in normally. It happily walks and requests the masks when available.
 *
 */
public class WalkerReady extends AbstractHierarchyWalkerState {

	/**
	 * Request to walk the view hierarchy.
	 * @param walker
	 * @return true if the walker is going to walk (i.e. walker was not already walking)
	 */
	@Override
	public boolean requestWalk(HierarchyWalker walker) {		
		// Walks again on every request; listeners already attached are skipped by the attached
		// sets.
		Logging.log(Logging.LogLevel.DEBUG, LogTags.STRATEGY, "Walker is starting to walk" );
		walker.walk();
		return true;
	}

	/**
	 * Request masks. Get the masks for this walker. 
	 * @param walker
	 * @return the <code>MaskSet</code> for this walker
	 */
	@Override
	public MaskSet requestMasks(HierarchyWalker walker) {
		// Only this state computes real masks from the masking policy.
		return walker.getMasks();
	}
	
}
