/*
 * Operations that replay session states call on their owner: switching state, beginning, ending or
 * aborting a session, attaching and detaching activities, submitting groups and registering the
 * storage receiver. The states in this package take it as a parameter on each event rather than
 * storing it.
 */
package com.mitetia.sdk.cxReplay.session;

import android.app.Activity;

public interface SessionStateContext
{
    void setState(ReplaySessionState state);

    void requestBeginSession();

    boolean beginSession();

    void endSession();

    void endSession(String reason);

    void abortSession();

    void pauseRecording();

    void pauseRecording(long duration);

    void resumeRecording();

    void detach(Activity activity);

    /**
     * Callers in this package attach on resume and detach on pause or on storage overflow.
     */
    void attach(Activity activity);

    void submitSessionGroup();

    void resumeSubmissionQueue();

    void initSessionGroup();

    /**
     * States that need storage broadcasts register in onEnteredState and unregister in
     * onExitedState.
     */
    void registerStorageReceiver();

    void unregisterStorageReceiver();

    void onReactivated();
    
    void onSubmissionCompleted();

    void onDeactivateRecording();

    void onInterfaceActivity();
    
    void deleteAllSessionData();

    void updateActivity(Activity activity);
    
    boolean isPausedActivity(Activity activity);

    String getSessionId();
}
