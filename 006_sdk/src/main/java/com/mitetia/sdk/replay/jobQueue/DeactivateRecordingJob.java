/*
 * Queued job that deletes all stored replay data through ReplayStorage.deleteAllData. It carries
 * only a group id, which it also reports as its session id.
 */
package com.mitetia.sdk.replay.jobQueue;

import android.app.Application;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.replay.storage.ReplayStorage;
import com.google.gson.annotations.SerializedName;

public class DeactivateRecordingJob implements Job {
    @SerializedName("groupId")
    private String groupId;
    
    public void setGroupId(String groupId){
        this.groupId = groupId;
    }
    
    /**
     * Returns the group id, because this job keeps no separate session id.
     */
    @Override
    public String getSessionId(){
        return groupId;
    }

    @Override
    public void execute(Application application, ReplayStorage replayStorage) {
        Logging.log(Logging.LogLevel.INFO, LogTags.JOB_QUEUE, "Deleting data directories");
        replayStorage.deleteAllData();
    }

    @Override
    public String getDescription() {
        return "Deactivate recording";
    }
}
