/*
 * Names the events fed to FeedbackStateMachine; StateTransitionMap decides which ones are valid in
 * each state.
 */
package com.mitetia.sdk.feedback.state;

/** feedback related state transition events */
public enum FeedbackEvent {
    InitiatedFeedback,
    FoundFeedbackEnabled,
    FoundFeedbackDisabled,
    FeedbackPresented,
    NetworkUnavailable,
    ServerResponseFailure,
    ThankYouPagePresented,
    UserAbort,
    SdkRestarted,
    NetworkDisconnected,
    DecayTransition,
    ;
}
