/*
 * Works out a square diff-region side length from the default display's pixel size. The result is
 * cached on the first getRegionSize call, so the screen is measured only once per instance; the
 * fallback size is always zero.
 */
package com.mitetia.sdk.replay.imageDiff;

import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;

public class DiffRegionSizer implements RegionSizeProvider {

    /**
     * Integer.MIN_VALUE means "not yet computed". A computed size is a rounded square root and is
     * never negative, so it can't be mistaken for this marker.
     */
    private int cachedSize = Integer.MIN_VALUE;
    private WindowManager windowManager; 

    public DiffRegionSizer(WindowManager windowManager) {
        this.windowManager = windowManager;
    }

    /**
     * The side length's square covers about 1% of the screen area. For 1080 x 1920, 2,073,600
     * pixels times 0.01 is 20,736, and its square root is 144. The size comes from getSize on API
     * 13 and up, and from the older width and height getters below that.
     */
    protected int calculateRegionSize() {
        Display display = windowManager.getDefaultDisplay();
        int screenWidth;
        int screenHeight;

        //Get the screen dimensions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;
        } else {
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
        }

        //Calculate the square root of 1 percent of the screen size
        int regionSize = (int) Math.round(Math.sqrt(screenWidth * screenHeight * .01f));
        Logging.foreSeeLog(Logging.LogLevel.INFO, LogTags.CAPTURE, String.format("Calculating diff region size for %d x %d => %d", screenWidth, screenHeight, regionSize));
        return regionSize;
    }

    @Override
    public int getRegionSize(){
    	if (cachedSize == Integer.MIN_VALUE) {
            cachedSize = calculateRegionSize();
    	}
    	return cachedSize;
    }
    @Override
    public int getFallbackSize(){
    	return 0;
    }
}
