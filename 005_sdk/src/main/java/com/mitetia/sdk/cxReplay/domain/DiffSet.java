package com.mitetia.sdk.cxReplay.domain;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DiffSet
{
    private long timestamp;
    private float scaleFactor;
    private List<ImageDiff> diffs = new ArrayList<>();
    private int width;
    private int height;
    /**
     * Gson reads and writes this field under the JSON key "fs". Renaming the field leaves the JSON
     * unchanged; changing the annotation does not.
     */
    @SerializedName("fs")
    private boolean isFullScreen;

    /**
     * returns the DiffSet creation time.  relative to the creation time of the snapshot and the DiffSets subsequently created
     * @return
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Set the creation time of this DiffSet
     * @param timestamp
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Add a the ImageDiff to the current DiffSet
     * @param diff
     */
    public void addDiff(ImageDiff diff) {
        diffs.add(diff);
    }

    /**
     * returns all the screen changes represented by this DiffSet
     * @return  the list of all changes between the prior and current screen cap
     */
    public List<ImageDiff> getDiffs() {
        // Returns the live list, so changes made by the caller alter this DiffSet.
        return diffs;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
    }
}
