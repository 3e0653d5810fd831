/*
 * Uploads a session's stored events JSON as one queued task. submit reads the JSON through
 * ReplayStorage and sends it with TransmissionService.uploadEvents. On success it deletes the
 * stored events and then calls callback.onSuccess, and upload failures are forwarded unchanged.
 * Unreadable or absent JSON ends in a ClientError without any network call.
 */
package com.mitetia.sdk.replay.submit;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.network.Callback;
import com.mitetia.sdk.common.utils.FsProperties;
import com.mitetia.sdk.replay.storage.ReplayStorage;
import com.mitetia.sdk.replay.support.EventsTransmitCallback;
import com.mitetia.sdk.replay.support.TransmissionService;
import com.google.gson.JsonSyntaxException;

public class EventSubmission extends SubmissionTask {

    /**
     * Unlike CaptureSubmission's empty constructor, this one still sets the type tag, while the
     * group and session ids stay null.
     */
    public EventSubmission() {
        taskType = TaskType.EventSubmissionTask;
    }

    public EventSubmission(String groupId, String sessionId) {
        super(groupId, sessionId);
        taskType = TaskType.EventSubmissionTask;
    }

    @Override
    public Void submit(final Callback callback, TransmissionService transmissionService, final ReplayStorage storage) {

        String eventsJson = null;
        try {
            eventsJson = storage.readEventsForUpload(groupId, sessionId);
        } catch (JsonSyntaxException e) {
            Logging.log(Logging.LogLevel.ERROR, LogTags.CAPTURE,
                    String.format("Could not retrieve session events json for %s/%s", groupId, sessionId));
        }

        // An empty string counts the same as null, so nothing is uploaded for a session that has
        // no events.
        if (eventsJson != null && !eventsJson.isEmpty()) {
            transmissionService.uploadEvents(groupId, sessionId, eventsJson, new EventsTransmitCallback() {

                @Override
                public void onSuccess() {
                    super.onSuccess();

                    Logging.log(Logging.LogLevel.INFO, LogTags.CAPTURE, "Session sent successfully");

                    // A processing link, built from the group id, is logged only when the
                    // configured URL base contains "qa-".
                    if (FsProperties.instance().getUrlBase().contains("qa-")) {
                        String replayUrl = String.format("https://%s/process/%s", "qa-replay.replay.example", groupId);
                        Logging.foreSeeLog(Logging.LogLevel.INFO, LogTags.CAPTURE, String.format("Process at %s", replayUrl));
                    }

                    // The uploaded events are deleted before the caller hears of success.
                    storage.deleteEvents(groupId, sessionId, "Submission complete");
                    callback.onSuccess();
                }

                @Override
                public void onFailure(TransmitError error, String errorMessage, boolean isFiltered) {
                    super.onFailure(error, errorMessage, isFiltered);
                    callback.onFailure(error, errorMessage, isFiltered);
                }
            });
        } else {
            Logging.log(Logging.LogLevel.ERROR, LogTags.CAPTURE,
                    String.format("Could not submit session events for %s/%s - no event  JSON found", groupId, sessionId));
            // The failure is reported as not filtered and carries the message "Missing JSON".
            callback.onFailure(Callback.TransmitError.ClientError, "Missing JSON", false);
        }

        return null;
    }
}
