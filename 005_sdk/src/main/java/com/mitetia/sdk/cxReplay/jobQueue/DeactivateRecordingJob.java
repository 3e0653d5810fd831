/*
 * A queued job that deletes all recorded data through the repository. Its group id serves only as
 * its identifier and description, and execute uses neither the group id nor the application.
 */
package com.mitetia.sdk.cxReplay.jobQueue;

import android.app.Application;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.cxReplay.data.SessionRepository;

public class DeactivateRecordingJob implements QueueableJob {
    private String groupId;

    public String getGroupId(){
        return groupId;
    }

    public void setGroupId(String groupId){
        this.groupId = groupId;
    }

    /**
     * Returns the same value as getGroupId, so jobs with equal group ids share an identifier.
     */
    public String getIdentifier(){
        return groupId;
    }

    public String getDescription(){
        return String.format("[groupId => %s]", groupId);
    }

    public void execute(Application application, SessionRepository repository) {
        Logging.log(Logging.LogLevel.INFO, LogTags.JOB_QUEUE, "Deleting data directories");
        repository.deleteData();
    }

    public String getShortDescription(){
        return "Deactivate recording";
    }
}
