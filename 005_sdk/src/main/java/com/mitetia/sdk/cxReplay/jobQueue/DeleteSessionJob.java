/*
 * A queued job that removes one session's capture and event directories through FileSystemHelper
 * and passes the same reason string to each delete. It does not use the repository it receives.
 */
package com.mitetia.sdk.cxReplay.jobQueue;

import android.app.Application;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.cxReplay.data.FileSystemHelper;
import com.mitetia.sdk.cxReplay.data.SessionRepository;

public class DeleteSessionJob extends AbstractQueueableSessionJob {
    /**
     * Package-private, and left null by the no-argument constructor.
     */
    String reason;

    public DeleteSessionJob(String groupId, String sessionId, String reason){
        super(groupId, sessionId);
        this.reason = reason;
    }

    public DeleteSessionJob(){ }

    @Override
    public void execute(Application app, SessionRepository repository){
        Logging.log(Logging.LogLevel.INFO, LogTags.DATA_CAPS, "Deleting session data");

        // Captures are deleted before events, and both calls take the same group id, session id
        // and reason.
        FileSystemHelper.deleteCaptureDirectory(app, groupId, sessionId, reason);
        FileSystemHelper.deleteEventDirectory(app, groupId, sessionId, reason);
    }

    @Override
    public String getShortDescription(){
        return "Delete session";
    }

    @Override
    public String getDescription(){
        return String.format("[groupId => %s, sessionId => %s]", groupId, sessionId);
    }
}
