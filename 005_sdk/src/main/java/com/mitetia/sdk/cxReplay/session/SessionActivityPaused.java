/*
 * State for a live session whose activity has paused. It holds the storage receiver while current
 * and resumes recording with the next resumed activity. On timeout it ends the session and returns
 * to SessionPending. A crash aborts the session instead of ending it, deactivation moves to
 * pending reactivation, and storage overflow detaches the activity and suspends the session.
 */
package com.mitetia.sdk.cxReplay.session;

import android.app.Activity;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;

public class SessionActivityPaused extends AbstractReplaySessionState {

    @Override
    public void onEnteredState(SessionStateContext sessionStateContext) {
        // This is paired with onExitedState so registration and unregistration stay balanced over
        // the time this state is current.
        sessionStateContext.registerStorageReceiver();
    }

    @Override
    public void onExitedState(SessionStateContext sessionStateContext) {
        sessionStateContext.unregisterStorageReceiver();
    }

    @Override
    public void onTimeout(SessionStateContext context) {
        Logging.log(Logging.LogLevel.INFO, LogTags.CAPTURE, "Session ended.");
        context.endSession();
        ReplaySessionState nextState = new SessionPending();
        context.setState(nextState);
    }

    @Override
    public void onActivityResumed(Activity activity, SessionStateContext context) {
        context.attach(activity);
        context.setState(new SessionRecording());
    }

    @Override
    public void onActivityPaused(Activity activity, SessionStateContext context) {
        context.detach(activity);
    }

    @Override
    public void onSubmit(SessionStateContext context) {
        context.setState(new SessionPendingSubmission());
    }

    /**
     * Aborts instead of ending the session, then falls back to SessionPending.
     */
    public void onApplicationCrash(SessionStateContext stateContext) {
		stateContext.abortSession();
		stateContext.setState(new SessionPending());
	}

    @Override
    public void onDeactivate(SessionStateContext stateContext) {
        // The state is switched before onDeactivateRecording runs, so that work sees
        // SessionPendingReactivation as current.
        stateContext.setState(new SessionPendingReactivation());
        stateContext.onDeactivateRecording();
    }

    @Override
    public void onStorageExceededDuringSession(SessionStateContext context, Activity activity) {
        context.detach(activity);
        context.setState(new SessionSuspended());
    }

}
