/*
 * Destination for recorded events: a session event, or a page event given either with a session id
 * and timestamp or with the group id alone.
 */
package com.mitetia.sdk.replay.recorder;

import com.mitetia.sdk.replay.domain.SessionEvent;

public interface EventPublisher {

    public void publishSessionEvent(String sessionGroupId,
                                    String sessionId,
                                    SessionEvent sessionEvent);

    public void publishPageEvent(String sessionGroupId,
                                 String sessionId,
                                 long timestamp);

    public void publishPageEvent(String sessionGroupId);
}
