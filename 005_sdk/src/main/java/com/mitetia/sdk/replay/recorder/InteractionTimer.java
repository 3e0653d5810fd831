package com.mitetia.sdk.replay.recorder;

public class InteractionTimer {

    /**
     * Returned in place of any delay longer than the threshold.
     */
    public static final long IGNORED_TIME = -1;

    private final TimeProvider timeProvider;

    /**
     * Time in ms of the last interaction in the view
     */
    private long timeSinceLastInteraction;

    /**
     * Largest time difference in ms that is still reported
     */
    private int threshold;

    /**
     * Main constructor
     *
     * @param threshold Largest time difference in ms that is still reported
     */
    public InteractionTimer(int threshold) {
        this(threshold, new TimeProvider());
    }

    /**
     * Constructor takes time provider
     *
     * @param threshold    Largest time difference in ms that is still reported
     * @param timeProvider Provider used to retrieve time between interactions
     */
    protected InteractionTimer(int threshold, TimeProvider timeProvider) {
        this.threshold = threshold;
        this.timeProvider = timeProvider;
        // the first screen counts as the last interaction
        this.timeSinceLastInteraction = timeProvider.getNow();
    }

    /**
     * Returns the time since the last interaction; `IGNORED_TIME` is returned
     * when the delay is longer than the configured threshold.
     *
     * @return time since last interaction
     */
    public long getTimeDiff() {
        long now = timeProvider.getNow();
        long timeDiff = now - timeSinceLastInteraction;
        // The baseline moves on every call, even when the result is ignored. With a threshold of
        // 5000, a 6000 ms gap gives -1, and the next call measures from now.
        timeSinceLastInteraction = now;
        // A delay equal to the threshold still counts.
        if (timeDiff > threshold) {
            return IGNORED_TIME;
        }
        return timeDiff;
    }
}
