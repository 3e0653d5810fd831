/*
 * Measures the time between ticks and turns any gap over a threshold into -1.
 */
package com.mitetia.sdk.replay.mask;

public class FrameTimer {
    private long lastTick;
    private final SystemClock clock;
    private int threshold;

    public FrameTimer(int threshold){
        this(threshold, new SystemClock());
    }

    protected FrameTimer(int threshold, SystemClock clock) {
        this.threshold = threshold;
        this.clock = clock;
        lastTick = clock.now();
    }

    /**
     * Example: with threshold 100, a previous tick at 1000 and now at 1250, this returns -1, and
     * the next tick still measures from 1250.
     */
    public long tick(){
        long now = clock.now();
        long delta = now - lastTick;
        lastTick = now;
        return delta > threshold ? -1L : delta;
    }
}
