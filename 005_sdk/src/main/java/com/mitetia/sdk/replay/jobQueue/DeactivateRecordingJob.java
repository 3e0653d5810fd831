/*
 * Queued job that removes stored recording data through the session repository's deleteData. The
 * group id serves only the description and identifier; execute ignores it and the application, so
 * nothing here limits the deletion to that group.
 */
package com.mitetia.sdk.replay.jobQueue;

import android.app.Application;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.replay.data.SessionRepository;

public class DeactivateRecordingJob implements QueueableJob {

    private String groupId;

    @Override
    public String getGroupId() {
        return this.groupId;
    }

    @Override
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public String getDescription() {
        return String.format("[groupId => %s]", groupId);
    }

    @Override
    public void execute(Application application, SessionRepository sessionRepository) {
        Logging.log(Logging.LogLevel.INFO, LogTags.JOB_QUEUE, "Deleting data directories");
        sessionRepository.deleteData();
    }

    @Override
    public String getShortDescription() {
        return "Deactivate recording";
    }

    @Override
    public String getIdentifier() {
        // Returns null until setGroupId has been called.
        return groupId;
    }

}
