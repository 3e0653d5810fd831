/*
 * Compares two bitmaps through a native routine loaded from the imagecompare library when the
 * class initializes, passing the tolerance and region size fixed at construction and returning the
 * rectangles it reports.
 */
package com.mitetia.sdk.replay.imageDiff;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class ImageDiffer {

    static {
        System.loadLibrary("imagecompare");
    }

    private float tolerance;
    private int regionSize;

    public ImageDiffer(float tolerance, int regionSize) {
        this.tolerance = tolerance;
        this.regionSize = regionSize;
    }

    private static native Rect[] diffImage(Bitmap image, Bitmap comparand, float tolerance, int regionSize);

    public Rect[] diff(Bitmap image, Bitmap comparand) {
        return diffImage(image, comparand, tolerance, regionSize);
    }


}
