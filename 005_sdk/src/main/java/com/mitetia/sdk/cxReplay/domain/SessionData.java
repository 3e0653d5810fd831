/*
 * Serializable holder for the current session group UUID and session UUID, both null until set; it
 * also exposes the file name constant "sessionData.json".
 */
package com.mitetia.sdk.cxReplay.domain;

import java.io.Serializable;
import java.util.UUID;

public class SessionData implements Serializable {
    public static final String PREFERENCES_FILE_NAME = "sessionData.json";

    private UUID sessionGroupId;
    private UUID sessionId;

    public UUID getSessionGroupId() {
        return sessionGroupId;
    }

    public void setSessionGroupId(UUID sessionGroupId) {
        this.sessionGroupId = sessionGroupId;
    }

    public UUID getSessionId() {
        return sessionId;
    }

    public void setSessionId(UUID sessionId) {
        this.sessionId = sessionId;
    }
}
