package com.mitetia.sdk.internal;

import android.app.Application;

import com.mitetia.sdk.ForeSeeFeedbackListener;
import com.mitetia.sdk.common.Logger;
import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.feedback.FeedbackApi;
import com.mitetia.sdk.feedback.status.StatusCallback;
import com.mitetia.sdk.feedback.event.FeedbackNotificationType;
import com.mitetia.sdk.feedback.event.ListenerEvent;

import java.util.List;

/**
 * Facade that initializes the feedback module and serves as the single
 * entry point of the feedback SDK.
 */
public final class ForeSeeFeedbackFacade {

    FeedbackApi feedbackContext;
    private Application application;

    public ForeSeeFeedbackFacade(Application application, IConfiguration config,
                                 FeedbackApi context) {
        this.application = application;
        feedbackContext = context;
        // The configuration is set on the context before debug commands are registered; each new
        // facade registers another callback.
        feedbackContext.setConfiguration(config);
        DebugCommandHelper.getInstance().initialize(this.application);
        DebugCommandHelper.getInstance().registerCallback(new FeedbackDebugCommandCallbackImpl(), null);
    }

    /**
     * Checks whether a feedback with the Specified name is available from the server. Use this check
     * before calling showFeedbackForName() method to display the feedback with the specified name.
     * <p>
     *
     */
    public void checkIfFeedbackEnabledForName(String name) {
        logMethodEntry(">> checkIfFeedbackEnabledForName() >>");
        // A final copy lets the anonymous callback below tag its event with the requested name.
        final String myName = name;
        // All three outcomes raise FeedbackStatusRetrieved. Network loss and server status
        // failures both report false, so the listener cannot tell them apart from a disabled
        // feedback.
        feedbackContext.checkIfFeedbackEnabledForName(name, new StatusCallback() {
            @Override
            public void statusRetrieved(boolean result) {
                notifyListener(result);
            }

            @Override
            public void networkUnavailable() {
                notifyListener(false);
            }

            @Override
            public void statusUnavailable(int statusCode) {
                notifyListener(false);
            }

            private void notifyListener(boolean result) {
                // The event carries the name that was checked, with the boolean result as its only
                // parameter.
                ListenerEvent feedbackEvent = new ListenerEvent(FeedbackNotificationType.FeedbackStatusRetrieved, myName);
                feedbackEvent.addParam(result);
                feedbackContext.notifyListener(feedbackEvent);
            }
        });
    }

    /**
     * Checks whether a default feedback is available from the server. Use this check
     * before calling showFeedback() method to display the feedback.
     * <p>
     */
    public void checkIfFeedbackEnabled() {
        logMethodEntry(">> checkIfFeedbackEnabled() >>");
        // The listener receives the result under the default name, and both entry messages are
        // logged.
        checkIfFeedbackEnabledForName(feedbackContext.getDefaultFeedbackName());
    }

    public List<String> getAvailableFeedbackNames() {
        logMethodEntry(">> getAvailableFeedbackNames() >>");
        return feedbackContext.getAvailableFeedbackNames();
    }

    public void setFeedbackListener(ForeSeeFeedbackListener listener) {
        logMethodEntry(">> setFeedbackListener()");
        feedbackContext.setFeedbackListener(listener);
        // Logged after the listener is set, marking the method's exit.
        Logger.trace(Logger.LogLevel.INFO, "SDK_FEEDBACK", "setFeedbackListener() >>");
    }

    public void showFeedbackForName(String feedbackName) {
        logMethodEntry(">> showFeedbackForName() >>");
        feedbackContext.showFeedback(feedbackName);
    }

    public void showFeedback() {
        logMethodEntry(">> showFeedback() >>");
        // Goes through showFeedbackForName, so both entry messages are logged.
        showFeedbackForName(feedbackContext.getDefaultFeedbackName());
    }

    private void logMethodEntry(String method) {
        Logger.trace(Logger.LogLevel.INFO, "SDK_FEEDBACK", method);
    }

}
