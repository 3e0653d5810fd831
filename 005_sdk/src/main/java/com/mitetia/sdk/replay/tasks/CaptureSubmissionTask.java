/*
 * Job that uploads one session's capture file. It looks up the file in the repository, submits it
 * through the service client, and on success deletes the captures directory before reporting
 * success. A missing file or an IOException fails the job without retry, and server failures pass
 * the client's error code and retry flag through unchanged.
 */
package com.mitetia.sdk.replay.tasks;

import android.support.annotation.Nullable;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.network.Callback;
import com.mitetia.sdk.replay.data.SessionRepository;
import com.mitetia.sdk.replay.network.CaptureSubmissionCallback;
import com.mitetia.sdk.replay.network.FsServiceClient;

import java.io.File;
import java.io.IOException;

/**
 * This task submits a group of captures for the session to the FS front end.
 */
public class CaptureSubmissionTask extends AbstractSessionTask {
	private String cid;

	/**
	 * The no-argument constructor leaves cid and type unset, unlike the three-argument
	 * constructor.
	 */
	public CaptureSubmissionTask() {}

	public CaptureSubmissionTask(String groupId, String sessionId, String cid) {
		super(groupId, sessionId);
		this.cid = cid;
		this.type = SessionTaskType.CaptureSubmissionTask;

	}


	@Override
	public Void execute(final Callback callback, FsServiceClient httpClient, final SessionRepository repository) {
		try {
			final File captureFile = repository.retrieveCaptureFile(groupId, sessionId);

			// A null result and a path that no longer exists are both treated as a missing file.
			if(captureFile != null && captureFile.exists()) {
				httpClient.submitCapture(groupId, sessionId, captureFile, new CaptureSubmissionCallback() {
					@Override
					public void onSuccess() {
						super.onSuccess();

						// Captures are removed before the caller's success callback fires, so a
						// completed upload leaves no capture file behind when the caller
						// continues.
						repository.removeCapturesDir(CaptureSubmissionTask.this.groupId,
								CaptureSubmissionTask.this.sessionId, "Submission complete");

						callback.onSuccess();
					}

					@Override
					public void onFailure(Callback.TransmitError code, @Nullable String errorMessage, boolean retry) {
						super.onFailure(code, errorMessage, retry);

						callback.onFailure(code, errorMessage, retry);
					}
				}, cid);
			} else {
				Logging.log(Logging.LogLevel.ERROR, LogTags.CAPTURE, String.format("No capture file found for session %s/%s", groupId, sessionId));

				callback.onFailure(Callback.TransmitError.ClientError, "Missing file", false);
			}

		} catch (IOException e) {
			Logging.log(Logging.LogLevel.ERROR, LogTags.CAPTURE, "Error transmitting captures: " + e);

			callback.onFailure(Callback.TransmitError.UnknownError, false);
		}

		return null;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

}
