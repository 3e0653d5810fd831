/*
 * Outcome for a presented survey that the user aborts: entry through UserAbort notifies the
 * listener with FeedbackNotSubmittedWithAbort, publishes FeedbackSurveyAbandoned with reason "User
 * aborted", and fires DecayTransition so the table returns the flow to Idle. The parent
 * NotSubmittedState's onEnter runs before this class's own handling.
 */
package com.mitetia.sdk.feedback.state;

import com.mitetia.sdk.common.events.model.TrackedEvent;
import com.mitetia.sdk.feedback.FeedbackApi;
import com.mitetia.sdk.feedback.event.FeedbackNotificationType;
import com.mitetia.sdk.feedback.event.ListenerEvent;

public class NotSubmittedWithAbortState extends NotSubmittedState {
  public NotSubmittedWithAbortState(FeedbackApi feedbackApi) {
    super(feedbackApi);
  }

  @Override
  public FeedbackState getState() {
    return FeedbackState.NotSubmittedWithAbort;
  }

  @Override
  public void onEnter(FeedbackEvent event) {
    super.onEnter(event);

    switch (event) {
      case UserAbort:
        onAbort();
        break;
    }
  }

  @Override
  public void onExit(FeedbackEvent event) {
    super.onExit(event);
  }

  /**
   * The listener is told first, then the tracked event is sent, and the transition comes last,
   * still inside this state's onEnter.
   */
  private void onAbort() {
    getContext().notifyListener(new ListenerEvent(FeedbackNotificationType.FeedbackNotSubmittedWithAbort, getFeedbackName()));
    sendRequest(createRequest(TrackedEvent.EventType.FeedbackSurveyAbandoned).addAttribute("fs_reason", "User aborted"));
    getContext().handleEvent(FeedbackEvent.DecayTransition);
  }
}
