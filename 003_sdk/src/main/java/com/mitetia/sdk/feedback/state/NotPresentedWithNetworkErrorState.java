/*
 * Outcome for a feedback that could not be shown because the status check or loading failed.
 * Entering through either ServerResponseFailure or NetworkUnavailable notifies the listener with
 * FeedbackNotPresentedWithNetworkError, publishes FeedbackSurveyNotPresented with an fs_reason,
 * and fires DecayTransition to return to Idle. The parent class's onEnter runs first.
 */
package com.mitetia.sdk.feedback.state;

import com.mitetia.sdk.common.events.model.TrackedEvent;
import com.mitetia.sdk.feedback.FeedbackApi;
import com.mitetia.sdk.feedback.event.FeedbackNotificationType;
import com.mitetia.sdk.feedback.event.ListenerEvent;

public class NotPresentedWithNetworkErrorState extends NotPresentedState {
  public NotPresentedWithNetworkErrorState(FeedbackApi feedbackApi) {
    super(feedbackApi);
  }

  @Override
  public FeedbackState getState() {
    return FeedbackState.NotPresentedWithNetworkError;
  }

  @Override
  public void onEnter(FeedbackEvent event) {
    super.onEnter(event);

    switch (event) {
      // The table sends both failure events here from Initiated and from Loading. Other entry
      // events add nothing beyond the parent's handling.
      case ServerResponseFailure:
        onServerError();
        break;
      case NetworkUnavailable:
        onNetworkError();
        break;
    }
  }

  @Override
  public void onExit(FeedbackEvent event) {
    super.onExit(event);
  }

  private void onServerError() {
    // The reason includes the code stored with setStatusCode before the event was raised, for
    // example "Server error code: 500". Here the event is published before the listener is told,
    // which is the reverse of onNetworkError.
    sendRequest(createRequest(TrackedEvent.EventType.FeedbackSurveyNotPresented)
      .addAttribute("fs_reason", "Server error code: " + getContext().getStatusCode()));
    getContext().notifyListener(new ListenerEvent(FeedbackNotificationType.FeedbackNotPresentedWithNetworkError, getFeedbackName()));
    getContext().handleEvent(FeedbackEvent.DecayTransition);
  }

  private void onNetworkError() {
    getContext().notifyListener(new ListenerEvent(FeedbackNotificationType.FeedbackNotPresentedWithNetworkError, getFeedbackName()));
    sendRequest(createRequest(TrackedEvent.EventType.FeedbackSurveyNotPresented).addAttribute("fs_reason", "No network"));
    getContext().handleEvent(FeedbackEvent.DecayTransition);
  }
}
