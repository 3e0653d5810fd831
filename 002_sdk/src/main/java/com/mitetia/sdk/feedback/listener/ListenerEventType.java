package com.mitetia.sdk.feedback.listener;

/**
 * Enumeration class for feedback listener event types.
 */

public enum ListenerEventType {
    /**
     * Sent to the feedback listener; each NotPresented and NotSubmitted value names why the flow
     * stopped.
     */
    FeedbackPresented,
    FeedbackNotPresentedWithNetworkError,
    FeedbackNotPresentedWithDisabled,
    FeedbackSubmitted,
    FeedbackNotSubmittedWithAbort,
    FeedbackNotSubmittedWithNetworkError,
    FeedbackStatusRetrieved,
}
