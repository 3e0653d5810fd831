/*
 * Finalizes a recorded session in several steps: it reads the session's saved event JSON,
 * deserializes it into SessionEvent objects, appends the events stored by the job queue, writes
 * the merged set back, prepares the captures and logs a session-completed event. If the JSON is
 * missing, the job only logs an error. If any step throws, the job starts a task that deletes the
 * session's data with the unable-to-save reason.
 */
package com.mitetia.sdk.cxReplay.jobQueue;

import android.app.Application;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.eventLogging.EventLogger;
import com.mitetia.sdk.common.json.CustomJsonProcessor;
import com.mitetia.sdk.cxReplay.data.SessionRepository;
import com.mitetia.sdk.cxReplay.domain.SessionEvent;
import com.mitetia.sdk.cxReplay.domain.SessionEventData;
import com.mitetia.sdk.cxReplay.domain.SessionEvents;
import com.mitetia.sdk.cxReplay.eventLogging.model.ReplayEvent;
import com.mitetia.sdk.cxReplay.tasks.DeleteSessionDataTask;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class EndSessionJob extends AbstractQueueableSessionJob {
    /**
     * Rebuilt on each run of execute to hold the merged event list.
     */
    private SessionEvents sessionEvents;

    /**
     * Shared by all instances; the registered adapters decode SessionEvents, single SessionEvent
     * objects and any SessionEventData subtype.
     */
    private static Gson gson = new GsonBuilder()
            .registerTypeAdapter(SessionEvents.class, new SessionEvents.SessionEventsDeserializer())
            .registerTypeAdapter(SessionEvent.class, new SessionEvent.SessionEventDeserializer())
            .registerTypeHierarchyAdapter(SessionEventData.class, new CustomJsonProcessor())
            .create();

    public EndSessionJob(String groupId, String sessionId){
        super(groupId, sessionId);
        Logging.log(Logging.LogLevel.DEBUG, LogTags.REPLAY_SESSION, String.format("Session %s/%s: Queuing endSessionJob", groupId, sessionId));
    }

    public EndSessionJob(){}

    @Override
    public void execute(Application app, SessionRepository repository){
        Logging.log(Logging.LogLevel.DEBUG, LogTags.REPLAY_SESSION, String.format("Session %s/%s: Running endSessionJob", groupId, sessionId));


        try {
            String eventsJson = repository.retrieveSessionEventJson(groupId, sessionId);

            if(eventsJson != null){
                // The anonymous TypeToken subclass keeps the generic List<SessionEvent> type, so
                // Gson builds SessionEvent elements through the registered adapter.
                Type eventsType = new TypeToken<List<SessionEvent>>() {}.getType();
                List<SessionEvent> events = gson.fromJson(eventsJson, eventsType);
                Logging.log(Logging.LogLevel.DEBUG, LogTags.REPLAY_SESSION, String.format("Session %s/%s: Recovered %d session events", groupId, sessionId, events.size()));
                sessionEvents = new SessionEvents();
                sessionEvents.setEvents(groupId, sessionId, events);

                // Events from "jobQueueEvents.json" are appended after the recovered ones, so the
                // merged list keeps the main events first.
                SessionEvents queueEvents = repository.retrieveSessionEvents(groupId, sessionId, "jobQueueEvents.json");
                sessionEvents.getEvents(groupId, sessionId).addAll(queueEvents.getEvents(groupId, sessionId));

                // The merged events are persisted before the captures are prepared, and a throw
                // from either step sends control to the catch below, which deletes the session.
                repository.persistSessionEvents(groupId, sessionId, sessionEvents);

                repository.prepareSessionCaptures(groupId, sessionId);

                // Uses the one-argument constructor, so the logged ids are the session manager's
                // current ones, not this job's groupId and sessionId.
                EventLogger.logEvent(new ReplayEvent(ReplayEvent.ReplayEventType.sr_sessionCompleted));
            } else {
                Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.REPLAY_SESSION, String.format("Session %s/%s: Session JSON could not be retrieved", groupId, sessionId));
            }
        } catch (Exception e){
            // Catches every Exception, so a parse failure, a failed write or a null result
            // dereferenced above all lead to the session's data being deleted.
            Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.REPLAY_SESSION, String.format("Session %s/%s: There was a problem saving the capture file. Session will be deleted", groupId, sessionId), e);

            DeleteSessionDataTask task = new DeleteSessionDataTask(app, groupId, sessionId, ReplayEvent.UNABLE_TO_SAVE_CAPTURE);
            task.execute();
        }
    }

    @Override
    public String getShortDescription(){
        return "End session";
    }

    @Override
    public String getDescription(){
        return String.format("[groupId => %s, sessionId => %s]", groupId, sessionId);
    }
}
