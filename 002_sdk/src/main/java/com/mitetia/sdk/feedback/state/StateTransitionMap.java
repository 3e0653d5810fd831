/*
 * Fixed transition table for the feedback state machine: for each state, a map from event to next
 * state. The success path runs Idle, InitiatedFeedback to Initiated, FoundFeedbackEnabled to
 * Loading, FeedbackPresented to Presented, then ThankYouPagePresented to Submitted. Every listed
 * state sends SdkRestarted to Idle, and the five end states each return to Idle on
 * DecayTransition. Unknown has no row, and any pair not listed here makes
 * FeedbackStateMachine.nextState return Unknown. Each inner map is an anonymous HashMap subclass
 * filled in its instance initializer.
 */
package com.mitetia.sdk.feedback.state;

import java.util.HashMap;
import java.util.Map;

/**
 * Table between states and events,
 * it's used to transition between states when a particular event is raised.
 */
class StateTransitionMap extends HashMap<FeedbackStateType, Map<FeedbackEvent, FeedbackStateType>> {
    StateTransitionMap() {
        // Idle State
        put(FeedbackStateType.Idle, new HashMap<FeedbackEvent, FeedbackStateType>() {
            {
                // Idle has no DecayTransition entry, so that event yields Unknown, which
                // createState turns back into Idle.
                put(FeedbackEvent.SdkRestarted, FeedbackStateType.Idle);
                put(FeedbackEvent.InitiatedFeedback, FeedbackStateType.Initiated);
            }
        });

        // Initiated State
        put(FeedbackStateType.Initiated, new HashMap<FeedbackEvent, FeedbackStateType>() {
            {
                // Before presentation, a disabled status and network or server failures lead to
                // the not-presented states.
                put(FeedbackEvent.SdkRestarted, FeedbackStateType.Idle);
                put(FeedbackEvent.FoundFeedbackEnabled, FeedbackStateType.Loading);
                put(FeedbackEvent.FoundFeedbackDisabled, FeedbackStateType.NotPresentedWithDisabled);

                // All three network-related events share one target, so the status check's
                // networkUnavailable and statusUnavailable callbacks both land in
                // NotPresentedWithNetworkError.
                FeedbackStateType presentWithError = FeedbackStateType.NotPresentedWithNetworkError;
                put(FeedbackEvent.NetworkUnavailable, presentWithError);
                put(FeedbackEvent.NetworkDisconnected, presentWithError);
                put(FeedbackEvent.ServerResponseFailure, presentWithError);
            }
        });

        // Loading State
        put(FeedbackStateType.Loading, new HashMap<FeedbackEvent, FeedbackStateType>() {
            {
                // Loading has no FoundFeedbackEnabled entry, so a repeated enable event yields
                // Unknown.
                put(FeedbackEvent.SdkRestarted, FeedbackStateType.Idle);
                put(FeedbackEvent.FeedbackPresented, FeedbackStateType.Presented);

                // Failures while loading are still counted as not presented, since the feedback
                // has not yet been shown.
                FeedbackStateType presentWithError = FeedbackStateType.NotPresentedWithNetworkError;
                put(FeedbackEvent.NetworkUnavailable, presentWithError);
                put(FeedbackEvent.NetworkDisconnected, presentWithError);
                put(FeedbackEvent.ServerResponseFailure, presentWithError);
            }
        });

        // Presented State
        put(FeedbackStateType.Presented, new HashMap<FeedbackEvent, FeedbackStateType>() {
            {
                // Once presented, failures count as not submitted rather than not presented.
                put(FeedbackEvent.SdkRestarted, FeedbackStateType.Idle);
                put(FeedbackEvent.ThankYouPagePresented, FeedbackStateType.Submitted);
                put(FeedbackEvent.UserAbort, FeedbackStateType.NotSubmittedWithAbort);

                // Network errors after presentation go to NotSubmittedWithNetworkError instead of
                // the not-presented error state.
                FeedbackStateType submitWithError = FeedbackStateType.NotSubmittedWithNetworkError;
                put(FeedbackEvent.NetworkUnavailable, submitWithError);
                put(FeedbackEvent.NetworkDisconnected, submitWithError);
                put(FeedbackEvent.ServerResponseFailure, submitWithError);
            }
        });

        // NotPresentedWithDisabled State
        put(FeedbackStateType.NotPresentedWithDisabled, new HashMap<FeedbackEvent, FeedbackStateType>() {
            {
                // End states accept only a restart or the automatic decay, and both lead to Idle.
                FeedbackStateType idleState = FeedbackStateType.Idle;
                put(FeedbackEvent.SdkRestarted, idleState);
                put(FeedbackEvent.DecayTransition, idleState);
            }
        });

        // NotPresentedWithNetworkError
        put(FeedbackStateType.NotPresentedWithNetworkError, new HashMap<FeedbackEvent, FeedbackStateType>() {
            {
                // Also reached from Loading, so a failure during loading decays to Idle the same
                // way as one during the status check.
                FeedbackStateType idleState = FeedbackStateType.Idle;
                put(FeedbackEvent.SdkRestarted, idleState);
                put(FeedbackEvent.DecayTransition, idleState);
            }
        });

        // NotSubmittedWithAbort State
        put(FeedbackStateType.NotSubmittedWithAbort, new HashMap<FeedbackEvent, FeedbackStateType>() {
            {
                // Reached only from Presented by UserAbort.
                FeedbackStateType idleState = FeedbackStateType.Idle;
                put(FeedbackEvent.SdkRestarted, idleState);
                put(FeedbackEvent.DecayTransition, idleState);
            }
        });

        // NotSubmittedWithNetworkError State
        put(FeedbackStateType.NotSubmittedWithNetworkError, new HashMap<FeedbackEvent, FeedbackStateType>() {
            {
                // Reached only from Presented by NetworkUnavailable, NetworkDisconnected or
                // ServerResponseFailure.
                FeedbackStateType idleState = FeedbackStateType.Idle;
                put(FeedbackEvent.SdkRestarted, idleState);
                put(FeedbackEvent.DecayTransition, idleState);
            }
        });

        // Submitted State
        put(FeedbackStateType.Submitted, new HashMap<FeedbackEvent, FeedbackStateType>() {
            {
                // Reached only from Presented by ThankYouPagePresented.
                FeedbackStateType idleState = FeedbackStateType.Idle;
                put(FeedbackEvent.SdkRestarted, idleState);
                put(FeedbackEvent.DecayTransition, idleState);
            }
        });
    }
}
