/*
 * Session task that uploads one session's capture file. It looks up the file in the repository and
 * sends it through the service client along with the cid. On success it deletes the capture
 * directory and then reports success to the caller's callback. A missing file or an IOException is
 * reported at once as a failure marked not to retry. Upload failures pass through with the retry
 * flag the client supplies.
 */
package com.mitetia.sdk.cxReplay.tasks;

import android.support.annotation.Nullable;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.network.Callback;
import com.mitetia.sdk.cxReplay.data.SessionRepository;
import com.mitetia.sdk.cxReplay.network.CaptureSubmissionCallback;
import com.mitetia.sdk.cxReplay.network.FsServiceClient;

import java.io.File;
import java.io.IOException;

public class CaptureSubmissionTask extends AbstractSessionTask
{
    /**
     * Identifier sent with the upload; set by the three-argument constructor or by setCid.
     */
    private String cid;

    /**
     * Unlike the other constructor, this one sets neither cid nor type.
     */
    public CaptureSubmissionTask() {};

    public CaptureSubmissionTask(String groupId, String sessionId, String cid)
    {
        super(groupId, sessionId);
        this.cid = cid;
        this.type = SessionTaskType.CaptureSubmissionTask;
    }

    /**
     * Returns null at once; the outcome arrives only through callback, possibly later from the
     * client's response.
     */
    @Override
    public Void execute(Callback callback, FsServiceClient client, final SessionRepository repository)
    {
        try
        {
            File captureFile = repository.retrieveCaptureFile(groupId, sessionId);

            // A null result and a file that no longer exists on disk are handled alike.
            if(captureFile != null && captureFile.exists())
            {
                client.submitCapture(groupId, sessionId, captureFile, new CaptureSubmissionCallback()
                {
                    @Override
                    public void onSuccess()
                    {
                        // The base callback runs first, then the local cleanup, so the capture
                        // directory is already gone when callback.onSuccess runs.
                        super.onSuccess();

                        // Qualified with the outer instance because the anonymous callback is a
                        // separate class.
                        repository.removeCapturesDir(CaptureSubmissionTask.this.groupId,
                                CaptureSubmissionTask.this.sessionId, "Submission complete");

                        callback.onSuccess();
                    }

                    @Override
                    public void onFailure(Callback.TransmitError error, @Nullable String message, boolean shouldRetry)
                    {
                        // Nothing is deleted on failure, so the capture file is still there if the
                        // task is retried.
                        super.onFailure(error, message, shouldRetry);

                        callback.onFailure(error, message, shouldRetry);
                    }
                }, cid);
            }
            else
            {
                // there is a session, but no capture file
                Logging.log(Logging.LogLevel.ERROR, LogTags.CAPTURE, String.format("No capture file found for session %s/%s", groupId, sessionId));
                // Marked not to retry, since retrying cannot produce a file that does not exist.
                callback.onFailure(Callback.TransmitError.ClientError, "Missing file", false);
            }
        }
        catch (IOException ex) {
        	
            Logging.log(Logging.LogLevel.ERROR, LogTags.CAPTURE, "Error transmitting captures: " + ex);
            // Uses the overload without a message.
            callback.onFailure(Callback.TransmitError.UnknownError, false);
        }

        return null;
    }

    public String getCid() {

        return cid;
    }

    public void setCid(String clientId) {

        this.cid = clientId;
    }
}
