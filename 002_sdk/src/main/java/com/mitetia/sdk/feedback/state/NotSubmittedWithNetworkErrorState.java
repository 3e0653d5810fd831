/*
 * On entry, reports why a survey that was shown but not submitted ended on a network problem. It
 * sends a FeedbackSurveyAbandoned ingestion event carrying an fs_reason, then notifies the
 * feedback listener with FeedbackNotSubmittedWithNetworkError, then asks the service to handle
 * DecayTransition. The entering event picks the reason: ServerResponseFailure reports the last
 * HTTP status, while NetworkUnavailable and NetworkDisconnected report "No network". Any other
 * entering event gets only the base class logging.
 */
package com.mitetia.sdk.feedback.state;

import com.mitetia.sdk.common.ingestionEventLogging.model.SdkEvent.EventType;
import com.mitetia.sdk.feedback.FeedbackService;
import com.mitetia.sdk.feedback.listener.ListenerEvent;
import com.mitetia.sdk.feedback.listener.ListenerEventType;

public class NotSubmittedWithNetworkErrorState extends NotSubmittedState {
    public NotSubmittedWithNetworkErrorState(FeedbackService ctx) {
        super(ctx);
    }

    /**
     * Builds the reason from the status the service last recorded; for example, a status of 503
     * gives "Server error code: 503".
     */
    private void reportServerError() {
        sendIngestionEvent(createIngestionEvent(EventType.FeedbackSurveyAbandoned)
                .putProperty("fs_reason", "Server error code: " + getContext().getLastHttpStatus()));
        getContext().notifyFeedbackListener(new ListenerEvent(ListenerEventType.FeedbackNotSubmittedWithNetworkError, getFeedbackName()));
        // The transition is requested last, so the ingestion event and the listener notice go out
        // before the service is asked to move on.
        getContext().handleEvent(FeedbackEvent.DecayTransition);
    }

    private void reportNoNetwork() {
        sendIngestionEvent(createIngestionEvent(EventType.FeedbackSurveyAbandoned)
                .putProperty("fs_reason", "No network"));
        getContext().notifyFeedbackListener(new ListenerEvent(ListenerEventType.FeedbackNotSubmittedWithNetworkError, getFeedbackName()));
        getContext().handleEvent(FeedbackEvent.DecayTransition);
    }

    @Override
    public FeedbackStateType getStateType() {
        return FeedbackStateType.NotSubmittedWithNetworkError;
    }

    @Override
    public void logEntering(FeedbackEvent eventType) {
        // The base entry logging runs before any network-specific reporting.
        super.logEntering(eventType);

        // A lost network and an HTTP error on the survey page (NetworkDisconnected) both report
        // no network, as in NotPresentedWithNetworkErrorState.
        switch (eventType) {
            // Events not named in this switch report nothing beyond the base logging.
            case ServerResponseFailure:
                reportServerError();
                break;
            case NetworkUnavailable:
            case NetworkDisconnected:
                reportNoNetwork();
                break;
        }
    }

    @Override
    public void logExiting(FeedbackEvent eventType){
        super.logExiting(eventType);
    }
}
