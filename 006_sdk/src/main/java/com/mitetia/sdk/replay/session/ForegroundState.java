/*
 * Follows foreground activities during a session: it attaches each newly resumed activity once and
 * detaches it on pause, keeping a storage receiver registered between onBegin and onDestroy.
 * Ending clears the session, stops recording and moves to CompletedState; suspending goes to
 * ReadyState; a reattach detaches and moves to SuspendedState.
 */
package com.mitetia.sdk.replay.session;

import android.app.Activity;

import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.cxMeasure.tracker.TrackingContext;

import java.lang.ref.WeakReference;

public class ForegroundState extends BaseSessionState
{
    /**
     * Weak so this state does not keep a finished activity from being garbage collected; a cleared
     * or collected reference reads as null, which makes the next resume attach again.
     */
    private WeakReference<Activity> activityRef;

    public void onBegin(SessionStateContext sessionState){ sessionState.registerStorageReceiver(); }
    @Override public void onDestroy(SessionStateContext sessionState) { sessionState.unregisterStorageReceiver(); }

    @Override
    public void onEnd(SessionStateContext sessionState)
    {
        sessionState.clearSession();
        sessionState.stopRecording();
        sessionState.setState(new CompletedState());
    }

    @Override
    public void onPause(Activity resumedActivity, SessionStateContext sessionState)
    {
        sessionState.detachActivity(resumedActivity);

        // Clearing the reference lets the same activity be attached again when it next resumes.
        if(activityRef != null)
            activityRef.clear();
    }

    @Override
    public void onResume(Activity resumedActivity, SessionStateContext sessionState)
    {
        // Don't attach when the notification type is EXIT_INVITE
        if (TrackingContext.Instance().getCurrentConfiguration().getNotificationType() == IConfiguration.NotificationType.EXIT_INVITE) return;

        // attach only when the resumed activity differs from the last attached one
        if(activityRef == null || activityRef.get() != resumedActivity)
        {
            sessionState.attachActivity(resumedActivity);
            activityRef = new WeakReference<Activity>(resumedActivity);
        }
    }

    @Override public void onSuspend(SessionStateContext sessionState){ sessionState.setState(new ReadyState()); sessionState.applyState();}
    @Override public boolean shouldPersist() { return false; }
    @Override public void onReattach(SessionStateContext sessionState, Activity activity)
    {
        sessionState.detachActivity(activity);
        sessionState.setState(new SuspendedState());
    }
}
