/*
 * Handles a started session with no activity in front: resuming an activity attaches it and starts
 * recording, a crash aborts the session, and deactivation moves to pending reactivation.
 */
package com.mitetia.sdk.replay.session;

import android.app.Activity;

/**
 * The session has started, but no activities are in the foreground.
 */
public class SessionStarted extends AbstractReplaySessionState {

	@Override
	public void onActivityResumed(Activity activity, SessionStateContext context) {
		context.attach(activity);
		context.setState(new SessionRecording());
	}

	@Override
	public void onApplicationCrash(SessionStateContext context) {
		context.abortSession();
		context.setState(new SessionPending());
	}

	@Override
	public void onDeactivate(final SessionStateContext context) {
		context.setState(new SessionPendingReactivation());
		context.onDeactivateRecording();
	}
}
