/*
 * Replay event for one touch: pixel position, the touched target's id, a TouchType phase and a
 * group id, tagged "touch". JSON keys are shortened to x, y, id, type and gid. The inner type key
 * names the touch phase, while the envelope's own type key carries "touch". Equality and hashing
 * combine the ReplayEvent base state with all five fields.
 */
package com.mitetia.sdk.replay.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TouchEvent extends ReplayEvent implements Serializable {

    @SerializedName("x")
    private int positionX;

    @SerializedName("y")
    private int positionY;

    @SerializedName("id")
    private String targetId;

    @SerializedName("type")
    private TouchType touchType;

    @SerializedName("gid")
    private String groupId;

    /**
     * Gson writes these by constant name, e.g. TOUCH_DOWN, since the constants carry no
     * SerializedName.
     */
    public enum TouchType {
        TOUCH_DOWN,
        TOUCH_UP,
        MOVE,
        TOUCH_MASKED,
        UNDEFINED
    }


    public TouchEvent(){
        super();
    }

    public TouchEvent(int positionX, int positionY, String targetId, TouchType touchType, String groupId) {
        this.positionX = positionX;
        this.positionY = positionY;
        this.targetId = targetId;
        this.touchType = touchType;
        this.groupId = groupId;
    }

    @Override
    public String getEventType() {
        return "touch";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TouchEvent)) return false;
        if (!super.equals(o)) return false;

        TouchEvent that = (TouchEvent) o;

        if (positionX != that.positionX) return false;
        if (positionY != that.positionY) return false;
        // groupId and targetId on this object must be non-null here, since equals is called on
        // them directly.
        if (!groupId.equals(that.groupId)) return false;
        if (!targetId.equals(that.targetId)) return false;
        if (touchType != that.touchType) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + positionX;
        result = 31 * result + positionY;
        result = 31 * result + targetId.hashCode();
        result = 31 * result + touchType.hashCode();
        result = 31 * result + groupId.hashCode();
        return result;
    }
}
