package com.mitetia.sdk.replay.jobQueue;

import android.app.Application;

import com.mitetia.sdk.replay.data.SessionRepository;

/**
 * A job that can be added to the job queue and executed against a session repository.
 */
public interface QueueableJob {
	String getGroupId();
	void setGroupId(String groupId);

	String getDescription();

	/**
	 * Runs the job against the given repository; both image jobs write their events back before
	 * returning.
	 */
	void execute(final Application m_app, SessionRepository sessionRepository);
	String getShortDescription();

	String getIdentifier();
}
