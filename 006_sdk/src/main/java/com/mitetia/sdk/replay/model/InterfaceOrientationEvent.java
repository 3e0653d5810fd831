/*
 * Replay event recording the interface orientation together with the width and height at that
 * moment, tagged "interfaceOrientation". Orientation is a nested enum whose toString returns its
 * stored type string, which matches each constant's name.
 */
package com.mitetia.sdk.replay.model;

import com.google.gson.annotations.SerializedName;

public class InterfaceOrientationEvent extends ReplayEvent {

    public enum Orientation {
        LEFT("LEFT"),
        RIGHT("RIGHT"),
        PORTRAIT("PORTRAIT"),
        DOWN("DOWN"),
        UNDEFINED("UNDEFINED");

        @SerializedName("type")
        private String type;

        Orientation(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return type;
        }
    }

    @SerializedName("orientation")
    private Orientation orientation;

    @SerializedName("width")
    private int width;

    @SerializedName("height")
    private int height;

    @Override
    public String getEventType() {
        return "interfaceOrientation";
    }

    /**
     * Argument order is height, orientation, width; swapping the two ints still compiles, so check
     * call sites.
     */
    public InterfaceOrientationEvent(int height, Orientation orientation, int width) {
        this.height = height;
        this.orientation = orientation;
        this.width = width;
    }

    public InterfaceOrientationEvent() {
    }

    public Orientation getOrientation() {
        return orientation;
    }

    /**
     * Unlike the other events here, does not call super.equals, so state inherited from
     * ReplayEvent plays no part in equality.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof InterfaceOrientationEvent)) return false;

        InterfaceOrientationEvent that = (InterfaceOrientationEvent) o;

        if (height != that.height) return false;
        if (width != that.width) return false;
        // Enum constants are singletons, so reference comparison is exact.
        if (orientation != that.orientation) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = orientation.hashCode();
        result = 31 * result + width;
        result = 31 * result + height;
        return result;
    }
}
