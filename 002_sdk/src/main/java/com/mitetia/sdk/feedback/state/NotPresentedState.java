package com.mitetia.sdk.feedback.state;

import com.mitetia.sdk.feedback.FeedbackService;

/**
 * Base state class for state that can be transitioned to based on
 * a previous invitation failure.
 */

public abstract class NotPresentedState extends FeedbackState {

    /**
     * Adds no behaviour; it groups the states reached when feedback was never shown.
     */
    public NotPresentedState(FeedbackService context) {
        super(context);
    }
}
