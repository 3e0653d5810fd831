/*
 * Session waiting to be submitted: on application exit it ends the session, submits the session
 * group and moves to SessionSubmitting. While current it keeps the storage receiver registered,
 * attaches each newly resumed activity, and reports that it should not persist.
 */
package com.mitetia.sdk.replay.session;

import android.app.Activity;

import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.cxMeasure.tracker.TrackingContext;

import java.lang.ref.WeakReference;

public class SessionPendingSubmission extends AbstractReplaySessionState {

    /**
     * A weak reference, so this state does not keep a finished activity reachable; it is compared
     * with the resumed activity so the same one is not attached twice.
     */
    private WeakReference<Activity> weakActivity;

    @Override
    public void onEnteredState(SessionStateContext ctx) {
        ctx.registerStorageReceiver();
    }

    @Override
    public void onExitedState(SessionStateContext ctx) {
        ctx.unregisterStorageReceiver();
    }

    @Override
    public void onApplicationExited(SessionStateContext ctx) {
        ctx.endSession();
        ctx.submitSessionGroup();
        ctx.setState(new SessionSubmitting());
    }

    @Override
    public void onActivityPaused(Activity activity, SessionStateContext ctx) {
        ctx.detach(activity);
        if (weakActivity != null) {
            // Clearing the reference lets the same activity be attached again on its next resume.
            weakActivity.clear();
        }
    }

    @Override
    public void onActivityResumed(Activity activity, SessionStateContext ctx) {
        // When the configured notification type is EXIT_INVITE, resumed activities are not
        // attached at all.
        if (TrackingContext.Instance().getConfiguration().getNotificationType() == IConfiguration.NotificationType.EXIT_INVITE)
            return;
        if (weakActivity == null || weakActivity.get() != activity) {
            ctx.attach(activity);
            weakActivity = new WeakReference<Activity>(activity);
        }
    }

    @Override
    public void onDeactivate(SessionStateContext ctx) {
        ctx.setState(new SessionPendingReactivation());
        ctx.onDeactivateRecording();
    }

    @Override
    public boolean shouldPersist() {
        return false;
    }

    @Override
    public void onStorageExceededDuringSession(SessionStateContext ctx, Activity activity) {
        ctx.detach(activity);
        ctx.setState(new SessionSuspendedPendingSubmission());
    }
}
