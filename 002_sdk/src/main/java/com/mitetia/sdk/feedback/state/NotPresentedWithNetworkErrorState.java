/*
 * Failure state for a feedback that could not be presented because of a network or server problem.
 * ServerResponseFailure records the last HTTP status in the ingestion reason. NetworkUnavailable
 * and NetworkDisconnected share one handler with reason "No network". Each path notifies the
 * feedback listener, sends the ingestion event, then raises DecayTransition, which the table maps
 * to Idle.
 */
package com.mitetia.sdk.feedback.state;

import com.mitetia.sdk.common.ingestionEventLogging.model.SdkEvent.EventType;
import com.mitetia.sdk.feedback.FeedbackService;
import com.mitetia.sdk.feedback.listener.ListenerEvent;
import com.mitetia.sdk.feedback.listener.ListenerEventType;

/** State transitioned to when an invitation fails because of a network failure */

public class NotPresentedWithNetworkErrorState extends NotPresentedState {
    public NotPresentedWithNetworkErrorState(FeedbackService context) {
        super(context);
    }

    private void handleServerFailure() {
        // track NotPresent event
        sendIngestionEvent(createIngestionEvent(EventType.FeedbackSurveyNotPresented)
                .putProperty("fs_reason", "Server error code: " + getContext().getLastHttpStatus()));

        // notify listener
        ListenerEvent event = new ListenerEvent(ListenerEventType.FeedbackNotPresentedWithNetworkError, getFeedbackName());
        // On this path the ingestion event is sent before the listener is told, the reverse of the
        // network path.
        getContext().notifyFeedbackListener(event);

        // auto transition to idle
        getContext().handleEvent(FeedbackEvent.DecayTransition);
    }

    private void handleNetworkUnavailable() {
        // The listener event is the same type as for server failures, so a listener cannot tell
        // the two causes apart from the type alone.
        ListenerEvent event = new ListenerEvent(ListenerEventType.FeedbackNotPresentedWithNetworkError, getFeedbackName());

        // notify listener
        getContext().notifyFeedbackListener(event);

        // track NotPresent event
        sendIngestionEvent(createIngestionEvent(EventType.FeedbackSurveyNotPresented)
                .putProperty("fs_reason", "No network"));

        // auto transition to idle
        getContext().handleEvent(FeedbackEvent.DecayTransition);
    }

    @Override
    public FeedbackStateType getStateType() {
        return FeedbackStateType.NotPresentedWithNetworkError;
    }

    @Override
    public void logEntering(FeedbackEvent event) {
        super.logEntering(event);
        switch (event) {
            case ServerResponseFailure:
                // Any entry event not listed here does nothing beyond the log line.
                handleServerFailure();
                break;
            case NetworkUnavailable:
            case NetworkDisconnected:
                handleNetworkUnavailable();
                break;
        }
    }

    @Override
    public void logExiting(FeedbackEvent event) {
        super.logExiting(event);
    }

}
