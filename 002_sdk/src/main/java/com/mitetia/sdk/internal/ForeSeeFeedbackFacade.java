package com.mitetia.sdk.internal;

import android.app.Application;

import com.mitetia.sdk.ForeSeeFeedbackListener;
import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.feedback.FeedbackService;
import com.mitetia.sdk.feedback.listener.ListenerEvent;
import com.mitetia.sdk.feedback.listener.ListenerEventType;
import com.mitetia.sdk.feedback.network.FeedbackStatusCallback;

import java.util.List;

/**
 * Thin wrapper over FeedbackService that logs each public call and turns status callbacks into
 * listener events.
 */
public final class ForeSeeFeedbackFacade {
    private Application application;
    FeedbackService feedbackContext;


    public ForeSeeFeedbackFacade(Application application, IConfiguration configuration, FeedbackService feedbackContext) {
        this.application = application;
        this.feedbackContext = feedbackContext;

        // The configuration is set on the service before this facade makes any other call on it.
        this.feedbackContext.setConfiguration(configuration);

        DebugCommandHelper.getInstance().initialize(this.application);
        DebugCommandHelper.getInstance().registerCallback(new FeedbackDebugCommandCallbackImpl(), null);
    }

    /// <summary>
    /// 	Retrieves the status of the feedback with the given name and reports it to the feedback listener
    ///     as a FeedbackStatusRetrieved event. When the status cannot be retrieved, false is reported.
    /// </summary>
    public void checkIfFeedbackEnabledForName(final String feedbackName) {
        Logging.verintLog(Logging.LogLevel.INFO, "FORESEE_FEEDBACK", ">> checkIfFeedbackEnabledForName() >>");

        // This method returns nothing; the result reaches the listener only as an event sent from
        // the callback below.
        feedbackContext.retrieveStatusForName(feedbackName, new FeedbackStatusCallback() {
            @Override
            public void statusRetrieved(boolean isTriggerable) {
                notifyListener(isTriggerable);
            }

            @Override
            public void networkUnavailable() {
                // A missing network and a failed response both report false, the same as a
                // disabled feedback, and the response code is dropped.
                notifyListener(false);
            }

            @Override
            public void statusUnavailable(int responseCode) {
                notifyListener(false);
            }

            // Every outcome sends one event tagged with the requested name, so a listener can
            // match replies when several names are checked.
            private void notifyListener(boolean ready) {
                ListenerEvent listenerEvent = new ListenerEvent(ListenerEventType.FeedbackStatusRetrieved, feedbackName);
                listenerEvent.addParam(ready);
                feedbackContext.notifyFeedbackListener(listenerEvent);
            }
        });
    }

    /// <summary>
    /// 	Checks the status of the feedback with the default feedback name.
    /// </summary>
    public void checkIfFeedbackEnabled() {
        Logging.verintLog(Logging.LogLevel.INFO, "FORESEE_FEEDBACK", ">> checkIfFeedbackEnabled() >>");

        // The default name goes through the same path, so the listener gets the same event type.
        checkIfFeedbackEnabledForName(feedbackContext.getDefaultFeedbackName());
    }

    public List<String> getAvailableFeedbackNames() {
        Logging.verintLog(Logging.LogLevel.INFO, "FORESEE_FEEDBACK", ">> getAvailableFeedbackNames() >>");
        return feedbackContext.getAllFeedbackNames();
    }

    /// <summary>	Sets the feedback listener. </summary>
    public void setFeedbackListener(ForeSeeFeedbackListener listener) {
        Logging.verintLog(Logging.LogLevel.INFO, "FORESEE_FEEDBACK", ">> setFeedbackListener()");
        feedbackContext.setFeedbackListener(listener);
        Logging.verintLog(Logging.LogLevel.INFO, "FORESEE_FEEDBACK", "setFeedbackListener() >>");
    }

    /// <summary>
    /// 	Shows the feedback with the given name.
    /// </summary>
    /// <param name="feedbackName">Feedback name.</param>
    public void showFeedbackForName(String feedbackName) {
        Logging.verintLog(Logging.LogLevel.INFO, "FORESEE_FEEDBACK", ">> showFeedbackForName() >>");
        feedbackContext.showFeedbackForName(feedbackName);
    }

    /// <summary>	Shows the feedback for the default feedback name. </summary>
    public void showFeedback() {
        Logging.verintLog(Logging.LogLevel.INFO, "FORESEE_FEEDBACK", ">> showFeedback() >>");
        // This delegates, so both log lines are written.
        showFeedbackForName(feedbackContext.getDefaultFeedbackName());
    }
}
