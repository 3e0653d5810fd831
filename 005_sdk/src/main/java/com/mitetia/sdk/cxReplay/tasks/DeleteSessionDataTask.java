/*
 * AsyncTask that removes one session's stored data off the main thread. It deletes the capture
 * directory and then the event directory, passing the reason to both. It then logs the deletion
 * and emits a session-deleted replay event that carries both ids and the reason. The constructor
 * only stores its arguments; work begins when the caller executes the task.
 */
package com.mitetia.sdk.cxReplay.tasks;

import android.app.Application;
import android.os.AsyncTask;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.eventLogging.EventLogger;
import com.mitetia.sdk.cxReplay.data.FileSystemHelper;
import com.mitetia.sdk.cxReplay.eventLogging.model.ReplayEvent;

public class DeleteSessionDataTask extends AsyncTask<Void, Void, Void>
{
    private Application context;

    private String groupId;
    private String sessionId;
    private String reason;

    public DeleteSessionDataTask(Application context, String groupId, String sessionId, String reason) {

        this.context = context;
        this.groupId = groupId;
        this.sessionId = sessionId;
        this.reason = reason;
    }

    @Override
    protected Void doInBackground(Void... v)
    {
        // Renames the pool thread after this class to make it identifiable in logs and traces; the
        // name remains on the shared thread after the task finishes.
        Thread.currentThread().setName(this.getClass().getSimpleName());

        FileSystemHelper.deleteCaptureDirectory(context, groupId, sessionId, reason);
        FileSystemHelper.deleteEventDirectory(context, groupId, sessionId, reason);

        Logging.log(Logging.LogLevel.INFO, LogTags.CAPTURE, "Session deleted");

        // Logged whatever the deletes did, because neither call's result is checked.
        EventLogger.logEvent(new ReplayEvent(ReplayEvent.ReplayEventType.sr_sessionDeleted, groupId, sessionId).addReason(reason));

        return null;
    }
}
