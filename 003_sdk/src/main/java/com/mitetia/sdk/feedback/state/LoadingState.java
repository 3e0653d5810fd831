/*
 * Reports Loading: entering it on FoundFeedbackEnabled asks the context to show the feedback, and
 * leaving it on SdkRestarted publishes FeedbackSurveyNotPresented with reason "SDK restarted". Per
 * StateMachine, it moves to Presented on FeedbackPresented, or to NotPresentedWithNetworkError on
 * a network or server failure.
 */
package com.mitetia.sdk.feedback.state;

import com.mitetia.sdk.common.events.model.TrackedEvent;
import com.mitetia.sdk.feedback.FeedbackApi;

public class LoadingState extends BaseState {
  public LoadingState(FeedbackApi context) {
    super(context);
  }

  @Override
  public FeedbackState getState() {
    return FeedbackState.Loading;
  }

  @Override
  public void onEnter(FeedbackEvent event) {
    super.onEnter(event);

    switch (event) {
      case FoundFeedbackEnabled:
        getContext().showFeedback();
        break;
    }
  }

  @Override
  public void onExit(FeedbackEvent event) {
    super.onExit(event);

    switch (event) {
      case SdkRestarted:
        onSdkRestarted();
        break;
    }
  }

  private void onSdkRestarted() {
    sendRequest(createRequest(TrackedEvent.EventType.FeedbackSurveyNotPresented).addAttribute("fs_reason", "SDK restarted"));
  }
}
