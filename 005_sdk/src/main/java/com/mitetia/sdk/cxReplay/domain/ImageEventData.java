/*
 * Event payload with no fields, reported as "imageMarker".
 */
package com.mitetia.sdk.cxReplay.domain;

public class ImageEventData extends SessionEventData {

    @Override
    public String getEventName() {
        return "imageMarker";
    }
}
