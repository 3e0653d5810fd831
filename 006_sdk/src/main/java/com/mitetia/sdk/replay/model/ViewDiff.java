/*
 * Gson model of one screen region, holding its id, position and size, written under keys id, x, y,
 * w and h.
 */
package com.mitetia.sdk.replay.model;

import com.google.gson.annotations.SerializedName;

public class ViewDiff {
    @SerializedName("id")
    private String regionId;
    @SerializedName("x")
    private int positionX;
    @SerializedName("y")
    private int positionY;
    @SerializedName("w")
    private int width;
    @SerializedName("h")
    private int height;

    public ViewDiff(String regionId, int positionX, int positionY, int width, int height) {
        this.regionId = regionId;
        this.positionX = positionX;
        this.positionY = positionY;
        this.width = width;
        this.height = height;
    }

    /**
     * Leaves every field at its default: id null and all ints zero.
     */
    public ViewDiff() {
    }
}
