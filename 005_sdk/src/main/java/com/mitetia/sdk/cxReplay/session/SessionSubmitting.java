/*
 * State held while a session group is uploaded. It ignores further submit, session-end and
 * deactivate events, and it restarts the submission queue when an activity starts or the network
 * connects. When submission completes it logs a completion event, prepares a new session group,
 * moves to SessionPendingReactivation and then notifies the context. shouldPersist reports true.
 */
package com.mitetia.sdk.cxReplay.session;

import android.app.Activity;
import android.content.Context;

import com.mitetia.sdk.common.eventLogging.EventLogger;
import com.mitetia.sdk.cxReplay.eventLogging.model.ReplayEvent;

public class SessionSubmitting extends AbstractReplaySessionState
{
	@Override
	public void onSubmissionComplete(SessionStateContext context)
	{
	    EventLogger.logEvent(new ReplayEvent(ReplayEvent.ReplayEventType.sr_sessionGroupCompleted));

        // The group reset comes before the state change, and the completion callback comes last,
        // after the new state is in place.
        context.initSessionGroup();

        context.setState(new SessionPendingReactivation());
        
        context.onSubmissionCompleted();
	}
	
	@Override
	public void onSubmit(SessionStateContext context) {
		
		// ignore repeated request while submitting
	}
	
	@Override
	public void onSessionEnded(Context appContext, SessionStateContext context) {
		
		// ignored while submitting
	}
	
	@Override
	public void onDeactivate(SessionStateContext context) {
		
		// ignored while submitting
	}
	
	@Override
	public void onActivityStarted(Activity activity, SessionStateContext context) {
		
		// An activity start is treated like a network reconnect: a chance to resume uploads that
		// may have stalled.
		context.resumeSubmissionQueue();
	}

	@Override
	public void onNetworkConnected(SessionStateContext context) {
		
		context.resumeSubmissionQueue();
	}
	
	@Override
	public boolean shouldPersist() { return true; }
}
