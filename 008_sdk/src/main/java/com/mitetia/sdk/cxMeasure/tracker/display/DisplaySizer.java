package com.mitetia.sdk.cxMeasure.tracker.display;

import android.util.DisplayMetrics;

/**
 * Turns density-independent sizes into pixels for one display.
 */
public class DisplaySizer {
    private final DisplayMetrics metrics;

    public DisplaySizer(DisplayMetrics metrics) {
        this.metrics = metrics;
    }

    public int dpToPx(int dp) {
        return Math.round(dp * metrics.density);
    }
}
