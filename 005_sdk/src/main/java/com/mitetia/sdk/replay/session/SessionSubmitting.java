/*
 * Holds a session group while its submission is under way. Repeat submit requests, deactivation
 * and session end are ignored, and network-connected or activity-start events restart the
 * submission queue. When submission finishes, it logs completion, starts a fresh session group,
 * moves to pending reactivation and fires the completion listener, in that order.
 */
package com.mitetia.sdk.replay.session;

import android.app.Activity;
import android.content.Context;

import com.mitetia.sdk.common.eventLogging.EventLogger;
import com.mitetia.sdk.replay.eventLogging.model.ReplayEvent;

/**
 * A submission task is in progress.
 */
public class SessionSubmitting extends AbstractReplaySessionState {

	@Override
	public void onSubmit(final SessionStateContext context) {
		// Already submitting a session group; no state change.
	}

	@Override
	public void onSubmissionComplete(final SessionStateContext context) {
		EventLogger.logEvent(new ReplayEvent(ReplayEvent.ReplayEventType.fs_sessionGroupCompleted));

		context.initSessionGroup();
		// The state is set before the listener fires, so listeners see pending reactivation rather
		// than submitting.
		context.setState(new SessionPendingReactivation());
		// Fire submission completed listener.
		context.onSubmissionCompleted();
	}

	@Override
	public void onNetworkConnected(SessionStateContext context) {
		context.resumeSubmissionQueue();
	}

	@Override
	public void onActivityStarted(Activity activity, SessionStateContext context) {
		context.resumeSubmissionQueue();
	}

	@Override
	public boolean shouldPersist() {
		return true;
	}


	@Override
	public void onDeactivate(SessionStateContext context) {
    /* Ignored while submitting */
	}

	@Override
	public void onSessionEnded(final Context appContext, final SessionStateContext context) {
    /* Ignored while submitting */
	}
}
