/*
 * State entered after a storage error: further storage errors are ignored, and the next timeout
 * returns to SessionPending without ending or submitting. Other events use the inherited handlers.
 */
package com.mitetia.sdk.cxReplay.session;

import android.app.Activity;

import com.mitetia.sdk.cxReplay.jobQueue.JobQueueService;

public class StorageErrorEncountered extends AbstractReplaySessionState
{
	@Override
	public void onTimeout(SessionStateContext context) {

		context.setState(new SessionPending());
	}
	
	@Override
	public void onStorageErrorDuringSession(SessionStateContext context, Activity activity,
		JobQueueService service, String groupId, String sessionId) {
		
		// already in the storage error state; ignored
	}
}
