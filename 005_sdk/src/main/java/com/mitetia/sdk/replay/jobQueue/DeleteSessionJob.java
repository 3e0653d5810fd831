/*
 * Queued job that removes a session's stored files by deleting its capture directory and then its
 * event directory, passing the same reason to both. The reason is given only at construction and
 * is not part of getDescription.
 */
package com.mitetia.sdk.replay.jobQueue;

import android.app.Application;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.replay.data.FileSystemHelper;
import com.mitetia.sdk.replay.data.SessionRepository;

public class DeleteSessionJob extends AbstractQueueableSessionJob {

    String reason;

    public DeleteSessionJob(String groupId, String localId, String reason) {
        super(groupId, localId);
        this.reason = reason;
    }

    /**
     * Leaves the ids and the reason null; execute then hands those nulls to both FileSystemHelper
     * calls.
     */
    public DeleteSessionJob() {
    }

    @Override
    public void execute(Application application, SessionRepository sessionRepository) {
        Logging.log(Logging.LogLevel.INFO, LogTags.DATA_CAPS, "Deleting session data");

        FileSystemHelper.deleteCaptureDirectory(application, groupId, sessionId, reason);
        FileSystemHelper.deleteEventDirectory(application, groupId, sessionId, reason);
    }

    @Override
    public String getShortDescription() {
        return "Delete session";
    }

    @Override
    public String getDescription() {
        return String.format("[groupId => %s, sessionId => %s]", groupId, sessionId);
    }

}
