package com.mitetia.sdk.replay.jobQueue;

import android.app.Application;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.ingestionEventLogging.EventLogger;
import com.mitetia.sdk.common.json.GsonTypeAdapter;
import com.mitetia.sdk.replay.model.ReplayEvent;
import com.mitetia.sdk.replay.model.SessionEvent;
import com.mitetia.sdk.replay.model.SessionEventsMap;
import com.mitetia.sdk.replay.storage.ReplayStorage;
import com.mitetia.sdk.replay.submit.DeleteSessionTask;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * This job processes the session JSON so that the data is ready to be uploaded.
 */
public class EndSessionJob extends BaseJob {
    /**
     * These are a map of session events that need to be serialized into the final session JSON.
     */
    @SerializedName("sessionEvents")
    private SessionEventsMap sessionEvents;

    /**
     * Custom adapters let the session JSON read back SessionEventsMap, SessionEvent and any
     * ReplayEvent subtype, which default Gson handling would not build correctly.
     */
    private static Gson gson = new GsonBuilder()
            .registerTypeAdapter(SessionEventsMap.class, new SessionEventsMap.SessionEventsMapDeserializer())
            .registerTypeAdapter(SessionEvent.class, new SessionEvent.SessionEventDeserializer())
            .registerTypeHierarchyAdapter(ReplayEvent.class, new GsonTypeAdapter())
            .create();

    /**
     * @param groupId   The id of the session group
     * @param sessionId The id of the session to process
     */
    public EndSessionJob(String groupId, String sessionId) {
        super(groupId, sessionId);
        Logging.log(Logging.LogLevel.DEBUG, LogTags.REPLAY_SESSION, String.format("Session %s/%s: Queuing endSessionJob", groupId, sessionId));
    }

    //Constructor for serialization, do not remove
    public EndSessionJob() {
    }

    @Override
    public void execute(Application application, ReplayStorage replayStorage) {
        Logging.log(Logging.LogLevel.DEBUG, LogTags.REPLAY_SESSION, String.format("Session %s/%s: Running endSessionJob", this.groupId, this.sessionId));
        try {
            String json = replayStorage.readSessionJson(this.groupId, this.sessionId);
            // Without session JSON, an error is logged and the session is left as it is; it is
            // neither deleted nor completed.
            if (json != null) {
                // Load up events from disk
                Type t = new TypeToken<List<SessionEvent>>() {
                }.getType();
                // Any failure from here on lands in the catch and deletes the session. That
                // includes a null list from Gson when the JSON holds no events.
                List<SessionEvent> sessionEvents = gson.fromJson(json, t);
                Logging.log(Logging.LogLevel.DEBUG, LogTags.REPLAY_SESSION, String.format("Session %s/%s: Recovered %d session events", this.groupId, this.sessionId, sessionEvents.size()));

                this.sessionEvents = new SessionEventsMap();
                this.sessionEvents.putEvents(this.groupId, this.sessionId, sessionEvents);

                // Load job events that were saved in the queue
                SessionEventsMap jobQueueEvents = replayStorage.getSessionEvents(this.groupId, sessionId, "jobQueueEvents.json");

                // Get the existing events and add in all the jobqueue events
                this.sessionEvents.getEvents(this.groupId, sessionId).addAll(jobQueueEvents.getEvents(this.groupId, sessionId));
                // Serialized only after the job queue events are appended, so the written map
                // holds both sets.
                replayStorage.serializeEvents(this.groupId, sessionId, this.sessionEvents);
                replayStorage.packageCaptures(this.groupId, sessionId);

                // Send context event
                com.mitetia.sdk.replay.events.SessionEvent event = new com.mitetia.sdk.replay.events.SessionEvent(
                        com.mitetia.sdk.replay.events.SessionEvent.SessionEventType.fs_sessionCompleted);
                // The completed event is logged only when every step above succeeded.
                EventLogger.logEvent(event);
            } else {
                Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.REPLAY_SESSION, String.format("Session %s/%s: Session JSON could not be retrieved", this.groupId, this.sessionId));
            }
        } catch (Exception e) {
            Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.REPLAY_SESSION, String.format("Session %s/%s: There was a problem saving the capture file. Session will be deleted", this.groupId, this.sessionId), e);
            // Any exception while reading, merging or writing discards the whole session.
            new DeleteSessionTask(application, this.groupId, this.sessionId, "Unable to save capture").execute();    
        }
    }

	@Override
	public String getDescription() {
		return "End session";
	}
}
