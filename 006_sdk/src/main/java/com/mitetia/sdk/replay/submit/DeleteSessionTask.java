/*
 * Deletes one session's stored captures and events off the UI thread, then logs the deletion and
 * emits an fs_sessionDeleted event. All of the work runs in doInBackground, so callers start it
 * with execute.
 */
package com.mitetia.sdk.replay.submit;

import android.app.Application;
import android.os.AsyncTask;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.ingestionEventLogging.EventLogger;
import com.mitetia.sdk.replay.ReplayComponents;
import com.mitetia.sdk.replay.events.SessionEvent;
import com.mitetia.sdk.replay.storage.ReplayFiles;

public class DeleteSessionTask extends AsyncTask<Void, Void, Void> {

    private Application application;
    private String groupId;
    private String sessionId;
    private String replayId;

    public DeleteSessionTask(Application application, String groupId, String sessionId, String replayId) {
        this.application = application;
        this.groupId = groupId;
        this.sessionId = sessionId;
        this.replayId = replayId;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Renames the worker thread to the class name so that its work can be told apart in logs
        // and thread dumps.
        Thread.currentThread().setName(this.getClass().getSimpleName());

        // The value returned by deleteCaptures is negated before it is passed to trackBytes.
        ReplayComponents.storageLimits.trackBytes(-ReplayFiles.deleteCaptures(application, groupId, sessionId, replayId));
        ReplayFiles.deleteEvents(application, groupId, sessionId, replayId);

        Logging.log(Logging.LogLevel.INFO, LogTags.CAPTURE, "Session deleted");

        // The replay id is recorded as the event's reason.
        SessionEvent sessionEvent = new SessionEvent(SessionEvent.SessionEventType.fs_sessionDeleted, groupId, sessionId)
                .withReason(replayId);
        EventLogger.logEvent(sessionEvent);
        return null;
    }
}
