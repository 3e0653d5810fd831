package com.mitetia.sdk.replay.session;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Recording is suspended due to insufficient storage space available, and the session group
 * will be submitted when the application exits.
 */
public class SessionSuspendedPendingSubmission extends AbstractReplaySessionState {
  private WeakReference<Activity> weakActivity;

  @Override
  public void onApplicationExited(final SessionStateContext context) {
    // The session is ended before its group is submitted. SessionSubmitting then ignores further
    // submit and deactivate calls.
    context.endSession();
    context.submitSessionGroup();
    context.setState(new SessionSubmitting());
  }

  @Override
  public void onDeactivate(final SessionStateContext context) {
    // Deactivation drops the pending submission; listeners are told after the state changes.
    context.setState(new SessionPendingReactivation());
    context.onDeactivateRecording();
  }

  @Override
  public boolean shouldPersist() {
    return false;
  }
}
