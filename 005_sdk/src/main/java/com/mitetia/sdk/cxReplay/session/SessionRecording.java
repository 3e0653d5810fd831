/*
 * Active recording state: storage broadcasts are received while in it, and isRecording reports
 * true. Pausing an activity detaches it and moves to SessionActivityPaused, a submit request moves
 * to SessionPendingSubmission, and a crash aborts the session back to SessionPending. Storage
 * overflow detaches the activity and suspends, and deactivation moves to
 * SessionPendingReactivation.
 */
package com.mitetia.sdk.cxReplay.session;

import android.app.Activity;

public class SessionRecording extends AbstractReplaySessionState
{
	@Override
	public void onEnteredState(SessionStateContext context)	{

		context.registerStorageReceiver();
	}
	
	@Override
	public void onExitedState(SessionStateContext context)	{

		context.unregisterStorageReceiver();
	}

	@Override
	public void onActivityPaused(Activity activity, SessionStateContext context)
	{
		// Detaching happens before the state switch, so the paused activity is released first.
		context.detach(activity);
		
		context.setState(new SessionActivityPaused());
	}

	@Override
	public void onSubmit(SessionStateContext context)
	{
		context.setState(new SessionPendingSubmission());
	}
	
	@Override
	public void onApplicationCrash(SessionStateContext context) {

        context.abortSession();

        context.setState(new SessionPending());
    }
	
	@Override
	public void onDeactivate(SessionStateContext context)	{

		context.setState(new SessionPendingReactivation());
		context.onDeactivateRecording();
	}
	
	@Override
	public void onStorageExceededDuringSession(SessionStateContext context, Activity activity) {
		
		context.detach(activity);
		
		context.setState(new SessionSuspended());
	}
	
	@Override
	public boolean isRecording() { return true; }
}
