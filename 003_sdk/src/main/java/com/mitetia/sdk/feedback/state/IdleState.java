/*
 * Resting state of the feedback flow: it reports Idle and only uses the base class's enter and
 * exit logging, so entering it publishes no tracked event.
 */
package com.mitetia.sdk.feedback.state;

import com.mitetia.sdk.feedback.FeedbackApi;

public class IdleState extends BaseState {
  public IdleState(FeedbackApi context) {
    super(context);
  }

  @Override
  public FeedbackState getState() {
    return FeedbackState.Idle;
  }

  @Override
  public void onEnter(FeedbackEvent event) {
    super.onEnter(event);
  }

  @Override
  public void onExit(FeedbackEvent event) {
    super.onExit(event);
  }
}
