/*
 * State for a session whose activity is paused: the storage receiver stays registered while it is
 * current, and a resume reattaches the activity and returns to SessionRecording. Exit, crash,
 * deactivate, submit and storage overflow each move to their own successor state. SessionPaused
 * and SessionPausedAwaitingBlacklist build on it.
 */
package com.mitetia.sdk.replay.session;

import android.app.Activity;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;

public class SessionActivityPaused extends AbstractReplaySessionState {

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
        Logging.log(Logging.LogLevel.INFO, LogTags.CAPTURE, "Session ended.");
        // Ends the session before falling back to SessionPending.
        ctx.endSession();
        ReplaySessionState state = new SessionPending();
        ctx.setState(state);
    }

    @Override
    public void onActivityResumed(Activity activity, SessionStateContext ctx) {
        ctx.attach(activity);
        ctx.setState(new SessionRecording());
    }

    @Override
    public void onActivityPaused(Activity activity, SessionStateContext ctx) {
        ctx.detach(activity);
    }

    @Override
    public void onSubmit(SessionStateContext ctx) {
           ctx.setState(new SessionPendingSubmission());
    }

    @Override
    public void onApplicationCrash(SessionStateContext ctx) {
        // A crash aborts the session instead of ending it, then returns to SessionPending.
        ctx.abortSession();

        ctx.setState(new SessionPending());
    }

    @Override
    public void onDeactivate(SessionStateContext ctx) {
        // The state is switched before onDeactivateRecording runs on the context.
        ctx.setState(new SessionPendingReactivation());
        ctx.onDeactivateRecording();
    }

    @Override
    public void onStorageExceededDuringSession(SessionStateContext ctx, Activity activity) {
        ctx.detach(activity);
        ctx.setState(new SessionSuspended());
   }
}
