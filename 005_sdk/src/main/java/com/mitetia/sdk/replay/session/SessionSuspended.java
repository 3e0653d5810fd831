/*
 * Recording state used once storage has run out. Further storage errors are ignored and recording
 * is reported as impossible. A submit request moves to the suspended pending-submission state, and
 * application exit ends the session and returns to pending.
 */
package com.mitetia.sdk.replay.session;

import android.app.Activity;

import com.mitetia.sdk.replay.jobQueue.JobQueueService;

/**
 * Recording is suspended due to insufficient storage space available
 */
public class SessionSuspended extends AbstractReplaySessionState {

  @Override
  public void onStorageErrorDuringSession(SessionStateContext context, Activity activity,
      JobQueueService jobQueueService, String groupId, String sessionId) {
      // Ignored while suspended
  }

  @Override
  public void onSubmit(final SessionStateContext context) {
    context.setState(new SessionSuspendedPendingSubmission());
  }

  @Override
  public void onApplicationExited(final SessionStateContext context) {
    context.endSession();
    context.setState(new SessionPending());
  }

  @Override
  public boolean isRecordingPossible() {
    return false;
  }

}
