/*
 * Logs the outcome of a movie upload as a session event. On failure it also records the transmit
 * error and whether a retry will follow.
 */
package com.mitetia.sdk.replay.support;

import android.support.annotation.Nullable;

import com.mitetia.sdk.common.ingestionEventLogging.EventLogger;
import com.mitetia.sdk.common.network.Callback;
import com.mitetia.sdk.replay.events.SessionEvent;
import com.mitetia.sdk.replay.events.SessionEvent.SessionEventType;

/**
 * Callback that logs the outcome of movie transmissions.
 */
public abstract class MovieTransmitCallback extends Callback {
    @Override
    public void onSuccess() {
        EventLogger.logEvent(new SessionEvent(SessionEventType.fs_sessionMovieTransmissionSuccess));
    }

    @Override
    public void onFailure(TransmitError reason, @Nullable String errorMessage, boolean willRetry) {
        // withFailureMessage adds fs_reason and fs_willRetry as properties, and adds fs_message as
        // data only when the message is not null. For example, a null message yields an event
        // without fs_message.
        SessionEvent sessionEvent =  new SessionEvent(SessionEventType.fs_sessionMovieTransmissionFailed)
            .withFailureMessage(reason, errorMessage, willRetry);
        EventLogger.logEvent(sessionEvent);
    }
}
