/*
 * Contract for supplying the region size and tolerance used when diffing images.
 */
package com.mitetia.sdk.replay.imageDiff;

public interface DiffingParamStrategy {

    public abstract int getDiffRegionSize();

    public abstract int getTolerance();
}
