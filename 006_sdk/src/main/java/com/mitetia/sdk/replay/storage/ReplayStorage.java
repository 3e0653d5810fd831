package com.mitetia.sdk.replay.storage;

import android.graphics.Bitmap;

import com.mitetia.sdk.replay.model.CaptureFrame;
import com.mitetia.sdk.replay.model.EventIndex;
import com.mitetia.sdk.replay.model.SessionEventsMap;
import com.mitetia.sdk.replay.model.SessionInfo;
import com.mitetia.sdk.replay.session.SessionStateHandler;
import com.mitetia.sdk.replay.submit.TaskBatch;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Storage layer for session events and screenshots
 */
public interface ReplayStorage {

    /**
     * No method here declares a checked exception, so the checked StorageException cannot pass
     * through this interface to callers.
     */
    boolean initialize(boolean reset);

    /**
     * Pairs with loadCaptureData, which takes the same key.
     */
    void saveCaptureData(String key, TaskBatch jobsInfo);

    /**
     * Load capture data for the given key
     *
     * @param sipId     Key of the capture data
     * @return Stored capture data
     */
    TaskBatch loadCaptureData(String sipId);

    void packageCaptures(String groupId, String sessionId);

    /**
     * Read the session's packaged captures from storage
     *
     * @param groupId           Group ID of the session
     * @param sessionId         Session GUID
     * @return                  File handle for the packaged captures
     */
    File getCaptureFile(String groupId, String sessionId) throws IOException;

    /**
     * Deletes the session's captures; the last argument is the reason.
     */
    void deleteCaptures(String groupId, String sessionId, String reason);

    /**
     * Writes the events of one group and session for upload and returns the file's path.
     */
    String serializeEvents(String groupId, String sessionId, SessionEventsMap events);

    String readSessionJson(String groupId, String sessionId);

    /**
     * Read the session's events that were written for upload
     *
     * @param groupId   Group ID of the session
     * @param sessionId Session GUID
     * @return          The events as JSON, or null when none were written
     */
    String readEventsForUpload(String groupId, String sessionId);

    /**
     * Same argument shape as deleteCaptures: group id, session id, then the reason.
     */
    void deleteEvents(String groupId, String sessionId, String reason);

    /**
     * Delete the given session from local storage
     *
     * @param sessionId Session GUID of the entry to be removed
     */
    void deleteSession(String sessionId);

    /**
     * Save session metadata to local storage
     *
     * @param input     Session metadata
     */
    void saveSessionInfo(SessionInfo input);

    /**
     * Clear the given session from local storage
     * @param sessionId      Session GUID to clear
     */
    void clearSession(String sessionId);

    /**
     * getSessionState and setSessionState form a get/set pair for one SessionStateHandler.
     */
    String getCurrentSessionId();

    EventIndex getEventIndex();

    /**
     * Get session info object with the matching group ID
     *
     * @param groupId   Group ID of the session metadata to return
     * @return          Session metadata
     */
    SessionInfo getSessionInfo(String groupId);

    SessionStateHandler getSessionState();

    void setSessionState(SessionStateHandler state);

    /**
     * Load screenshot as bitmap from local storage.
     *
     * @param groupId   Mobile group ID
     * @param filePath  Path to the file
     * @return          Capture as a rendered bitmap
     */
    Bitmap loadScreenshot(String groupId, String sessionId, String filePath);

    /**
     * Save screenshot bitmap to local storage
     *
     * @param groupId   Mobile group ID
     * @param bitmap    Rendered bitmap
     * @param fullPath  Path to destination file
     */
    void saveScreenshot(String groupId, String sessionId, Bitmap bitmap, String fullPath);

    /**
     * Delete screenshot bitmap from local storage
     *
     * @param groupId   Mobile group ID
     * @param filePath  Path to the file
     */
    void deleteScreenshot(String groupId, String sessionId, String filePath);

    /**
     * Frames are saved and read back by group id and session id.
     */
    List<CaptureFrame> getFrames(String groupId, String sessionId);

    void saveFrames(String groupId, String sessionId, List<CaptureFrame> frames);

    /**
     * Reads with the same group id, session id and file name arguments that saveSessionEvents
     * takes.
     */
    SessionEventsMap getSessionEvents(String groupId, String sessionId, String eventsFileJsonPath);

    void saveSessionEvents(String groupId, String sessionId, String jsonFileName, SessionEventsMap eventsMap);

    /**
     * Returns nothing, so a failed deletion or release is not reported through a return value.
     */
    void deleteAllData();

    void release();
}
