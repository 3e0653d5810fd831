/*
 * Marks the point where the survey page is on screen. Entering through FeedbackPresented sends a
 * FeedbackSurveyShown ingestion event and notifies the listener with FeedbackPresented. Leaving
 * through SdkRestarted records an abandonment with the reason "SDK restarted". Unlike the two
 * sibling states, this state requests no DecayTransition itself.
 */
package com.mitetia.sdk.feedback.state;

import com.mitetia.sdk.common.ingestionEventLogging.model.SdkEvent.EventType;
import com.mitetia.sdk.feedback.FeedbackService;
import com.mitetia.sdk.feedback.listener.ListenerEvent;
import com.mitetia.sdk.feedback.listener.ListenerEventType;

public class PresentedState extends FeedbackState {
    public PresentedState(FeedbackService ctx) {
        super(ctx);
    }

    private void showPresented() {
        sendIngestionEvent(createIngestionEvent(EventType.FeedbackSurveyShown));
        getContext().notifyFeedbackListener(new ListenerEvent(ListenerEventType.FeedbackPresented, getFeedbackName()));
    }

    /**
     * Sends only an ingestion event; the listener is not told about a restart.
     */
    private void recordRestart() {
        sendIngestionEvent(createIngestionEvent(EventType.FeedbackSurveyAbandoned)
                .putProperty("fs_reason", "SDK restarted"));
    }

    @Override
    public FeedbackStateType getStateType() {
        return FeedbackStateType.Presented;
    }

    @Override
    public void logEntering(FeedbackEvent eventType){
        super.logEntering(eventType);

        switch (eventType){
            case FeedbackPresented:
                showPresented();
                break;
        }
    }

    @Override
    public void logExiting(FeedbackEvent eventType) {
        super.logExiting(eventType);

        // Exits for any other event log nothing beyond the base class.
        switch (eventType) {
            case SdkRestarted:
                recordRestart();
                break;
        }
    }
}
