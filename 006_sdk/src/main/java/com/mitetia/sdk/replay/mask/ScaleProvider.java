/*
 * Supplies a scale factor handed to ViewObserver and LayoutStrategy.
 */
package com.mitetia.sdk.replay.mask;

public interface ScaleProvider {
    double getScale();
}
