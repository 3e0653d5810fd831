/*
 * Receiver for session and page events addressed by session group and session ids; orientation
 * readings arrive through publishSessionEvent.
 */
package com.mitetia.sdk.cxReplay.recorder;

import com.mitetia.sdk.cxReplay.domain.SessionEvent;

public interface EventPublisher {
    public void publishSessionEvent(String sessionGroupId, String sessionId, SessionEvent sessionEvent);

    public void publishPageEvent(String sessionGroupId, String sessionId, long time);

    public void publishPageEvent(String sessionGroupId);

}
