package com.mitetia.sdk.feedback.state;

import com.mitetia.sdk.common.ingestionEventLogging.model.SdkEvent.EventType;
import com.mitetia.sdk.feedback.FeedbackService;
import com.mitetia.sdk.feedback.listener.ListenerEvent;
import com.mitetia.sdk.feedback.listener.ListenerEventType;

/**
 * Transitioned to a failure state when the invitation
 * is not submitted because of user abort.
 */

public class NotSubmittedWithAbortState extends NotSubmittedState {

    public NotSubmittedWithAbortState(FeedbackService context) {
        super(context);
    }

    /**
     * Sent to the backend as abandoned rather than not presented, because the survey was already
     * shown; the listener hears first, then the state decays to Idle.
     */
    private void handleUserAbort() {
        // notify to feedback listener
        ListenerEvent event = new ListenerEvent(ListenerEventType.FeedbackNotSubmittedWithAbort, getFeedbackName());
        getContext().notifyFeedbackListener(event);

        // send abort event to backend
        sendIngestionEvent(createIngestionEvent(EventType.FeedbackSurveyAbandoned)
                .putProperty("fs_reason", "User aborted"));

        // auto transition to idle
        getContext().handleEvent(FeedbackEvent.DecayTransition);
    }

    @Override
    public FeedbackStateType getStateType() {
        return FeedbackStateType.NotSubmittedWithAbort;
    }

    @Override
    public void logEntering(FeedbackEvent event) {
        super.logEntering(event);
        // Only UserAbort, the table's one route here from Presented, triggers the report and the
        // decay.
        switch (event) {
            case UserAbort:
                handleUserAbort();
                break;
        }
    }

    @Override
    public void logExiting(FeedbackEvent event) {
        super.logExiting(event);
    }

}
