/*
 * State entered by FoundFeedbackEnabled, in which it asks the service to present the feedback.
 * Leaving by SdkRestarted records a not-presented ingestion event; leaving by any other event
 * records nothing beyond the log line.
 */
package com.mitetia.sdk.feedback.state;

import com.mitetia.sdk.common.ingestionEventLogging.model.SdkEvent.EventType;
import com.mitetia.sdk.feedback.FeedbackService;

/** Loading state: feedback was found enabled and is being presented */

public class LoadingState extends FeedbackState {
    public LoadingState(FeedbackService context) {
        super(context);
    }

    private void sendRestartNotPresented() {
        sendIngestionEvent(createIngestionEvent(EventType.FeedbackSurveyNotPresented)
                .putProperty("fs_reason", "SDK restarted"));
    }

    @Override
    public FeedbackStateType getStateType() {
        return FeedbackStateType.Loading;
    }

    @Override
    public void logEntering(FeedbackEvent event) {
        // The base log line is written before presentation starts, so the entry is logged even if
        // presentFeedback raises the next event right away.
        super.logEntering(event);
        switch (event) {
            case FoundFeedbackEnabled:
                // Only FoundFeedbackEnabled starts presentation; entering by any other event does
                // nothing here.
                getContext().presentFeedback();
                break;
        }
    }

    @Override
    public void logExiting(FeedbackEvent event) {
        super.logExiting(event);
        switch (event) {
            case SdkRestarted:
                // A restart while loading means the feedback was never shown, so it is recorded as
                // not presented.
                sendRestartNotPresented();
                break;
        }
    }
}
