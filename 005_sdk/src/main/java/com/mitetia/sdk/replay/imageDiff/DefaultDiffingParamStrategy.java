/*
 * Supplies image-diffing parameters derived from the default display: a region size computed from
 * the screen area and a tolerance of zero. getDiffRegionSize computes the size on first use and
 * caches it, so later display changes are not picked up.
 */
package com.mitetia.sdk.replay.imageDiff;

import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;

public class DefaultDiffingParamStrategy implements DiffingParamStrategy {

    private WindowManager windowManager;
    private int regionSize = Integer.MIN_VALUE;


    public DefaultDiffingParamStrategy(WindowManager metrics) {
        windowManager = metrics;
    }


    protected int determineRegionSize() {
        Display display = windowManager.getDefaultDisplay();
        int width, height;

        // Display.getSize exists from API level 13, and older levels fall back to getWidth and
        // getHeight.
        if (Build.VERSION.SDK_INT >= 13) {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
            height = size.y;
        } else {
            width = display.getWidth();
            height = display.getHeight();
        }

        // This is the rounded side length of a square covering 1% of the screen area; for example,
        // 1080 x 1920 gives sqrt(20736) = 144.
        int diffRegionSize = (int) Math.round(Math.sqrt(width * height * 0.01f));
        Logging.foreSeeLog(Logging.LogLevel.INFO, LogTags.CAPTURE, String.format("Calculating diff region size for %d x %d => %d", width, height, diffRegionSize));
        return diffRegionSize;
    }



    @Override
    public int getDiffRegionSize() {
        // Integer.MIN_VALUE marks the size as not yet computed.
        if (regionSize == Integer.MIN_VALUE) {
            regionSize = determineRegionSize();
        }
        return regionSize;
    }

    @Override
    public int getTolerance() {
        return 0;
    }
}
