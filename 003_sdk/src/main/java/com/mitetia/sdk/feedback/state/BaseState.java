/*
 * Common base of the feedback flow's states: it keeps the FeedbackApi context that a state reports
 * back to, the feedback name and id attached with setFeedbackInfo, and helpers that build and
 * publish tracked events. Subclasses override getState, and getName takes its label from it, so a
 * state without that override is logged as Unknown. onEnter and onExit only log here. Subclasses
 * call them first and then act on the event.
 */
package com.mitetia.sdk.feedback.state;

import com.mitetia.sdk.common.Logger;
import com.mitetia.sdk.common.events.EventPublisher;
import com.mitetia.sdk.common.events.model.BaseEvent;
import com.mitetia.sdk.common.events.model.TrackedEvent;
import com.mitetia.sdk.feedback.FeedbackApi;
import com.mitetia.sdk.feedback.status.FeedbackRequest;

import java.util.Locale;

public abstract class BaseState {
  protected FeedbackApi context;

  /**
   * Both stay null until setFeedbackInfo is called, so a request built before that carries a null
   * feedback id.
   */
  private String feedbackName;
  private String feedbackId;

  public BaseState(FeedbackApi context) {
    this.context = context;
  }

  public String getName() {
    return getState().getName();
  }

  public FeedbackApi getContext() {
    return context;
  }

  public FeedbackState getState() {
    return FeedbackState.Unknown;
  }

  public String getFeedbackName() {
    return feedbackName;
  }

  public void setFeedbackInfo(String feedbackName, String feedbackId) {
    this.feedbackName = feedbackName;
    this.feedbackId = feedbackId;
  }

  public String getFeedbackId() {
    return feedbackId;
  }

  public void onEnter(FeedbackEvent event) {
    Logger.logMessage(Logger.LogLevel.INFO, "FORESEE_FEEDBACK",
        String.format(Locale.CANADA, "Entering %s state for event %s. Feedback Name & Id: [%s, %s].",
          getName(), event, getFeedbackName(), getFeedbackId()));
  }

  public void onExit(FeedbackEvent event) {
    Logger.logMessage(Logger.LogLevel.INFO, "FORESEE_FEEDBACK",
        String.format(Locale.CANADA, "Exiting %s state for event %s.", getName(), event));
  }

  /**
   * Every request carries this state's feedback id, and the type records which step of the survey
   * it reports.
   */
  protected BaseEvent createRequest(TrackedEvent.EventType type) {
    return new FeedbackRequest(type, getFeedbackId());
  }

  protected void sendRequest(BaseEvent request) {
    EventPublisher.publish(request);
  }
}
