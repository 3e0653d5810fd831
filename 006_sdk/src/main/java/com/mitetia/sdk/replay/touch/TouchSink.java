/*
 * Receiver for recorded touch events, called with the session and page ids they belong to.
 */
package com.mitetia.sdk.replay.touch;

import com.mitetia.sdk.replay.model.SessionEvent;

public interface TouchSink {
    void onEvent(String sessionId, String pageId, SessionEvent event);
}
