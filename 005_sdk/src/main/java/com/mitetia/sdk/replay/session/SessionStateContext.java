package com.mitetia.sdk.replay.session;

import android.app.Activity;

/**
 * This interface represents an abstract context for a ReplaySessionState.
 * Methods defined in this interface are intended to be invoked by the Session
 * lifecycle and associated data management components when the Session is in a
 * specific state. It is the responsibility of a state to determine what action
 * should result from any of these callbacks.
 */
public interface SessionStateContext {

	/**
	 * Change the state to a new value.
	 * 
	 * @param newState
	 */
	void setState(ReplaySessionState newState);

	/**
	 * Request a new capture session to begin, if a session is not a already
	 * active.
	 */
	void requestBeginSession();

	/**
	 * Attempt to begin a new capture session, if one is not a already active.
	 * 
	 * @return true on success, false otherwise.
	 */
	boolean beginSession();

	/**
	 * End the current capture session.
	 */
	void endSession();

	/**
	 *End the current capture session with a reason
	 */
	void endSession(String reason);

	/**
	 * Abort the current capture session, but do not add a sessionTask to the
	 * submission queue.
	 */
	void abortSession();

	/**
	 * Pause recording completely.
	 */
	void pauseRecording();

	/**
	 * Pause recording with a timer to automatically resume after a time limit.
	 */
	void pauseRecording(long millis);

	/**
	 * Resume recording. This can be called if recording was fully paused, or
	 * automatically from a pause timer about to expire.
	 */
	void resumeRecording();

	/**
	 * Detach the current Activity from the session.
	 */
	void detach(Activity activity);

	/**
	 * Attach a new Activity to the current session.
	 */
	void attach(Activity activity);

	/**
	 * Submit events and captures to the /sessionGroup service endpoint.
	 */
	void submitSessionGroup();

	/**
	 * Resume the submission job services. This is called when the capture
	 * submission task completes or a network connection becomes available.
	 */
	void resumeSubmissionQueue();

	/**
	 * Initialize a new sessionGroup and sessionGroupId.
	 */
	void initSessionGroup();

	/**
	 * Register the receiver for storage notices.
	 */
	void registerStorageReceiver();
	
	/**
	 * Unregister the receiver for storage notices.
	 */
	void unregisterStorageReceiver();

	/**
	 * Resume recording using a new sessionId. A new {@link SessionGroup} is not
	 * initialized. This callback should be invoked after a reactivation.
	 */
	void onReactivated();

	/**
	 * This callback should be invoked after CaptureTransmissionTask and
	 * EventTransmissionTask complete or are aborted due to errors.
	 */
	void onSubmissionCompleted();

	/**
	 * Notfiy all listeners that recording has been explicitly deactivated.
	 */
	void onDeactivateRecording();

	/**
	 * Called when any Activity's {@link AppLifecycleCallback} sends
	 * onActivityResumed. This callback can be used for general recording
	 * pre-conditions, e.g. network connectivity
	 */
	void onInterfaceActivity();

	/**
	 * Called to send a request to remove a session's data from storage. This
	 * method is called if an attempt to write session data fails, typically
	 * because the disk is full.
	 */
	void deleteAllSessionData();

	/**
	 * Update an activity as the current target to be recorded before session
	 * start
	 */
	void updateActivity(Activity activity);

	/**
	 * Check whether the given activity is a paused after the session started
	 */
	boolean isPausedActivity(Activity activity);

	/**
	 * Returns the session id.
	 * */
	String getSessionId();
}
