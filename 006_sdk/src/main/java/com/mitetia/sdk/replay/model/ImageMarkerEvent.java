/*
 * Field-less replay event whose only content is its type tag "imageMarker".
 */
package com.mitetia.sdk.replay.model;

public class ImageMarkerEvent extends ReplayEvent {

    public ImageMarkerEvent() {
        super();
    }

    @Override
    public String getEventType() {
        return "imageMarker";
    }
}
