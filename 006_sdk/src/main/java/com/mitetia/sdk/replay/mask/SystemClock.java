package com.mitetia.sdk.replay.mask;

/**
 * The wall clock, in milliseconds.
 */
public class SystemClock {
    public long now() {
        return System.currentTimeMillis();
    }
}
