/*
 * Holds one captured screen Bitmap together with the scale factor it was captured at, the ids of
 * the session group and session it belongs to, and its capture timestamp.
 */
package com.mitetia.sdk.cxReplay.domain;

import android.graphics.Bitmap;

/**
 * This class contains the raw Bitmap for a specific screen capture as well as encapsulates meta data for temporally processing the screen capture
 *
 */
public class ScreenCap {
    private Bitmap bitmap;
    private long timeStamp;
    private String sessionGroupId;
    private String sessionId;
    private float scaleFactor;

    /**
     * The parameter order is bitmap, scaleFactor, group id, session id, timestamp, which differs
     * from the field order, so callers must match it.
     */
    public ScreenCap(Bitmap bitmap, float scaleFactor, String sessionGroupId, String sessionId, long timeStamp) {
        this.bitmap = bitmap;
        this.scaleFactor = scaleFactor;
        this.sessionGroupId = sessionGroupId;
        this.sessionId = sessionId;
        this.timeStamp = timeStamp;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Only the reference is replaced; the previous Bitmap is not recycled here.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getSessionGroupId() {
        return sessionGroupId;
    }

    public void setSessionGroupId(String sessionGroupId) {
        this.sessionGroupId = sessionGroupId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
