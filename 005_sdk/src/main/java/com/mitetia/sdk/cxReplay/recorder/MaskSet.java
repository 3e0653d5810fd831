/*
 * Holds one capture's native and web mask rectangles with their timestamp, and compares two such
 * sets to tell whether masks moved.
 */
package com.mitetia.sdk.cxReplay.recorder;

import android.graphics.Rect;

public class MaskSet {
    private Rect[] nativeMasks;
    private Rect[] webMasks;
    private long timestamp;

    public MaskSet(Rect[] nativeMasks,Rect[] webMasks, long timestamp) {
        this.nativeMasks = nativeMasks;
        this.webMasks = webMasks;
        this.timestamp = timestamp;
    }

    public Rect[] getNativeMasks() {
        return nativeMasks;
    }
    public Rect[] getWebMasks() {
        return webMasks;
    }

    public Rect[] getAllMasks() {
        return getNativeMasks();
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Sets are equal only if both the web and the native arrays match position by position. A null
     * entry in this set matches anything, so [null] equals [Rect(0,0,5,5)], while arrays of
     * different length always differ.
     */
    public boolean sameAs(MaskSet maskSet) {
        if (maskSet == this) {
            return true;
        }

        //Check that web masks are the same
        boolean backgroundMasksOffset = Mask.maskSetsAreDifferent(getWebMasks(), maskSet.getWebMasks());
        if (backgroundMasksOffset) {
            return false;
        }

        return !(Mask.maskSetsAreDifferent(getNativeMasks(), maskSet.getNativeMasks()));
    }
}
