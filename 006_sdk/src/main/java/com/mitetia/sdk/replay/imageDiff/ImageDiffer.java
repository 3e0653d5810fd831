package com.mitetia.sdk.replay.imageDiff;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.google.gson.annotations.SerializedName;

/**
 * This is a wrapper for calling the native imagecompare library through JNI.
 * Its purpose is to take two Android Bitmaps and compute the regions
 * that are different, then return a list of the modified Rects so
 * we can record those as frames.
 *
 */
public class ImageDiffer {
    @SerializedName("tolerance")
    private float tolerance;
    @SerializedName("regionSize")
    private int regionSize;
    
    static {
        // If the native library cannot be loaded, class initialization fails and every later use
        // of ImageDiffer throws.
        System.loadLibrary("imagecompare");
    }
    
    public ImageDiffer(float tolerance, int regionSize){
        this.tolerance = tolerance;
        this.regionSize = regionSize;
    }
    
    /**
     * Diffs two images in native code.
     */
    private static native Rect[] diffImage(Bitmap baseImage, Bitmap comparand, float tolerance, int regionSize);
    
    // API method. Here we're just sending in the tolerance we've been 
    // configured for. 
    public Rect[] diff(Bitmap baseImage, Bitmap comparand){
    	// Tolerance and region size are fixed at construction, so each call compares with the same
    	// settings.
    	return diffImage(baseImage, comparand, tolerance, regionSize);
    }
}
