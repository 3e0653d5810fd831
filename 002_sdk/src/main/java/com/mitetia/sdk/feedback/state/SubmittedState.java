/*
 * Reports a completed survey. On entry through ThankYouPagePresented, it sends a
 * FeedbackSurveySubmitted ingestion event and a FeedbackSubmitted listener notice, then asks the
 * service to handle DecayTransition.
 */
package com.mitetia.sdk.feedback.state;

import com.mitetia.sdk.common.ingestionEventLogging.model.SdkEvent.EventType;
import com.mitetia.sdk.feedback.FeedbackService;
import com.mitetia.sdk.feedback.listener.ListenerEvent;
import com.mitetia.sdk.feedback.listener.ListenerEventType;

public class SubmittedState extends FeedbackState {
    public SubmittedState(FeedbackService ctx) {
        super(ctx);
    }

    private void recordSubmitted() {
        sendIngestionEvent(createIngestionEvent(EventType.FeedbackSurveySubmitted));
        getContext().notifyFeedbackListener(new ListenerEvent(ListenerEventType.FeedbackSubmitted, getFeedbackName()));
        // The decay transition comes after both reports, so the submission is recorded before the
        // state moves on.
        getContext().handleEvent(FeedbackEvent.DecayTransition);
    }

    @Override
    public FeedbackStateType getStateType() {
        return FeedbackStateType.Submitted;
    }

    @Override
    public void logEntering(FeedbackEvent eventType) {
        super.logEntering(eventType);

        switch (eventType) {
            // Only reaching the thank-you page counts as a submission; any other entering event
            // gets only the base logging.
            case ThankYouPagePresented:
                recordSubmitted();
                break;
        }
    }

    @Override
    public void logExiting(FeedbackEvent eventType) {
        super.logExiting(eventType);
    }
}
