/*
 * Operations that FeedbackController implements and that the Feedback facade is given:
 * configuration, the listener, state-machine events, presenting a survey, status checks by name or
 * for the current state, and diagnostic values such as the last HTTP status and the respondent id.
 */
package com.mitetia.sdk.feedback;

import com.mitetia.sdk.ForeSeeFeedbackListener;
import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.feedback.listener.ListenerEvent;
import com.mitetia.sdk.feedback.network.FeedbackStatusCallback;
import com.mitetia.sdk.feedback.state.FeedbackEvent;
import com.mitetia.sdk.feedback.state.FeedbackState;

import java.util.List;

public interface FeedbackService {
    FeedbackState getState();
    void setConfiguration(IConfiguration configuration);
    IConfiguration getConfiguration();
    void setFeedbackListener(ForeSeeFeedbackListener feedbackListener);
    void notifyFeedbackListener(ListenerEvent listenerEvent);
    /**
     * Each call moves the state machine one step, based on the given event.
     */
    void handleEvent(FeedbackEvent event);
    String getSurveyUrlTemplate();
    void showFeedbackForName(String name);
    void presentFeedback();
    void retrieveStatusForName(String feedbackName, FeedbackStatusCallback callback);
    void retrieveStatus(FeedbackStatusCallback callback);
    String getDefaultFeedbackName();
    List<String> getAllFeedbackNames();
    void setHttpStatusCode(int statusCode);
    String getLastHttpStatus();
    double getCompletionPageDelay();
    String getRespondentId();
}
