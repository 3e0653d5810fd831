/*
 * Estimates the typical delay between scroll actions. Each call asks an InteractionTimer built
 * with a 2000 threshold for the time since the last action, then returns the mean held by a
 * DescriptiveStatistics with window size 10.
 */
package com.mitetia.sdk.cxReplay.recorder;

import com.mitetia.sdk.common.utils.DescriptiveStatistics;

public class ScrollDelayTracker implements InteractionDelayTracker {
    private static final int DIFF_THRESHOLD = 2000;
    private static final int WINDOW_SIZE = 10;

    private final InteractionTimer interactionTimer;
    private final DescriptiveStatistics descriptiveStatistics;

    public ScrollDelayTracker() {
        this(new InteractionTimer(DIFF_THRESHOLD), new DescriptiveStatistics(WINDOW_SIZE));
    }

    protected ScrollDelayTracker(InteractionTimer interactionTimer, DescriptiveStatistics descriptiveStatistics) {
        this.interactionTimer = interactionTimer;
        this.descriptiveStatistics = descriptiveStatistics;
    }

    @Override
    public double onActionOccurred() {
        long timeDiff = interactionTimer.getTimeDiff();
        // A -1 difference is not recorded, so the returned mean reflects only earlier values.
        if(timeDiff != -1L) {
            descriptiveStatistics.addValue(timeDiff);
        }
        return descriptiveStatistics.getMean();
    }
}
