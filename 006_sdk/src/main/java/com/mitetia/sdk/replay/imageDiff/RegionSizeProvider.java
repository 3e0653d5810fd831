/*
 * Supplies a region size and a fallback size for image diffing.
 */
package com.mitetia.sdk.replay.imageDiff;

public interface RegionSizeProvider {
     int getRegionSize();
     int getFallbackSize();
}
