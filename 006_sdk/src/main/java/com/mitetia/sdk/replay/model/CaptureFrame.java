/*
 * Mutable Gson model of one captured UI frame: a timestamp, scale factor, width and height, an fs
 * flag and an ordered list of view diffs. It is built through the no-argument constructor and
 * setters, and has no getters, so its data leaves only through serialization under the annotated
 * keys.
 */
package com.mitetia.sdk.replay.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A frame represents a snapshot of the UI at a given time as a list of view diffs
 */
public class CaptureFrame {

    @SerializedName("timestamp")
    private long timestamp;
    @SerializedName("scaleFactor")
    private float scaleFactor;
    @SerializedName("diffs")
    private List<ViewDiff> diffs;
    @SerializedName("width")
    private int width;
    @SerializedName("height")
    private int height;
    /**
     * Written under the short JSON key "fs", not the field name.
     */
    @SerializedName("fs")
    private boolean fsEnabled;

    public CaptureFrame() {
        // The list starts empty rather than null, so addDiff can append at once; diffs keep
        // insertion order.
        diffs = new ArrayList<>();
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void addDiff(ViewDiff diff) {
        this.diffs.add(diff);
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setFsEnabled(boolean fsEnabled) {
        this.fsEnabled = fsEnabled;
    }
}
