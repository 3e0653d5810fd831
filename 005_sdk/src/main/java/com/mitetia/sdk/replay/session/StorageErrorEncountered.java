/*
 * Session state after a storage error: later storage errors are ignored, and application exit
 * returns the session to pending without ending or submitting it.
 */
package com.mitetia.sdk.replay.session;

import android.app.Activity;

import com.mitetia.sdk.replay.jobQueue.JobQueueService;

public class StorageErrorEncountered extends AbstractReplaySessionState {

  @Override
  public void onStorageErrorDuringSession(final SessionStateContext context, final Activity activity, final JobQueueService jobQueueService, final String groupId, final String sessionId) {
    // Further storage errors are ignored once one has been encountered
  }

  @Override
  public void onApplicationExited(final SessionStateContext context) {
    context.setState(new SessionPending());
  }
}
