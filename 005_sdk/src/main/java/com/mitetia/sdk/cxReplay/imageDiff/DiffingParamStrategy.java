package com.mitetia.sdk.cxReplay.imageDiff;

/**
 * Supplies the region size and tolerance for comparing images region by region.
 */
public interface DiffingParamStrategy {
    // Gets the size in pixels for image regions to be compared separately
    int getDiffRegionSize();

    // Gets the tolerance allowed before a region is considered different
    int getTolerance();
}
