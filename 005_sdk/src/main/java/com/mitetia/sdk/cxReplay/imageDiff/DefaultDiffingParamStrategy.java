/*
 * Supplies image-diff parameters: a fixed tolerance of zero and a region size derived from the
 * default display's pixel dimensions, computed on first request and cached.
 */
package com.mitetia.sdk.cxReplay.imageDiff;

import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;

public class DefaultDiffingParamStrategy implements DiffingParamStrategy {
    private WindowManager windowManager;

    /**
     * Integer.MIN_VALUE marks the size as not yet computed, and getDiffRegionSize replaces it on
     * the first call.
     */
    private int regionSize = Integer.MIN_VALUE;

    public DefaultDiffingParamStrategy(WindowManager windowManager){
        this.windowManager = windowManager;
    }

    protected int determineRegionSize(){
        Display display = windowManager.getDefaultDisplay();

        int width;
        int height;

        // API 13 added Display.getSize; older versions fall back to getWidth and getHeight.
        if(Build.VERSION.SDK_INT >= 13){
            Point size = new Point();
            display.getSize(size);
            width = size.x;
            height = size.y;
        } else {
            width = display.getWidth();
            height = display.getHeight();
        }

        // Side of a square that covers about 1% of the screen area: 1080 x 1920 gives sqrt(20736)
        // = 144.
        int size = (int) Math.round(Math.sqrt(width * height * 0.01f));

        Logging.foreSeeLog(Logging.LogLevel.INFO, LogTags.CAPTURE, String.format("Calculating diff region size for %d x %d => %d", width, height, size));

        return size;
    }

    @Override
    public int getDiffRegionSize() {
        // Computed once and reused, so later display changes are not picked up.
        if(regionSize == Integer.MIN_VALUE){
            regionSize = determineRegionSize();
        }

        return regionSize;
    }

    @Override
    public int getTolerance() {
        return 0;
    }
}
