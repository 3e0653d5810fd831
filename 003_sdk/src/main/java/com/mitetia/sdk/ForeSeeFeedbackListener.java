package com.mitetia.sdk;

/**
 * Callbacks for feedback events. All callbacks are delivered on the main thread.
 */
public interface ForeSeeFeedbackListener
{
    /**
     * The feedback was displayed.
     */
    void onFeedbackPresented(String feedbackName);

    /**
     * The feedback was not displayed due to a network error.
     */
    void onFeedbackNotPresentedWithNetworkError(String feedbackName);

    /**
     * The feedback was not displayed because it is disabled.
     */
    void onFeedbackNotPresentedWithDisabled(String feedbackName);

    /**
     * The feedback was submitted by the respondent.
     */
    void onFeedbackSubmitted(String feedbackName);

    /**
     * The respondent aborted the feedback flow.
     */
    void onFeedbackNotSubmittedWithAbort(String feedbackName);

    /**
     * Feedback not successfully submitted due to a network error.
     */
    void onFeedbackNotSubmittedWithNetworkError(String feedbackName);

    /**
     * Returned the status of the feedback.
     *
     * @param feedbackEnabled true if this feedback is enabled
     */
    void onFeedbackStatusRetrieved(String feedbackName, boolean feedbackEnabled);
}
