/*
 * Logs the outcome of an events upload as a session event, either success or failure, tagged with
 * the current session ids.
 */
package com.mitetia.sdk.replay.support;

import android.support.annotation.Nullable;

import com.mitetia.sdk.common.ingestionEventLogging.EventLogger;
import com.mitetia.sdk.common.network.Callback;
import com.mitetia.sdk.replay.events.SessionEvent;
import com.mitetia.sdk.replay.events.SessionEvent.SessionEventType;

public abstract class EventsTransmitCallback extends Callback {
    @Override
    public void onSuccess() {
        EventLogger.logEvent(new SessionEvent(SessionEventType.fs_sessionEventsTransmissionSuccess));
    }

    @Override
    public void onFailure(TransmitError reason, @Nullable String errorMessage, boolean willRetry) {
        // Only the event type and session ids are recorded here; the reason, message and retry
        // flag are not attached.
        SessionEvent sessionEvent =  new SessionEvent(SessionEventType.fs_sessionEventsTransmissionFailed);
        EventLogger.logEvent(sessionEvent);
    }
}
