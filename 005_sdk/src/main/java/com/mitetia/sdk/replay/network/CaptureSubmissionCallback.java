package com.mitetia.sdk.replay.network;

import android.support.annotation.Nullable;

import com.mitetia.sdk.common.eventLogging.EventLogger;
import com.mitetia.sdk.common.network.Callback;
import com.mitetia.sdk.replay.eventLogging.model.ReplayEvent;

/**
 * Callback for a session movie submission that logs the outcome of the transmission as a replay event.
 */
public abstract class CaptureSubmissionCallback extends Callback {

    /**
     * Callback to be invoked upon successful transmission of the session movie.
     */
    @Override
    public void onSuccess() {
        // Subclasses that override this without calling super will no longer log the success
        // event.
        EventLogger.logEvent(new ReplayEvent(ReplayEvent.ReplayEventType.fs_sessionMovieTransmissionSuccess));
    }

    /**
     * Callback to be invoked upon service request failure.
     * @param error indicates the nature of the transmit error
     * @param message error message, if any
     * @param shouldRetry indicates if the submission should be retried
     */
    @Override
    public void onFailure(TransmitError error, @Nullable String message, boolean shouldRetry) {
        // The retry flag is only recorded on the logged event here. Nothing in this class acts on
        // it.
        EventLogger.logEvent(new ReplayEvent(ReplayEvent.ReplayEventType.fs_sessionMovieTransmissionFailed)
                .addTransmitError(error, message, shouldRetry));
    }
}
