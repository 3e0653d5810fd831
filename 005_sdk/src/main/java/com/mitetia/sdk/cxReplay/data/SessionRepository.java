package com.mitetia.sdk.cxReplay.data;

import android.app.Application;
import android.graphics.Bitmap;

import com.mitetia.sdk.cxReplay.domain.DiffSet;
import com.mitetia.sdk.cxReplay.domain.Session;
import com.mitetia.sdk.cxReplay.domain.SessionEvents;
import com.mitetia.sdk.cxReplay.domain.SessionGroup;
import com.mitetia.sdk.cxReplay.session.ReplaySessionState;
import com.mitetia.sdk.cxReplay.tasks.SessionTaskQueue;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * This interface specifies the methods used to store and retrieve
 * session related data.
 *
 */
public interface SessionRepository {

    /**
     * Called when a new session start occurs.
     */
    boolean requestSessionStart(boolean forceStart);

    /**
     * Used to persist a session task queue
     * @param sessionGroupId
     * @param taskQueue
     */
    void persistTaskQueue(String sessionGroupId, SessionTaskQueue taskQueue);

    /**
     * Used to retrieve a session task queue for the given sessionGroup.
     * @param sessionGroupId
     * @return SessionTask the task queue for this sessionGroup
     */
    SessionTaskQueue loadTaskQueue(String sessionGroupId) throws JsonSyntaxException;

    /**
     * Used to initialize the media projection by ensuring the session capture directory exists
     * @param sessionGroupId GUID for session group associated with this session
     * @param sessionId Sub-guid for session
     * @throws IOException
     */
    void prepareSessionCaptures(String sessionGroupId, String sessionId) throws IOException;

    /**
     * Used to compile the files for bolt to upload and ultimately return a media projection for the provided session
     * @param sessionGroupId GUID for session group associated with this session
     * @param sessionId Sub-guid for session
     * @return A File representative of the media projection generated from the screen recording.
     * @throws IOException
     */
    File retrieveCaptureFile(String sessionGroupId, String sessionId) throws IOException;

    /**
     * Remove the capture directory the provided session
     * @param sessionGroupId GUID for session group associated with this session
     * @param sessionId Sub-guid for session
     * @param reason
     */
    void removeCapturesDir(String sessionGroupId, String sessionId, String reason);


    /**
     * Used to persist the session data to a file
     * @param sessionGroupId GUID for session group associated with this session
     * @param sessionId Sub-guid for session
     * @param sessionEvents to Serialize
     * @return A string representation of the fully qualified file containing the persisted event data
     */
    String persistSessionEvents(String sessionGroupId, String sessionId, SessionEvents sessionEvents) throws PersistenceException;

    /**
     * Returns the session's events as JSON text, keyed by group id and then session id.
     */
    String retrieveSessionEventJson(String sessionGroupId, String sessionId);

    /**
     * Takes the same keys as retrieveSessionEventJson but is a separate call for the upload path.
     */
    String retrieveSessionEventJsonForTransmission(String sessionGroupId, String sessionId);
    /**
     * Writes text under a caller-chosen file name for one session.
     */
    void saveStringToFile(String sessionGroupId, String sessionId, String filename, String events);


    void removeEventsDir(String sessionGroupId, String sessionId, String reason);

    /**
     * Used to delete a session task queue for the given sessionGroup.
     * @param sessionGroupId
     */
    void deleteTaskQueue(String sessionGroupId);

    /**
     * Clear all data associated with this session
     */
    void deleteSessionData();

    /**
     * Session group operations take a Session or a group id. Only removeSessionFromGroup reports
     * success through its return value.
     */
    void updateSessionGroup(Session session);
    boolean removeSessionFromGroup(Session session);
    void removeSessionGroup(String groupId);
    String retrieveSessionGroupId();
    SessionGroup retrieveSessionGroup();

    Session retrieveSession(String sessionId);

    ReplaySessionState retrieveSessionState();

    void persistSessionState(ReplaySessionState sessionState);

    void initApplicationContext(Application application);

    /**
     * Images are addressed by group, session and a path; deleteImage names its last parameter a
     * filename.
     */
    Bitmap retrieveImage(String sessionGroupId, String sessionId, String path);
    void saveImage(String sessionGroupId, String sessionId, Bitmap bitmap, String path);
    void deleteImage(String sessionGroupId, String sessionId, String filename);

    List<DiffSet> retrieveDiffSets(String sessionGroupId, String sessionId);
    void persistDiffSets(String sessionGroupId, String sessionId, List<DiffSet> diffSets);

    /**
     * Unlike the earlier overload, this persistSessionEvents takes a file name, returns nothing
     * and declares no checked exception.
     */
    SessionEvents retrieveSessionEvents(String sessionGroupId, String sessionId, String path);
    void persistSessionEvents(String sessionGroupId, String sessionId, String filename, SessionEvents sessionEvents);
    /**
     * Here the destination session id comes before the group id, the reverse of every other
     * method. filesToMerge may be empty.
     */
    SessionEvents mergeSessionEvents(String destSessionId, String sessionGroupId, String... filesToMerge);

    List<Session> getSessionsOrderedByDate();

    void deleteData();

    void storageError();
}
