/*
 * Failure state for a feedback the backend reports as disabled. On entry by FoundFeedbackDisabled
 * it tells the feedback listener, records a not-presented ingestion event with reason "Disabled",
 * and then raises DecayTransition, which the transition table maps to Idle.
 */
package com.mitetia.sdk.feedback.state;

import com.mitetia.sdk.common.ingestionEventLogging.model.SdkEvent.EventType;
import com.mitetia.sdk.feedback.FeedbackService;
import com.mitetia.sdk.feedback.listener.ListenerEvent;
import com.mitetia.sdk.feedback.listener.ListenerEventType;

/** State invoked when the invitation fails because disabled backend status */

public class NotPresentedWithDisabledState extends NotPresentedState {
    public NotPresentedWithDisabledState(FeedbackService context) {
        super(context);
    }

    private void notifyNotPresentedWithDisabled() {
        // notify listener
        ListenerEvent event = new ListenerEvent(ListenerEventType.FeedbackNotPresentedWithDisabled, getFeedbackName());
        // The listener is told before the ingestion event is sent.
        getContext().notifyFeedbackListener(event);

        // track NotPresent event
        sendIngestionEvent(createIngestionEvent(EventType.FeedbackSurveyNotPresented)
                .putProperty("fs_reason", "Disabled"));

        // auto transition to idle
        getContext().handleEvent(FeedbackEvent.DecayTransition);
    }

    @Override
    public FeedbackStateType getStateType() {
        return FeedbackStateType.NotPresentedWithDisabled;
    }

    @Override
    public void logEntering(FeedbackEvent event) {
        super.logEntering(event);
        switch (event) {
            case FoundFeedbackDisabled:
                // Entry by any other event does nothing beyond the log line.
                notifyNotPresentedWithDisabled();
                break;
        }
    }

    @Override
    public void logExiting(FeedbackEvent event) {
        super.logExiting(event);
    }
}
