/*
 * Finalizes a recorded session: it loads the session's raw event JSON, merges in the events the
 * job queue stored separately, writes the merged set back, prepares the session's captures and
 * logs a session-completed event. A missing JSON only logs an error, while an exception at any
 * step deletes the whole session's data. The shared Gson instance holds the deserializers needed
 * to rebuild the SessionEvent list.
 */
package com.mitetia.sdk.replay.jobQueue;

import android.app.Application;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.eventLogging.EventLogger;
import com.mitetia.sdk.common.json.CustomJsonProcessor;
import com.mitetia.sdk.replay.data.SessionRepository;
import com.mitetia.sdk.replay.domain.SessionEvent;
import com.mitetia.sdk.replay.domain.SessionEventData;
import com.mitetia.sdk.replay.domain.SessionEvents;
import com.mitetia.sdk.replay.eventLogging.model.ReplayEvent;
import com.mitetia.sdk.replay.tasks.DeleteSessionDataTask;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class EndSessionJob extends AbstractQueueableSessionJob {
    private static Gson gson;
    private SessionEvents sessionEvents;

    static {
        // Built once when the class loads and shared by every job; the type adapters let Gson
        // rebuild SessionEvents, SessionEvent and every SessionEventData subtype from the stored
        // JSON.
        gson = new GsonBuilder()
                .registerTypeAdapter(SessionEvents.class, new SessionEvents.SessionEventsDeserializer())
                .registerTypeAdapter(SessionEvent.class, new SessionEvent.SessionEventDeserializer())
                .registerTypeHierarchyAdapter(SessionEventData.class, new CustomJsonProcessor())
                .create();
    }

    public EndSessionJob(String groupId, String localId) {
        super(groupId, localId);

        Logging.log(Logging.LogLevel.DEBUG, LogTags.REPLAY_SESSION, String.format("Session %s/%s: Queuing endSessionJob", groupId, localId));
    }

    public EndSessionJob() {

    }

    @Override
    public void execute(Application application, SessionRepository sessionRepository) {
        Logging.log(Logging.LogLevel.DEBUG, LogTags.REPLAY_SESSION, String.format("Session %s/%s: Running endSessionJob", groupId, sessionId));

        try {
            String unformattedEvents = sessionRepository.retrieveSessionEventJson(groupId, sessionId);

            if (unformattedEvents != null) {
                // deserialize them into List<SessionEvent>
                Type eventListType = new TypeToken<List<SessionEvent>>() {}.getType();
                // The anonymous TypeToken subclass keeps the List<SessionEvent> type that erasure
                // would otherwise lose. If the stored text is empty, Gson returns null and
                // events.size() throws, which the catch below turns into a session deletion.
                List<SessionEvent> events = gson.fromJson(unformattedEvents, eventListType);
                Logging.log(Logging.LogLevel.DEBUG, LogTags.REPLAY_SESSION, String.format("Session %s/%s: Recovered %d session events", groupId, sessionId, events.size()));

                sessionEvents = new SessionEvents();
                sessionEvents.setEvents(groupId, sessionId, events);


                // append the events stored by the job queue
                SessionEvents additionalEvents = sessionRepository.retrieveSessionEvents(groupId, sessionId, "jobQueueEvents.json");
                // The merge adds to the list that getEvents returns, so the jobQueueEvents.json
                // entries come after the recovered ones; a null result for that file throws and
                // likewise deletes the session.
                sessionEvents.getEvents(groupId, sessionId).addAll(additionalEvents.getEvents(groupId, sessionId));


                // persist session events data
                sessionRepository.persistSessionEvents(groupId, sessionId, sessionEvents);


                // prepare session captures
                sessionRepository.prepareSessionCaptures(groupId, sessionId);

                // The single-argument constructor tags this event with the ids the current session
                // manager reports at this moment, not with this job's groupId and sessionId.
                ReplayEvent endEvent = new ReplayEvent(ReplayEvent.ReplayEventType.fs_sessionCompleted);
                EventLogger.logEvent(endEvent);

            } else {
                Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.REPLAY_SESSION, String.format("Session %s/%s: Session JSON could not be retrieved", groupId, sessionId));
            }
        } catch(Exception e) {

            // if there was an error in saving the events-file, delete the session data
            Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.REPLAY_SESSION, String.format("Session %s/%s: There was a problem saving the capture file. Session will be deleted", groupId, sessionId), e);
            // This runs for a failure at any step, including after the events were persisted, and
            // uses the same text as ReplayEvent.UNABLE_TO_SAVE_CAPTURE as the reason.
            DeleteSessionDataTask task = new DeleteSessionDataTask(application, groupId, sessionId, "Unable to save capture");
            task.execute();

        }
    }


    @Override
    public String getShortDescription() {
        return "End session";
    }

    @Override
    public String getDescription() {
        return String.format("[groupId => %s, sessionId => %s]", groupId, sessionId);
    }


}
