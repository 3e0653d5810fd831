package com.mitetia.sdk.replay.mask;

import android.graphics.Rect;

/**
 * Current and previous mask rects captured at one timestamp.
 */
public class MaskFrame {
    private Rect[] masks, prevMasks;
    private long timestamp;

    public MaskFrame(Rect[] masks, Rect[] prevMasks, long timestamp) {
        this.masks = masks;
        this.prevMasks = prevMasks;
        this.timestamp = timestamp;
    }

    public Rect[] getMasks() {
        return masks;
    }

    public Rect[] getPrevMasks() {
        return prevMasks;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * The same instance counts as matching. Otherwise this is true only when maskArraysDiffer
     * returns false for both the previous and the current arrays.
     */
    public boolean matches(MaskFrame lastFrame) {
        if (lastFrame == this) {
            return true;
        }

        return !(BaseViewMask.maskArraysDiffer(getPrevMasks(), lastFrame.getPrevMasks())) && !(BaseViewMask.maskArraysDiffer(getMasks(), lastFrame.getMasks()));
    }
}
