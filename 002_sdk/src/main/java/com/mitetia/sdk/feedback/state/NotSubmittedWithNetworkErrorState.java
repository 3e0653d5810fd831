package com.mitetia.sdk.feedback.state;

import com.mitetia.sdk.common.ingestionEventLogging.model.IngestionEvent.IngestionEventType;
import com.mitetia.sdk.feedback.FeedbackService;
import com.mitetia.sdk.feedback.listener.ListenerEvent;
import com.mitetia.sdk.feedback.listener.ListenerEventType;

public class NotSubmittedWithNetworkErrorState extends NotSubmittedState {
    public NotSubmittedWithNetworkErrorState(FeedbackService ctx) {
        super(ctx);
    }

    /**
     * Logs the abandonment with the last HTTP status as its reason, e.g. "Server error code: 503".
     * It then tells the listener and only then requests DecayTransition.
     */
    private void reportServerError() {
        logIngestionEvent(createIngestionEvent(IngestionEventType.FeedbackSurveyAbandoned)
                .setFeedbackInfo("fs_reason", "Server error code: " + getContext().getLastHttpStatus()));
        getContext().notifyFeedbackListener(new ListenerEvent(ListenerEventType.FeedbackNotSubmittedWithNetworkError, getFeedbackName()));
        getContext().handleEvent(FeedbackEvent.DecayTransition);
    }

    private void reportNoNetwork() {
        logIngestionEvent(createIngestionEvent(IngestionEventType.FeedbackSurveyAbandoned)
                .setFeedbackInfo("fs_reason", "No network"));
        getContext().notifyFeedbackListener(new ListenerEvent(ListenerEventType.FeedbackNotSubmittedWithNetworkError, getFeedbackName()));
        getContext().handleEvent(FeedbackEvent.DecayTransition);
    }

    @Override
    public FeedbackStateType getStateType() {
        return FeedbackStateType.NotSubmittedWithNetworkError;
    }

    @Override
    public void logEntering(FeedbackEvent eventType) {
        super.logEntering(eventType);

        // Only these two entering events report anything. Entering by any other event adds nothing
        // beyond the superclass and requests no DecayTransition.
        switch (eventType) {
            case ServerResponseFailure:
                reportServerError();
                break;
            case NetworkUnavailable:
                reportNoNetwork();
                break;
        }
    }

    @Override
    public void logExiting(FeedbackEvent eventType){
        super.logExiting(eventType);
    }
}
