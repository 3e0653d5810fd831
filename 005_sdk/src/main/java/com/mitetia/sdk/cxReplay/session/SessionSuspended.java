/*
 * State for a recording halted by storage overflow: isRecordingPossible is false, and further
 * storage errors are ignored. A timeout ends the session and returns to SessionPending without
 * submitting anything. A submit request instead moves to SessionSuspendedPendingSubmission, whose
 * timeout does submit.
 */
package com.mitetia.sdk.cxReplay.session;

import android.app.Activity;

import com.mitetia.sdk.cxReplay.jobQueue.JobQueueService;

public class SessionSuspended extends AbstractReplaySessionState {

	@Override
	public void onTimeout(SessionStateContext context) {
		
		context.endSession();

		context.setState(new SessionPending());
	}
	
	@Override
	public void onSubmit(SessionStateContext context) {
		
		context.setState(new SessionSuspendedPendingSubmission());
	}
	
	@Override
	public void onStorageErrorDuringSession(SessionStateContext context, Activity activity,
		JobQueueService service, String groupId, String sessionId) {
		
		// ignored while suspended
	}
    
    @Override
    public boolean isRecordingPossible() { return false; }
}
