/*
 * Event payload for a device orientation change: it pairs a RotationType with the screen height
 * and width, reports under the event name "interfaceOrientation", and compares by value.
 */
package com.mitetia.sdk.cxReplay.domain;

public class DeviceRotationEventData extends SessionEventData
{
    private int height;

    /**
     * The string each constant holds equals its own name, so toString gives "LEFT", "PORTRAIT" and
     * so on.
     */
    public enum RotationType {
        LEFT("LEFT"),
        RIGHT("RIGHT"),
        PORTRAIT("PORTRAIT"),
        DOWN("DOWN"),
        UNDEFINED("UNDEFINED");

        private String type;
        RotationType(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return type;
        }
    }

    private RotationType orientation;
    private int width;

    public DeviceRotationEventData(int height, RotationType orientation, int width) {
        this.height = height;
        this.orientation = orientation;
        this.width = width;
    }

    /**
     * Leaves height and width at 0 and orientation null until the setters run.
     */
    public DeviceRotationEventData() {
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public RotationType getOrientation() {
        return orientation;
    }

    public void setOrientation(RotationType orientation) {
        this.orientation = orientation;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String getEventName() {
        return "interfaceOrientation";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because this is an instanceof check, instances of a subclass can compare equal to this
        // class.
        if (!(o instanceof DeviceRotationEventData)) return false;

        DeviceRotationEventData that = (DeviceRotationEventData) o;

        if (height != that.height) return false;
        if (width != that.width) return false;
        if (orientation != that.orientation) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Requires orientation to be set, otherwise this throws NullPointerException. With
        // orientation hash h, width 1080 and height 1920, the result is (31*h + 1080)*31 + 1920.
        int result = orientation.hashCode();
        result = 31 * result + width;
        result = 31 * result + height;
        return result;
    }
}
