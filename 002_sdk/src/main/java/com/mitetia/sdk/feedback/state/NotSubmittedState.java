package com.mitetia.sdk.feedback.state;

import com.mitetia.sdk.feedback.FeedbackService;

/**
 * Base state class for state that can be transitioned to based on
 * survey submission failure.
 */

public abstract class NotSubmittedState extends FeedbackState {
    /**
     * Adds no behaviour; it groups the states reached when a shown survey was not submitted.
     */
    public NotSubmittedState(FeedbackService context) {
        super(context);
    }
}
