/*
 * Background task that removes one session's capture and event directories from the file system
 * and then logs a deleted-session event carrying the given reason.
 */
package com.mitetia.sdk.replay.tasks;

import android.app.Application;
import android.os.AsyncTask;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.eventLogging.EventLogger;
import com.mitetia.sdk.replay.data.FileSystemHelper;
import com.mitetia.sdk.replay.eventLogging.model.ReplayEvent;

public class DeleteSessionDataTask extends AsyncTask<Void, Void, Void> {
	private Application context;
	private String groupId;
	private String sessionId;
	private String reason;

	public DeleteSessionDataTask(Application context, String groupId, String sessionId, String reason) {
		super();
		this.context = context;
		this.groupId = groupId;
		this.sessionId = sessionId;
		this.reason = reason;
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		// Renaming the worker thread to the class name makes this work identifiable in thread
		// dumps and logs.
		Thread.currentThread().setName(this.getClass().getSimpleName());
		// Captures are deleted first, then events; the same reason is passed to both deletions and
		// to the logged event.
		FileSystemHelper.deleteCaptureDirectory(context, groupId, sessionId, reason);
		FileSystemHelper.deleteEventDirectory(context, groupId, sessionId, reason);

		Logging.log(Logging.LogLevel.INFO, LogTags.CAPTURE, "Session deleted");

		// Log session deleted event.
		EventLogger.logEvent(
				new ReplayEvent(ReplayEvent.ReplayEventType.fs_sessionDeleted, groupId, sessionId)
						.addReason(reason));

		return null;
	}
}
