/*
 * Replay session state that waits to submit the current session group. While active it listens for
 * storage broadcasts, and it keeps the resumed activity attached unless exit-invite notifications
 * are configured. On timeout it ends the session, submits the group and moves to
 * SessionSubmitting. Storage overflow detaches the activity and moves to
 * SessionSuspendedPendingSubmission, deactivation moves to SessionPendingReactivation, and
 * shouldPersist returns false.
 */
package com.mitetia.sdk.cxReplay.session;

import android.app.Activity;

import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.cxMeasure.tracker.TrackingContext;

import java.lang.ref.WeakReference;

public class SessionPendingSubmission extends AbstractReplaySessionState
{
	/**
	 * The last activity this state attached, held weakly so the state never keeps the activity
	 * alive by itself.
	 */
	private WeakReference<Activity> weakActivity;
	
	@Override
	public void onEnteredState(SessionStateContext context)	{
		
		context.registerStorageReceiver();
	}
	
	@Override
	public void onExitedState(SessionStateContext context)	{
		
		context.unregisterStorageReceiver();
	}

	@Override
	public void onTimeout(SessionStateContext context)
	{
		// The session is ended before the group is submitted, and the state switches only after
		// both calls return.
		context.endSession();
		context.submitSessionGroup();
		context.setState(new SessionSubmitting());
	}
	
	@Override
	public void onActivityPaused(Activity activity, SessionStateContext context) {
		
		context.detach(activity);
		
		if (weakActivity != null) {
			
			// Clearing makes get() return null, so the next resume attaches again even if the same
			// activity comes back.
			weakActivity.clear();
		}
	}
	
	@Override
	public void onActivityResumed(Activity activity, SessionStateContext context) {
		
		// With exit-invite notifications, resumed activities are never attached in this state.
		if (TrackingContext.Instance().getConfiguration()
			.getNotificationType() == IConfiguration.NotificationType.EXIT_INVITE)
		{
			return;
		}
		
		// Attaches only on a new activity: resuming A twice attaches once, while resuming A and
		// then B attaches each.
		if (weakActivity == null || weakActivity.get() != activity)
		{
			context.attach(activity);
			
			weakActivity = new WeakReference<>(activity);
		}
	}
	
	@Override
	public void onDeactivate(SessionStateContext context)	{
		
		context.setState(new SessionPendingReactivation());
		context.onDeactivateRecording();
	}
	
	@Override
	public boolean shouldPersist() { return false; }
	
	@Override
	public void onStorageExceededDuringSession(SessionStateContext context, Activity activity) {
		
		context.detach(activity);
		
		context.setState(new SessionSuspendedPendingSubmission());
	}
}
