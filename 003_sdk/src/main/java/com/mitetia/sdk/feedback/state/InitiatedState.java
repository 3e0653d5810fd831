/*
 * Reports Initiated and, when entered through InitiatedFeedback, publishes FeedbackSurveyInitiated
 * and asks the context whether the feedback is enabled. The StatusCallback answer becomes one of
 * four follow-up events handed back to the context: FoundFeedbackEnabled, FoundFeedbackDisabled,
 * NetworkUnavailable, or ServerResponseFailure after the error code is stored. The transition
 * table in StateMachine uses those events to move the flow out of this state.
 */
package com.mitetia.sdk.feedback.state;

import com.mitetia.sdk.common.Logger;
import com.mitetia.sdk.common.events.model.TrackedEvent;
import com.mitetia.sdk.feedback.FeedbackApi;
import com.mitetia.sdk.feedback.status.StatusCallback;

public class InitiatedState extends BaseState {
  public InitiatedState(FeedbackApi context) {
    super(context);
  }

  @Override
  public FeedbackState getState() {
    return FeedbackState.Initiated;
  }

  @Override
  public void onEnter(FeedbackEvent event) {
    super.onEnter(event);

    // Only InitiatedFeedback starts the status check, and entering on SdkRestarted publishes a
    // not-presented event instead. Any other event adds nothing beyond the log line.
    switch (event) {
      case InitiatedFeedback:
        initiate();
        break;
      case SdkRestarted:
        onSdkRestarted();
        break;
    }
  }

  @Override
  public void onExit(FeedbackEvent event) {
    super.onExit(event);

    // Leaving on SdkRestarted, which the table maps to Idle, records that the survey was never
    // shown.
    switch (event) {
      case SdkRestarted:
        onSdkRestarted();
        break;
    }
  }

  /**
   * The initiated event is published before the status check begins, so it is sent even when the
   * check then reports no network or an error.
   */
  private void initiate() {
    sendRequest(createRequest(TrackedEvent.EventType.FeedbackSurveyInitiated));
    checkStatus();
  }

  private void checkStatus() {
    // Each callback branch only logs and feeds one event back through getContext(), so the state
    // change happens in the context and not here.
    getContext().checkIfFeedbackEnabled(new StatusCallback() {
      @Override
      public void statusRetrieved(boolean enabled) {
        Logger.logMessage(Logger.LogLevel.INFO, "FORESEE_FEEDBACK", "statusRetrieved: " + enabled);

        if (enabled) {
          onFeedbackEnabled();
        } else {
          onFeedbackDisabled();
        }
      }

      @Override
      public void networkUnavailable() {
        Logger.logMessage(Logger.LogLevel.INFO, "FORESEE_FEEDBACK", "networkUnavailable");
        InitiatedState.this.onNetworkUnavailable();
      }

      @Override
      public void statusUnavailable(int errorCode) {
        Logger.logMessage(Logger.LogLevel.INFO, "FORESEE_FEEDBACK", "statusUnavailable. errorCode: " + errorCode);
        InitiatedState.this.onServerError(errorCode);
      }
    });
  }

  private void onFeedbackEnabled() {
    getContext().handleEvent(FeedbackEvent.FoundFeedbackEnabled);
  }

  private void onFeedbackDisabled() {
    getContext().handleEvent(FeedbackEvent.FoundFeedbackDisabled);
  }

  private void onNetworkUnavailable() {
    getContext().handleEvent(FeedbackEvent.NetworkUnavailable);
  }

  private void onServerError(int statusCode) {
    // The code is stored before the event is raised because NotPresentedWithNetworkErrorState,
    // which is entered on ServerResponseFailure, reads it back with getStatusCode for its
    // fs_reason.
    getContext().setStatusCode(statusCode);
    getContext().handleEvent(FeedbackEvent.ServerResponseFailure);
  }

  private void onSdkRestarted() {
    sendRequest(createRequest(TrackedEvent.EventType.FeedbackSurveyNotPresented).addAttribute("fs_reason", "SDK restarted"));
  }
}
