/*
 * Initial state of a begun session: the first resumed activity is attached and the state becomes
 * SessionRecording. A crash aborts the session back to SessionPending, and deactivation moves to
 * SessionPendingReactivation. Other events use the handlers inherited from
 * AbstractReplaySessionState.
 */
package com.mitetia.sdk.cxReplay.session;

import android.app.Activity;

public class SessionStarted extends AbstractReplaySessionState
{
	@Override
	public void onActivityResumed(Activity activity, SessionStateContext context)
	{
		context.attach(activity);

		context.setState(new SessionRecording());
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
}
