/*
 * Compares two bitmaps through a native method, passing the tolerance and region size fixed at
 * construction, and returns the differing regions as rectangles.
 */
package com.mitetia.sdk.cxReplay.imageDiff;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class ImageDiffer {

    static {
        // Runs once when the class loads; if the library cannot be loaded, class initialization
        // fails.
        System.loadLibrary("imagecompare");
    }

    private float tolerance;
    private int regionSize;

    public ImageDiffer(float tolerance, int regionSize){
        this.tolerance = tolerance;
        this.regionSize = regionSize;
    }

    private static native Rect[] diffImage(Bitmap latest, Bitmap snapshot, float tolerance, int regionSize);

    public Rect[] diff(Bitmap latest, Bitmap snapshot){
        Rect[] differences = diffImage(latest, snapshot, tolerance, regionSize);

        return differences;
    }
}
