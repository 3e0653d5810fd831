/*
 * Measures the gap between successive getTimeDiff calls, the first measured from construction, and
 * returns IGNORED_TIME when the gap exceeds threshold.
 */
package com.mitetia.sdk.cxReplay.recorder;

public class InteractionTimer {

	private int threshold;
	private long timeSinceLastInteraction;

	// Result of getTimeDiff() when more time than the threshold has passed since the previous interaction
	public static final long IGNORED_TIME = -1;
	private final TimeProvider timeProvider;

	public InteractionTimer(int threshold) {
		this(threshold, new TimeProvider());
	}

	protected InteractionTimer(int threshold, TimeProvider timeProvider) {
		this.threshold = threshold;
		this.timeProvider = timeProvider;
		this.timeSinceLastInteraction = timeProvider.getNow();
	}

	public long getTimeDiff() {
		long now = timeProvider.getNow();
		long diff = now - timeSinceLastInteraction;
		// The reference resets even for ignored gaps: with threshold 300, calls at 200, 700 and
		// 800 after construction return 200, -1 and 100.
		timeSinceLastInteraction = now;

		if (diff > threshold)
			return IGNORED_TIME;

		return diff;
	}
	
}
