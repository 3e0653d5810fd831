package com.mitetia.sdk.replay.tasks;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.network.Callback;
import com.mitetia.sdk.common.network.EventSubmissionCallback;
import com.mitetia.sdk.common.utils.FsProperties;
import com.mitetia.sdk.replay.data.SessionRepository;
import com.mitetia.sdk.replay.network.FsServiceClient;
import com.google.gson.JsonSyntaxException;

/**
 * This task submits a JSON array for a session to the FS front end.
 */
public class EventSubmissionTask extends AbstractSessionTask {
	public EventSubmissionTask() {
		this.type = SessionTaskType.EventSubmissionTask;
	}

	public EventSubmissionTask(String groupId, String sessionId) {
		super(groupId, sessionId);
		this.type = SessionTaskType.EventSubmissionTask;
	}


	@Override
	public Void execute(final Callback callback,final FsServiceClient httpClient,final SessionRepository repository) {
		String json = null;
		try {
			// Malformed stored JSON is logged and leaves json null, which falls into the
			// non-retryable failure below instead of throwing.
			json = repository.retrieveSessionEventJsonForTransmission(groupId, sessionId);
		} catch (JsonSyntaxException e) {
			Logging.log(Logging.LogLevel.ERROR, LogTags.CAPTURE, String.format("Could not retrieve session events json for %s/%s", groupId, sessionId));
		}

		// An empty string counts as no events, just as null does.
		if(json != null && !json.isEmpty()) {
			httpClient.submitEvents(groupId, sessionId, json, new EventSubmissionCallback() {
				@Override
				public void onSuccess() {
					super.onSuccess();

					Logging.log(Logging.LogLevel.INFO, LogTags.CAPTURE, "Session sent successfully");

					// Show a link to administrative process UI in any qa environment
					// NOTE: this log message comes after the event submission is
					// complete, so it may not be shown if the app is exited before
					// this part of the upload finishes

					if (FsProperties.instance().getUrlBase().contains("qa-")) {
						final String replayDomain = "qa-replay.sessions.example";
						Logging.foreSeeLog(Logging.LogLevel.INFO, LogTags.CAPTURE, String.format("Process at https://%s/process/%s", replayDomain, EventSubmissionTask.this.groupId));
					}

					// Events are deleted only after a successful send. On failure they stay, and
					// the retry flag is passed on unchanged.
					repository.removeEventsDir(EventSubmissionTask.this.groupId, EventSubmissionTask.this.sessionId, "Submission complete");

					callback.onSuccess();
				}

				@Override
				public void onFailure(Callback.TransmitError errorCode, String errorMessage, boolean retry) {
					super.onFailure(errorCode, errorMessage, retry);
					callback.onFailure(errorCode, errorMessage, retry);
				}
			});
		}else {
			Logging.log(Logging.LogLevel.ERROR, LogTags.CAPTURE, String.format("Could not submit session events for %s/%s - no event  JSON found", groupId, sessionId));

			// Retry is false, because resending cannot produce events that are missing from
			// storage.
			callback.onFailure(Callback.TransmitError.ClientError, "Missing JSON", false);
		}

		return null;
	}
}
