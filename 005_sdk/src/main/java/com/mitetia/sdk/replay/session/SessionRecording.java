package com.mitetia.sdk.replay.session;

import android.app.Activity;

/**
 * The application is currently recording a session.
 */
public class SessionRecording extends AbstractReplaySessionState {

	/**
	 * Storage notices are only listened for while recording; the receiver registered on entry is
	 * unregistered on exit.
	 */
	@Override
	public void onEnteredState(final SessionStateContext context) {
		// Set up listener for low storage notices
		context.registerStorageReceiver();
	}

	@Override
	public void onExitedState(final SessionStateContext context) {
		context.unregisterStorageReceiver();
	}

	@Override
	public void onActivityPaused(final Activity activity, final SessionStateContext context) {
		// The activity is detached before the state switches, so SessionActivityPaused begins with
		// it already removed from the session.
		context.detach(activity);
		context.setState(new SessionActivityPaused());
	}

	@Override
	public void onSubmit(final SessionStateContext context) {
		context.setState(new SessionPendingSubmission());
	}

	/**
	 * This is called when an application crash is detected The session is
	 * aborted and a new SessionPending is set.
	 * 
	 * @param context
	 */
	@Override
	public void onApplicationCrash(SessionStateContext context) {
		// A crash aborts rather than ends the session, so nothing is queued for submission.
		context.abortSession();
		context.setState(new SessionPending());
	}

	@Override
	public void onDeactivate(final SessionStateContext context) {
		// The state is switched first, then listeners are told of the deactivation.
		context.setState(new SessionPendingReactivation());
		context.onDeactivateRecording();
	}
	
	@Override
	public void onStorageExceededDuringSession(SessionStateContext context, Activity activity) {
		context.detach(activity);
		context.setState(new SessionSuspended());
	}

	@Override
	public boolean isRecording() {
		return true;
	}
}
