/*
 * Names of the feedback states, each with a display string equal to its constant name. Unknown is
 * only produced by FeedbackStateMachine.nextState, to mark a missing transition.
 */
package com.mitetia.sdk.feedback.state;

public enum FeedbackStateType {
    Idle("Idle"),
    Initiated("Initiated"),
    Loading("Loading"),
    Presented("Presented"),
    NotPresentedWithDisabled("NotPresentedWithDisabled"),
    NotPresentedWithNetworkError("NotPresentedWithNetworkError"),
    NotSubmittedWithAbort("NotSubmittedWithAbort"),
    NotSubmittedWithNetworkError("NotSubmittedWithNetworkError"),
    Submitted("Submitted"),
    Unknown("Unknown");

    private final String name;

    FeedbackStateType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
