/*
 * Suspended state in which a submission has been requested. On timeout it ends the session,
 * submits the group and moves to SessionSubmitting, and deactivation moves to
 * SessionPendingReactivation. shouldPersist returns false.
 */
package com.mitetia.sdk.cxReplay.session;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class SessionSuspendedPendingSubmission extends AbstractReplaySessionState {
	
	private WeakReference<Activity> weakActivity;
	
	@Override
	public void onTimeout(SessionStateContext context) {
		
		// The end precedes the submission, the same order as in SessionPendingSubmission's
		// timeout.
		context.endSession();
		context.submitSessionGroup();
		
		context.setState(new SessionSubmitting());
	}
	
	@Override
	public void onDeactivate(SessionStateContext context) {
		
		context.setState(new SessionPendingReactivation());
		context.onDeactivateRecording();
	}
	
	@Override
	public boolean shouldPersist() { return false; }
}
