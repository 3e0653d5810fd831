/*
 * Describes what the feedback product needs from its central controller. That covers the current
 * state and the state-machine events, configuration and listener storage, how a feedback is shown
 * or has its status checked, and the values used to build the survey request. FeedbackManager is
 * the implementation; FeedbackManager.getInstance() returns it typed as this interface.
 */
package com.mitetia.sdk.feedback;

import com.mitetia.sdk.ForeSeeFeedbackListener;
import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.feedback.event.ListenerEvent;
import com.mitetia.sdk.feedback.state.BaseState;
import com.mitetia.sdk.feedback.state.FeedbackEvent;
import com.mitetia.sdk.feedback.status.StatusCallback;

import java.util.List;

public interface FeedbackApi
{
    BaseState getState();

    void setConfiguration(IConfiguration configuration);

    IConfiguration getConfiguration();

    /**
     * Stores the listener that notifyListener later delivers events to.
     */
    void setFeedbackListener2(ForeSeeFeedbackListener listener);

    void notifyListener(ListenerEvent listenerEvent);

    void handleEvent(FeedbackEvent event);

    String getServerUrl();

    void showFeedbackForName(String feedbackName);

    void showFeedback();

    void checkIfFeedbackEnabledForName(String feedbackName, StatusCallback listener);

    void checkIfFeedbackEnabled(StatusCallback listener);

    String getDefaultFeedbackName();

    List<String> getAvailableFeedbackNames();

    /**
     * Stores a raw number, but getStatusCode returns it as text.
     */
    void setStatusCode(int statusCode);

    String getStatusCode();

    String getRespondentId();

    double getCompletionPageDelay();
}
