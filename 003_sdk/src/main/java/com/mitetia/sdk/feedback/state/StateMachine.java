/*
 * Holds the fixed transition table of the feedback flow and builds the state object for the next
 * step. nextState looks up the current state and the event in the nested map and gives Unknown
 * when the pair is absent. createState turns Unknown into Idle and creates the matching BaseState
 * subclass with the given FeedbackApi. Every state maps SdkRestarted to Idle, and the four failure
 * states plus Submitted map DecayTransition to Idle, which is how each outcome returns to the
 * start.
 */
package com.mitetia.sdk.feedback.state;

import com.mitetia.sdk.common.Logger;
import com.mitetia.sdk.feedback.FeedbackApi;

import java.util.HashMap;
import java.util.Map;

public class StateMachine {
  /**
   * The table is static and built with double-brace initialization, so one set of maps serves all
   * callers. Idle has no DecayTransition entry, so that event from Idle resolves to Unknown.
   */
  private static Map<FeedbackState, Map<FeedbackEvent, FeedbackState>> transitions = new HashMap<FeedbackState, Map<FeedbackEvent, FeedbackState>>() {{
    put(FeedbackState.Idle, new HashMap<FeedbackEvent, FeedbackState>() {{
      put(FeedbackEvent.SdkRestarted, FeedbackState.Idle);
      put(FeedbackEvent.InitiatedFeedback, FeedbackState.Initiated);
    }});

    // From Initiated, each of the four answers of the status check maps to a state, and both
    // NetworkUnavailable and ServerResponseFailure lead to NotPresentedWithNetworkError.
    put(FeedbackState.Initiated, new HashMap<FeedbackEvent, FeedbackState>() {{
      put(FeedbackEvent.SdkRestarted, FeedbackState.Idle);
      put(FeedbackEvent.FoundFeedbackEnabled, FeedbackState.Loading);
      put(FeedbackEvent.FoundFeedbackDisabled, FeedbackState.NotPresentedWithDisabled);
      put(FeedbackEvent.NetworkUnavailable, FeedbackState.NotPresentedWithNetworkError);
      put(FeedbackEvent.ServerResponseFailure, FeedbackState.NotPresentedWithNetworkError);
    }});

    put(FeedbackState.Loading, new HashMap<FeedbackEvent, FeedbackState>() {{
      put(FeedbackEvent.SdkRestarted, FeedbackState.Idle);
      put(FeedbackEvent.FeedbackPresented, FeedbackState.Presented);
      put(FeedbackEvent.NetworkUnavailable, FeedbackState.NotPresentedWithNetworkError);
      put(FeedbackEvent.ServerResponseFailure, FeedbackState.NotPresentedWithNetworkError);
    }});

    // Failures after presentation go to NotSubmittedWithNetworkError rather than the NotPresented
    // state, so the published event becomes FeedbackSurveyAbandoned.
    put(FeedbackState.Presented, new HashMap<FeedbackEvent, FeedbackState>() {{
      put(FeedbackEvent.SdkRestarted, FeedbackState.Idle);
      put(FeedbackEvent.ThankYouPagePresented, FeedbackState.Submitted);
      put(FeedbackEvent.UserAbort, FeedbackState.NotSubmittedWithAbort);
      put(FeedbackEvent.NetworkUnavailable, FeedbackState.NotSubmittedWithNetworkError);
      put(FeedbackEvent.ServerResponseFailure, FeedbackState.NotSubmittedWithNetworkError);
    }});

    put(FeedbackState.NotPresentedWithDisabled, new HashMap<FeedbackEvent, FeedbackState>() {{
      put(FeedbackEvent.SdkRestarted, FeedbackState.Idle);
      put(FeedbackEvent.DecayTransition, FeedbackState.Idle);
    }});

    put(FeedbackState.NotPresentedWithNetworkError, new HashMap<FeedbackEvent, FeedbackState>() {{
      put(FeedbackEvent.SdkRestarted, FeedbackState.Idle);
      put(FeedbackEvent.DecayTransition, FeedbackState.Idle);
    }});

    put(FeedbackState.NotSubmittedWithAbort, new HashMap<FeedbackEvent, FeedbackState>() {{
      put(FeedbackEvent.SdkRestarted, FeedbackState.Idle);
      put(FeedbackEvent.DecayTransition, FeedbackState.Idle);
    }});

    put(FeedbackState.NotSubmittedWithNetworkError, new HashMap<FeedbackEvent, FeedbackState>() {{
      put(FeedbackEvent.SdkRestarted, FeedbackState.Idle);
      put(FeedbackEvent.DecayTransition, FeedbackState.Idle);
    }});

    put(FeedbackState.Submitted, new HashMap<FeedbackEvent, FeedbackState>() {{
      put(FeedbackEvent.SdkRestarted, FeedbackState.Idle);
      put(FeedbackEvent.DecayTransition, FeedbackState.Idle);
    }});
  }};

  public static FeedbackState nextState(FeedbackState currentState, FeedbackEvent event) {
    FeedbackState nextState = null;
    // A current state that is not a key, such as Unknown, gives a null map and therefore an
    // Unknown result.
    Map<FeedbackEvent, FeedbackState> map = transitions.get(currentState);

    if (map != null) {
      nextState = map.get(event);
    }

    // No transition defined for this pair; callers map Unknown back to Idle
    if (nextState == null) {
      Logger.log(Logger.LogLevel.ERROR, "FORESEE_FEEDBACK", "Something went wrong! Fallback to Idle state.");
      nextState = FeedbackState.Unknown;
    }

    return nextState;
  }

  public static BaseState createState(FeedbackApi feedbackApi, FeedbackEvent event) {
    // The next state is worked out from the state object the context holds now, and the new object
    // is only returned, not installed. For example, current Loading with event UserAbort has no
    // entry, so nextState logs an error and returns Unknown, and this method builds an IdleState.
    FeedbackState nextState = nextState(feedbackApi.getState().getState(), event);

    if (nextState == FeedbackState.Unknown) {
      nextState = FeedbackState.Idle;
    }

    BaseState state;

    // Unknown never reaches this switch because it is replaced by Idle above. The default branch
    // covers any other value by creating an IdleState and logging an error.
    switch (nextState) {
      case Idle:
        state = new IdleState(feedbackApi);
        break;
      case Initiated:
        state = new InitiatedState(feedbackApi);
        break;
      case Presented:
        state = new PresentedState(feedbackApi);
        break;
      case NotPresentedWithDisabled:
        state = new NotPresentedWithDisabledState(feedbackApi);
        break;
      case NotPresentedWithNetworkError:
        state = new NotPresentedWithNetworkErrorState(feedbackApi);
        break;
      case NotSubmittedWithAbort:
        state = new NotSubmittedWithAbortState(feedbackApi);
        break;
      case NotSubmittedWithNetworkError:
        state = new NotSubmittedWithNetworkErrorState(feedbackApi);
        break;
      case Submitted:
        state = new SubmittedState(feedbackApi);
        break;
      case Loading:
        state = new LoadingState(feedbackApi);
        break;
      default:
        state = new IdleState(feedbackApi);
        Logger.log(Logger.LogLevel.ERROR, "FORESEE_FEEDBACK", "We shouldn't be here!");
        break;
    }

    // The new state comes back without setFeedbackInfo, so its name and id stay null until the
    // caller sets them.
    return state;
  }
}
