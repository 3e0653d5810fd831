/*
 * Queued job that deletes a session's captures and events, passing its reason to both deletions.
 * It subtracts the freed capture bytes from the shared storage-limit tally.
 */
package com.mitetia.sdk.replay.jobQueue;

import android.app.Application;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.replay.ReplayComponents;
import com.mitetia.sdk.replay.storage.ReplayFiles;
import com.mitetia.sdk.replay.storage.ReplayStorage;
import com.google.gson.annotations.SerializedName;

public class DeleteSessionJob extends BaseJob {

    @SerializedName("reason")
    String reason;

    public DeleteSessionJob(String groupId, String sessionId, String reason) {
        super(groupId, sessionId);
        this.reason = reason;
    }

    public DeleteSessionJob() {
    }

    @Override
    public void execute(Application application, ReplayStorage replayStorage) {
        Logging.log(Logging.LogLevel.INFO, LogTags.DATA_CAPS, "Deleting session data");
        // deleteCaptures returns a byte count, and negating it lowers the tracked total by the
        // space just freed. The event deletion on the next line does not change the tally.
        ReplayComponents.storageLimits.trackBytes(-ReplayFiles.deleteCaptures(application, this.groupId, this.sessionId, reason));
        ReplayFiles.deleteEvents(application, this.groupId, this.sessionId, reason);
    }

	@Override
	public String getDescription() {
		return "Delete session";
	}
}
