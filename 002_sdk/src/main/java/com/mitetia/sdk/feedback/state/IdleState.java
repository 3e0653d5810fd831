/*
 * Resting state with no actions: entering or leaving it only writes the base class log lines, and
 * leaving it by SdkRestarted leads back to Idle.
 */
package com.mitetia.sdk.feedback.state;

import com.mitetia.sdk.feedback.FeedbackService;

/** Idle state: not ready to collect Feedback */
public class IdleState extends FeedbackState {
    public IdleState(FeedbackService context) {
        super(context);
    }

    @Override
    public FeedbackStateType getStateType() {
        return FeedbackStateType.Idle;
    }

    @Override
    public void logEntering(FeedbackEvent event) {
        super.logEntering(event);
    }

    @Override
    public void logExiting(FeedbackEvent event) {
        super.logExiting(event);
    }
}
