/*
 * Outcome for a presented survey that fails to go through because of a network or server failure.
 * Entering through either ServerResponseFailure or NetworkUnavailable publishes
 * FeedbackSurveyAbandoned with an fs_reason, notifies the listener with
 * FeedbackNotSubmittedWithNetworkError, and fires DecayTransition to return to Idle. The parent
 * NotSubmittedState's onEnter runs first.
 */
package com.mitetia.sdk.feedback.state;

import com.mitetia.sdk.common.events.model.TrackedEvent;
import com.mitetia.sdk.feedback.FeedbackApi;
import com.mitetia.sdk.feedback.event.FeedbackNotificationType;
import com.mitetia.sdk.feedback.event.ListenerEvent;

public class NotSubmittedWithNetworkErrorState extends NotSubmittedState {
  public NotSubmittedWithNetworkErrorState(FeedbackApi feedbackApi) {
    super(feedbackApi);
  }

  @Override
  public FeedbackState getState() {
    return FeedbackState.NotSubmittedWithNetworkError;
  }

  @Override
  public void onEnter(FeedbackEvent event) {
    super.onEnter(event);

    switch (event) {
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
    // The table reaches this state only from Presented, so the event type is Abandoned and not
    // NotPresented. The reason carries the stored status code, for example "Server error code:
    // 503".
    sendRequest(createRequest(TrackedEvent.EventType.FeedbackSurveyAbandoned)
      .addAttribute("fs_reason", "Server error code: " + getContext().getStatusCode()));
    getContext().notifyListener(new ListenerEvent(FeedbackNotificationType.FeedbackNotSubmittedWithNetworkError, getFeedbackName()));
    getContext().handleEvent(FeedbackEvent.DecayTransition);
  }

  private void onNetworkError() {
    sendRequest(createRequest(TrackedEvent.EventType.FeedbackSurveyAbandoned).addAttribute("fs_reason", "No network"));
    getContext().notifyListener(new ListenerEvent(FeedbackNotificationType.FeedbackNotSubmittedWithNetworkError, getFeedbackName()));
    getContext().handleEvent(FeedbackEvent.DecayTransition);
  }
}
