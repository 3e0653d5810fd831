/*
 * Uploads a session's capture file as a queued task and reports the outcome through a Callback.
 * submit fetches the file from ReplayStorage and passes it, together with captureId, to
 * TransmissionService.uploadMovie. On success the stored captures are deleted and success is
 * forwarded. An upload failure, a missing file or an IOException each end in callback.onFailure.
 */
package com.mitetia.sdk.replay.submit;

import android.support.annotation.Nullable;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.network.Callback;
import com.mitetia.sdk.replay.storage.ReplayStorage;
import com.mitetia.sdk.replay.support.MovieTransmitCallback;
import com.mitetia.sdk.replay.support.TransmissionService;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.IOException;

public class CaptureSubmission extends SubmissionTask {

    @SerializedName("cid")
    private String captureId;

    /**
     * Leaves all fields null, so the type tag has to come from stored JSON rather than from this
     * constructor.
     */
    public CaptureSubmission() {
    }

    public CaptureSubmission(String groupId, String sessionId, String captureId) {
        super(groupId, sessionId);
        this.captureId = captureId;
        taskType = TaskType.CaptureSubmissionTask;
    }

    @Override
    public Void submit(final Callback callback, TransmissionService transmissionService, final ReplayStorage storage) {

        try {
            File movieFile = storage.getCaptureFile(groupId, sessionId);
            // A null file and a path that no longer exists are treated alike, as a client error
            // with no network call.
            if (movieFile != null && movieFile.exists()) {

                transmissionService.uploadMovie(groupId, sessionId, movieFile, new MovieTransmitCallback() {

                    @Override
                    public void onSuccess() {
                        super.onSuccess();
                        // The uploaded captures are deleted before the caller is told of success.
                        storage.deleteCaptures(groupId, sessionId, "Submission complete");
                        callback.onSuccess();
                    }

                    @Override
                    public void onFailure(TransmitError error, @Nullable String errorMessage, boolean isFiltered) {
                        super.onFailure(error, errorMessage, isFiltered);
                        callback.onFailure(error, errorMessage, isFiltered);
                    }
                }, captureId);
            } else {
                Logging.log(Logging.LogLevel.ERROR, LogTags.CAPTURE,
                        String.format("No capture file found for session %s/%s", groupId, sessionId));
                callback.onFailure(Callback.TransmitError.ClientError, "Missing file", false);
            }
        } catch (IOException e) {
            Logging.log(Logging.LogLevel.ERROR, LogTags.CAPTURE,
                    "Error transmitting captures: " + e);
            // This shorter onFailure overload passes no error message.
            callback.onFailure(Callback.TransmitError.UnknownError, false);
        }

        // The result is always null; the outcome reaches the caller only through the callback.
        return null;
    }
}
