/*
 * Session task that uploads one session's recorded events as JSON. It reads the JSON from the
 * repository and submits it through the service client. On success it deletes the events directory
 * and then tells the caller. JSON that cannot be parsed, or that is missing or empty, is reported
 * at once as a client error marked not to retry. Upload failures pass through with the client's
 * retry flag. On success it also logs a processing link when the base URL contains the recording
 * marker.
 */
package com.mitetia.sdk.cxReplay.tasks;

import android.annotation.TargetApi;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.network.Callback;
import com.mitetia.sdk.common.network.EventSubmissionCallback;
import com.mitetia.sdk.common.utils.FsProperties;
import com.mitetia.sdk.cxReplay.data.SessionRepository;
import com.mitetia.sdk.cxReplay.network.FsServiceClient;
import com.google.gson.JsonSyntaxException;

public class EventSubmissionTask extends AbstractSessionTask
{
    /**
     * Unlike the capture task's no-arg constructor, this one sets the task type.
     */
    public EventSubmissionTask() {
        this.type = SessionTaskType.EventSubmissionTask;
    }

    public EventSubmissionTask(String groupId, String sessionId)
    {
        super(groupId, sessionId);

        this.type = SessionTaskType.EventSubmissionTask;
    }

    @Override
    @TargetApi(9)
    public Void execute(Callback callback, FsServiceClient client, final SessionRepository repository)
    {
        // Stays null if parsing throws, which sends control to the missing-JSON branch below.
        String jsonForSubmission = null;

        try
        {
            jsonForSubmission = repository.retrieveSessionEventJsonForTransmission(groupId, sessionId);
        }
        catch (JsonSyntaxException e)
        {
            Logging.log(Logging.LogLevel.ERROR, LogTags.CAPTURE, String.format("Could not retrieve session events json for %s/%s", groupId, sessionId));
        }

        // Both null and the empty string count as nothing to send.
        if (jsonForSubmission != null && !jsonForSubmission.isEmpty())
        {
            client.submitEvents(groupId, sessionId, jsonForSubmission, new EventSubmissionCallback()
            {
                @Override
                public void onSuccess()
                {
                    super.onSuccess();

                    Logging.log(Logging.LogLevel.INFO, LogTags.CAPTURE, "Session sent successfully");

                    // The marker is tested in the base URL and replaced in the domain. For
                    // example, the domain host-rec becomes host-replay, and the logged link ends
                    // with this task's group id.
                    String recIdentifier = "-rec";
                    if(FsProperties.instance().getUrlBase().contains(recIdentifier))
                    {
                        String replayDomain = FsProperties.instance().getUrlDomain().replace(recIdentifier, "-replay");
                        Logging.foreSeeLog(Logging.LogLevel.INFO, LogTags.CAPTURE, String.format("Process at https://%s/process/%s", replayDomain, EventSubmissionTask.this.groupId));
                    }

                    // The events directory is removed only after a successful upload; on failure
                    // it stays, so a retry can resend the same events.
                    repository.removeEventsDir(EventSubmissionTask.this.groupId, EventSubmissionTask.this.sessionId, "Submission complete");

                    callback.onSuccess();
                }

                @Override
                public void onFailure(Callback.TransmitError error, String message, boolean shouldRetry)
                {
                    super.onFailure(error, message, shouldRetry);

                    // Passes through the message and retry flag exactly as received.
                    callback.onFailure(error, message, shouldRetry);
                }
            });
        }
        else
        {
            Logging.log(Logging.LogLevel.ERROR, LogTags.CAPTURE, String.format("Could not submit session events for %s/%s - no event  JSON found", groupId, sessionId));
            callback.onFailure(Callback.TransmitError.ClientError, "Missing JSON", false);
        }

        // Always null; the result goes through callback.
        return null;
    }
}
