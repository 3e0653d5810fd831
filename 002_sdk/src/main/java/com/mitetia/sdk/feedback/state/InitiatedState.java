package com.mitetia.sdk.feedback.state;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.ingestionEventLogging.model.SdkEvent.EventType;
import com.mitetia.sdk.feedback.FeedbackService;
import com.mitetia.sdk.feedback.network.FeedbackStatusCallback;

/**
 * Initiated state: the feedback request has been initiated,
 * and the connection with backend is being established to
 * retrieve the feedback status.
 */
public class InitiatedState extends FeedbackState {

    public InitiatedState(FeedbackService context) {
        super(context);
    }

    /** Start feedback availability check */
    private void startFeedbackCheck() {
        // track event with backend
        sendIngestionEvent(createIngestionEvent(EventType.FeedbackSurveyInitiated));

        // start checking feedback status in the backend
        checkFeedbackStatus();
    }

    /** Ask for status of feedback now */
    private void checkFeedbackStatus() {
        // Each callback outcome raises one event on the service; the table sends enabled to
        // Loading, disabled to NotPresentedWithDisabled, and both failure kinds to
        // NotPresentedWithNetworkError.
        getContext().retrieveStatus(new FeedbackStatusCallback() {
            @Override
            public void statusRetrieved(boolean status) {
                Logging.verintLog(Logging.LogLevel.INFO,
                        "FORESEE_FEEDBACK",
                        "statusRetrieved: " + status);
                if (status) {
                    transitionToEnabled();
                } else {
                    transitionToDisabled();
                }
            }

            @Override
            public void networkUnavailable() {
                Logging.verintLog(Logging.LogLevel.INFO, "FORESEE_FEEDBACK", "networkUnavailable");
                transitionToNetworkUnavailable();
            }

            @Override
            public void statusUnavailable(int errorCode) {
                Logging.verintLog(Logging.LogLevel.INFO, "FORESEE_FEEDBACK", "statusUnavailable. errorCode: " + errorCode);
                transitionToServerFailure(errorCode);
            }
        });
    }

    /** Transition feedback service into a enabled state */
    private void transitionToEnabled() {
        getContext().handleEvent(FeedbackEvent.FoundFeedbackEnabled);
    }

    /** Transition feedback service into a disabled state */
    private void transitionToDisabled() {
        getContext().handleEvent(FeedbackEvent.FoundFeedbackDisabled);
    }

    /** Transition feedback service into a network unavailable failure state */
    private void transitionToNetworkUnavailable() {
        getContext().handleEvent(FeedbackEvent.NetworkUnavailable);
    }

    /** Transition feedback service into a server returning failure */
    private void transitionToServerFailure(int errorCode) {
        // The code is stored before the event is raised, so NotPresentedWithNetworkErrorState can
        // read it when it reports the server error.
        getContext().setHttpStatusCode(errorCode);
        getContext().handleEvent(FeedbackEvent.ServerResponseFailure);
    }

    /**
     * Reports that the survey was not shown because the SDK restarted before the check finished.
     */
    private void sendRestartNotPresented() {
        sendIngestionEvent(createIngestionEvent(EventType.FeedbackSurveyNotPresented)
                .putProperty("fs_reason", "SDK restarted"));
    }

    @Override
    public FeedbackStateType getStateType() {
        return FeedbackStateType.Initiated;
    }

    @Override
    public void logEntering(FeedbackEvent event) {
        super.logEntering(event);
        // Only InitiatedFeedback sends the initiated event and starts the status check.
        switch (event) {
            case InitiatedFeedback:
                startFeedbackCheck();
                break;
        }
    }

    @Override
    public void logExiting(FeedbackEvent event) {
        super.logExiting(event);
        // Leaving on SdkRestarted means the check never finished, so a not-presented event is
        // sent; other exits send nothing here.
        switch (event) {
            case SdkRestarted:
                sendRestartNotPresented();
                break;
        }
    }
}
