/*
 * Reports Submitted: when entered on ThankYouPagePresented it publishes FeedbackSurveySubmitted,
 * notifies the listener with FeedbackSubmitted, and then fires DecayTransition, which the table
 * maps to Idle.
 */
package com.mitetia.sdk.feedback.state;

import com.mitetia.sdk.common.events.model.TrackedEvent;
import com.mitetia.sdk.feedback.FeedbackApi;
import com.mitetia.sdk.feedback.event.FeedbackNotificationType;
import com.mitetia.sdk.feedback.event.ListenerEvent;

public class SubmittedState extends BaseState {
  public SubmittedState(FeedbackApi context) {
    super(context);
  }

  @Override
  public FeedbackState getState() {
    return FeedbackState.Submitted;
  }

  @Override
  public void onEnter(FeedbackEvent event) {
    super.onEnter(event);

    switch (event) {
      case ThankYouPagePresented:
        onThankYou();
        break;
    }
  }

  @Override
  public void onExit(FeedbackEvent event) {
    super.onExit(event);
  }

  /**
   * The transition is raised last, from within onEnter, after the submitted event and the
   * notification have both been issued.
   */
  private void onThankYou() {
    sendRequest(createRequest(TrackedEvent.EventType.FeedbackSurveySubmitted));
    getContext().notifyListener(new ListenerEvent(FeedbackNotificationType.FeedbackSubmitted, getFeedbackName()));
    getContext().handleEvent(FeedbackEvent.DecayTransition);
  }
}
