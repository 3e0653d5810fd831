/*
 * Turns the outcome of a capture upload into a replay event for the event logger. Success logs a
 * transmission-success event. Failure logs a transmission-failed event carrying the error reason,
 * the possibly null message and the retry flag.
 */
package com.mitetia.sdk.cxReplay.network;

import android.support.annotation.Nullable;

import com.mitetia.sdk.common.eventLogging.EventLogger;
import com.mitetia.sdk.common.network.Callback;
import com.mitetia.sdk.cxReplay.eventLogging.model.ReplayEvent;

public abstract class CaptureSubmissionCallback extends Callback {
    @Override
    public void onSuccess() {
        EventLogger.logEvent(new ReplayEvent(ReplayEvent.ReplayEventType.sr_sessionMovieTransmissionSuccess));
    }

    @Override
    public void onFailure(TransmitError reason, @Nullable String message, boolean willRetry) {
        EventLogger.logEvent(
                new ReplayEvent(ReplayEvent.ReplayEventType.sr_sessionMovieTransmissionFailed)
                        .addTransmitError(reason, message, willRetry));
    }
}
