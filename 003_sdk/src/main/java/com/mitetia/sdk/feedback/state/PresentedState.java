/*
 * Reports Presented: when entered on FeedbackPresented it publishes FeedbackSurveyShown and tells
 * the listener that the survey is showing. The table moves it on ThankYouPagePresented, UserAbort,
 * or a network or server failure. Leaving it on SdkRestarted publishes FeedbackSurveyAbandoned
 * with reason "SDK restarted".
 */
package com.mitetia.sdk.feedback.state;

import com.mitetia.sdk.common.events.model.TrackedEvent;
import com.mitetia.sdk.feedback.FeedbackApi;
import com.mitetia.sdk.feedback.event.FeedbackNotificationType;
import com.mitetia.sdk.feedback.event.ListenerEvent;

public class PresentedState extends BaseState {
  public PresentedState(FeedbackApi context) {
    super(context);
  }

  @Override
  public FeedbackState getState() {
    return FeedbackState.Presented;
  }

  @Override
  public void onEnter(FeedbackEvent event) {
    super.onEnter(event);

    switch (event) {
      case FeedbackPresented:
        onPresented();
        break;
    }
  }

  @Override
  public void onExit(FeedbackEvent event) {
    super.onExit(event);

    // Only SdkRestarted publishes on exit, because the other exits lead to outcome states that
    // publish their own events.
    switch (event) {
      case SdkRestarted:
        onSdkRestarted();
        break;
    }
  }

  private void onPresented() {
    sendRequest(createRequest(TrackedEvent.EventType.FeedbackSurveyShown));
    getContext().notifyListener(new ListenerEvent(FeedbackNotificationType.FeedbackPresented, getFeedbackName()));
  }

  /**
   * This is Abandoned, not the NotPresented that InitiatedState and LoadingState send, since
   * FeedbackSurveyShown has already been published by this point.
   */
  private void onSdkRestarted() {
    sendRequest(createRequest(TrackedEvent.EventType.FeedbackSurveyAbandoned).addAttribute("fs_reason", "SDK restarted"));
  }
}
