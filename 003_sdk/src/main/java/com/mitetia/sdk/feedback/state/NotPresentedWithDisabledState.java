/*
 * Outcome for a feedback found disabled: on entry through FoundFeedbackDisabled it notifies the
 * listener, publishes FeedbackSurveyNotPresented with reason "Disabled", then fires
 * DecayTransition, which the transition table maps back to Idle. The parent NotPresentedState's
 * onEnter runs before this class's own handling.
 */
package com.mitetia.sdk.feedback.state;

import com.mitetia.sdk.common.events.model.TrackedEvent;
import com.mitetia.sdk.feedback.FeedbackApi;
import com.mitetia.sdk.feedback.event.FeedbackNotificationType;
import com.mitetia.sdk.feedback.event.ListenerEvent;

public class NotPresentedWithDisabledState extends NotPresentedState {
  public NotPresentedWithDisabledState(FeedbackApi feedbackApi) {
    super(feedbackApi);
  }

  @Override
  public FeedbackState getState() {
    return FeedbackState.NotPresentedWithDisabled;
  }

  @Override
  public void onEnter(FeedbackEvent event) {
    super.onEnter(event);

    switch (event) {
      case FoundFeedbackDisabled:
        onDisabled();
        break;
    }
  }

  @Override
  public void onExit(FeedbackEvent event) {
    super.onExit(event);
  }

  private void onDisabled() {
    getContext().notifyListener(new ListenerEvent(FeedbackNotificationType.FeedbackNotPresentedWithDisabled, getFeedbackName()));
    sendRequest(createRequest(TrackedEvent.EventType.FeedbackSurveyNotPresented).addAttribute("fs_reason", "Disabled"));
    // DecayTransition is raised from inside onEnter, after the listener and the tracked event have
    // both been handled.
    getContext().handleEvent(FeedbackEvent.DecayTransition);
  }
}
