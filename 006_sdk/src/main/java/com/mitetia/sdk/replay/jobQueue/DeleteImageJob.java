/*
 * Queued job that deletes one stored screenshot, named by imageName, under the group and session
 * ids held in BaseJob.
 */
package com.mitetia.sdk.replay.jobQueue;

import android.app.Application;

import com.mitetia.sdk.replay.storage.ReplayStorage;
import com.google.gson.annotations.SerializedName;

public class DeleteImageJob extends BaseJob
{
    @SerializedName("imageName")
    private String imageName;
    
    public DeleteImageJob(String groupId, String sessionId, String imageName) {
        super(groupId, sessionId);
        this.imageName = imageName;
    }
    
    /**
     * No-argument constructor used when the job is rebuilt from its serialized form.
     */
    public DeleteImageJob(){}

    @Override
    public void execute(Application application, ReplayStorage replayStorage) {
    	replayStorage.deleteScreenshot(groupId, sessionId, imageName);
    }

	@Override
	public String getDescription() {
		return "Delete image";
	}
    
}
