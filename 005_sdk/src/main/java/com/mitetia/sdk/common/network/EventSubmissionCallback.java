/*
 * Default callback for event submissions that records the outcome as a replay event, using one
 * event type for success and another for failure.
 */
package com.mitetia.sdk.common.network;

import android.support.annotation.Nullable;

import com.mitetia.sdk.common.eventLogging.EventLogger;
import com.mitetia.sdk.cxReplay.eventLogging.model.ReplayEvent;

public abstract class EventSubmissionCallback extends Callback {

    @Override
    public void onSuccess() {
        EventLogger.logEvent(new ReplayEvent(ReplayEvent.ReplayEventType.sr_sessionEventsTransmissionSuccess));
    }

    /**
     * The error, response body and retry flag are ignored, so every failure logs the same event.
     */
    @Override
    public void onFailure(TransmitError error, @Nullable String responseBody, boolean retry) {
        EventLogger.logEvent(new ReplayEvent((ReplayEvent.ReplayEventType.sr_sessionEventsTransmissionFailed)));
    }

}
