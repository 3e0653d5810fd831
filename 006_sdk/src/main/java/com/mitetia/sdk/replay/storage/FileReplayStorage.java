/*
 * Persists session replay data as files under the app's files directory, with directories reached
 * through ReplayFiles. Screenshots, frame lists and the packaged zip go in per-session capture
 * directories, event maps in per-session event directories, and batches, session info, the current
 * group and the session state in one flat meta directory. All JSON goes through one static Gson
 * with custom adapters. Screenshot saves and deletes, packaging and the bulk deletes pass their
 * byte changes to the StorageLimits, whose verdicts after each screenshot choose between a storage
 * error and a low-space broadcast. Nothing is cached, so every read goes back to disk.
 */
package com.mitetia.sdk.replay.storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.json.GsonTypeAdapter;
import com.mitetia.sdk.replay.model.CaptureFrame;
import com.mitetia.sdk.replay.model.EventIndex;
import com.mitetia.sdk.replay.model.ReplayEvent;
import com.mitetia.sdk.replay.model.SessionEvent;
import com.mitetia.sdk.replay.model.SessionEventsMap;
import com.mitetia.sdk.replay.model.SessionInfo;
import com.mitetia.sdk.replay.session.SessionManager;
import com.mitetia.sdk.replay.session.SessionStateHandler;
import com.mitetia.sdk.replay.submit.CaptureSubmission;
import com.mitetia.sdk.replay.submit.EventSubmission;
import com.mitetia.sdk.replay.submit.SubmissionTask;
import com.mitetia.sdk.replay.submit.TaskBatch;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * ReplayStorage in the app's files directory, keyed as its callers call it: group id first, then
 * session id. Captures live in session_replay/captures/group/session, events in
 * session_replay/events/group/session, the rest in session_replay/meta.
 */
public class FileReplayStorage implements ReplayStorage {
    private static final String CAPTURES = "session_replay/captures";
    private static final String EVENTS = "session_replay/events";
    private static final String FRAMES_FILE = "frames.json";
    private static final String SESSION_FILE = "session.json";

    /**
     * Static, so every instance shares it; the hierarchy adapter also covers subclasses of
     * ReplayEvent, which registerTypeAdapter would not.
     */
    private static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(SessionEventsMap.class, new SessionEventsMap.SessionEventsMapDeserializer())
            .registerTypeAdapter(SessionEvent.class, new SessionEvent.SessionEventDeserializer())
            .registerTypeHierarchyAdapter(ReplayEvent.class, new GsonTypeAdapter())
            .create();

    private final Context context;
    private final StorageLimits storageLimits;

    public FileReplayStorage(Context context, StorageLimits storageLimits) {
        this.context = context;
        this.storageLimits = storageLimits;
    }

    /**
     * @param reset deletes all stored data first
     * @return true when there is storage for a session
     */
    @Override
    public boolean initialize(boolean reset) {
        if (reset) {
            // Clearing first lets deleteAllData lower the tracked byte count before the limits are
            // checked below.
            deleteAllData();
        }
        // Both must pass: the device keeps enough free space and the replay data stays under its
        // own caps.
        return storageLimits.isStorageAvailable(context) && !storageLimits.isStorageFull();
    }

    @Override
    public void saveCaptureData(String key, TaskBatch jobsInfo) {
        // The batch_ prefix keeps batches apart from the other meta files; loadCaptureData and
        // deleteSession build the same name.
        write(meta("batch_" + key), gson.toJson(jobsInfo));
    }

    @Override
    public TaskBatch loadCaptureData(String key) {
        String json = read(meta("batch_" + key));
        if (json == null) {
            return null;
        }
        TaskBatch batch = new TaskBatch();
        // The stored JSON must be an object with a tasks array whose elements each carry a string
        // type field, since none of these lookups is checked.
        for (JsonElement task : JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("tasks")) {
            // Gson cannot pick the subclass by itself, so the type field does: the
            // CaptureSubmissionTask name gives a CaptureSubmission, any other value an
            // EventSubmission.
            boolean capture = SubmissionTask.TaskType.CaptureSubmissionTask.name().equals(task.getAsJsonObject().get("type").getAsString());
            batch.addTask(gson.fromJson(task, capture ? CaptureSubmission.class : EventSubmission.class));
        }
        return batch;
    }

    /**
     * Packages the session's captures into one zip file, deleting the rest
     */
    @Override
    public void packageCaptures(String groupId, String sessionId) {
        File dir = dir(CAPTURES, groupId, sessionId);
        File zip = new File(dir, sessionId + ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (File file : dir.listFiles()) {
                // The zip is created in the same directory before listing, so it appears in the
                // listing and is skipped to keep it out of its own entries.
                if (!file.equals(zip)) {
                    out.putNextEntry(new ZipEntry(file.getName()));
                    out.write(readBytes(file));
                    out.closeEntry();
                }
            }
        } catch (IOException e) {
            Logging.log(Logging.LogLevel.ERROR, LogTags.CAPTURE, "Could not package captures", e);
            // The partial zip is removed and the originals stay, so the byte count needs no
            // update.
            zip.delete();
            return;
        }
        // The net change is the zip's size minus what deleteNonZipFiles returns as removed; e.g.
        // 600 KB of screenshots packed into a 450 KB zip tracks -150 KB.
        storageLimits.trackBytes(zip.length() - ReplayFiles.deleteNonZipFiles(dir));
    }

    /**
     * @return the session's packaged captures
     */
    @Override
    public File getCaptureFile(String groupId, String sessionId) {
        return new File(dir(CAPTURES, groupId, sessionId), sessionId + ".zip");
    }

    /**
     * Deletes the session's captures; the last argument is the reason
     */
    @Override
    public void deleteCaptures(String groupId, String sessionId, String reason) {
        // Negated because the helper returns the amount removed and trackBytes takes a signed
        // change.
        storageLimits.trackBytes(-ReplayFiles.deleteCaptures(context, groupId, sessionId, reason));
    }

    /**
     * Writes the session's events for upload
     *
     * @return the path of the written file
     */
    @Override
    public String serializeEvents(String groupId, String sessionId, SessionEventsMap events) {
        File file = new File(dir(EVENTS, groupId, sessionId), SESSION_FILE);
        // Only the events getEvents returns for this group and session are written, replacing any
        // earlier session.json.
        write(file, gson.toJson(events.getEvents(groupId, sessionId)));
        return file.getPath();
    }

    /**
     * @return the events recorded during the session, as a JSON list
     */
    @Override
    public String readSessionJson(String groupId, String sessionId) {
        // Reads the recording file SessionManager.SESSION_EVENTS_FILE, not the upload file; when
        // it is missing, the empty map from getSessionEvents is serialized instead.
        return gson.toJson(getSessionEvents(groupId, sessionId, SessionManager.SESSION_EVENTS_FILE).getEvents(groupId, sessionId));
    }

    /**
     * @return the events that serializeEvents wrote, for upload
     */
    @Override
    public String readEventsForUpload(String groupId, String sessionId) {
        return read(new File(dir(EVENTS, groupId, sessionId), SESSION_FILE));
    }

    /**
     * Deletes the session's events; the last argument is the reason
     */
    @Override
    public void deleteEvents(String groupId, String sessionId, String reason) {
        ReplayFiles.deleteEvents(context, groupId, sessionId, reason);
    }

    /**
     * Deletes the upload batch stored under the given key
     */
    @Override
    public void deleteSession(String key) {
        // Only the meta batch file goes; captures and events stay in place.
        meta("batch_" + key).delete();
    }

    @Override
    public void saveSessionInfo(SessionInfo input) {
        write(meta("info_" + input.getGroupId()), gson.toJson(input));
        // Overwritten on every save, so getCurrentSessionId returns the group of the most recent
        // SessionInfo.
        write(meta("group"), input.getGroupId());
    }

    @Override
    public void clearSession(String groupId) {
        // The group file is kept, so getCurrentSessionId can still name this group while
        // getSessionInfo returns null for it.
        meta("info_" + groupId).delete();
    }

    /**
     * @return the id of the last session group saved
     */
    @Override
    public String getCurrentSessionId() {
        return read(meta("group"));
    }

    @Override
    public EventIndex getEventIndex() {
        // A new EventIndex each call; none is read from or saved to disk.
        return new EventIndex();
    }

    @Override
    public SessionInfo getSessionInfo(String groupId) {
        // With no info file, read gives null and Gson returns null for null input.
        return gson.fromJson(read(meta("info_" + groupId)), SessionInfo.class);
    }

    /**
     * The state is kept with its class name, so it reads back as the same state
     */
    @Override
    public SessionStateHandler getSessionState() {
        String json = read(meta("state"));
        if (json == null) {
            return null;
        }
        try {
            JsonObject stored = JsonParser.parseString(json).getAsJsonObject();
            return (SessionStateHandler) gson.fromJson(stored.get("state"), Class.forName(stored.get("type").getAsString()));
        } catch (Exception e) {
            Logging.log(Logging.LogLevel.ERROR, LogTags.REPLAY_SESSION, "Could not read the session state", e);
            return null;
        }
    }

    @Override
    public void setSessionState(SessionStateHandler state) {
        JsonObject stored = new JsonObject();
        stored.addProperty("type", state.getClass().getName());
        // toJsonTree serializes by the object's runtime class, so the subclass's fields land in
        // the tree.
        stored.add("state", gson.toJsonTree(state));
        write(meta("state"), stored.toString());
    }

    @Override
    public Bitmap loadScreenshot(String groupId, String sessionId, String filePath) {
        // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(new File(dir(CAPTURES, groupId, sessionId), filePath).getPath());
    }

    @Override
    public void saveScreenshot(String groupId, String sessionId, Bitmap bitmap, String fullPath) {
        File file = new File(dir(CAPTURES, groupId, sessionId), fullPath);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Logging.log(Logging.LogLevel.ERROR, LogTags.CAPTURE, "Could not save the screenshot", e);
        }
        // Runs even after a failed write, adding whatever length the file then has, which is 0 if
        // it was never created.
        storageLimits.trackBytes(file.length());
        // Over the replay storage limit, the session ends and its data goes (a storage error); short
        // of free space on the device, recording stops and keeps what it has
        if (storageLimits.isStorageFull()) {
            release();
        } else if (!storageLimits.isStorageAvailable(context)) {
            context.sendBroadcast(new android.content.Intent(com.mitetia.sdk.common.events.LifecycleEvent.EventType.STORAGE_EXCEEDED.value()).setPackage(context.getPackageName()));
        }
    }

    @Override
    public void deleteScreenshot(String groupId, String sessionId, String filePath) {
        File file = new File(dir(CAPTURES, groupId, sessionId), filePath);
        // The size must be read before deleting, since length is 0 once the file is gone; a failed
        // delete tracks nothing.
        long size = file.length();
        if (file.delete()) {
            storageLimits.trackBytes(-size);
        }
    }

    @Override
    public List<CaptureFrame> getFrames(String groupId, String sessionId) {
        String json = read(new File(dir(CAPTURES, groupId, sessionId), FRAMES_FILE));
        List<CaptureFrame> frames = gson.fromJson(json, new TypeToken<List<CaptureFrame>>() {}.getType());
        // A missing file gives null JSON, Gson returns null for it, and an empty list is returned
        // instead.
        return frames != null ? frames : new ArrayList<CaptureFrame>();
    }

    @Override
    public void saveFrames(String groupId, String sessionId, List<CaptureFrame> frames) {
        write(new File(dir(CAPTURES, groupId, sessionId), FRAMES_FILE), gson.toJson(frames));
    }

    /**
     * @return the stored events, or an empty map
     */
    @Override
    public SessionEventsMap getSessionEvents(String groupId, String sessionId, String fileName) {
        String json = read(new File(dir(EVENTS, groupId, sessionId), fileName));
        return json != null ? gson.fromJson(json, SessionEventsMap.class) : new SessionEventsMap();
    }

    @Override
    public void saveSessionEvents(String groupId, String sessionId, String fileName, SessionEventsMap eventsMap) {
        // The whole map replaces the file each time; nothing is appended.
        write(new File(dir(EVENTS, groupId, sessionId), fileName), gson.toJson(eventsMap));
    }

    /**
     * Deletes all captures and events
     */
    @Override
    public void deleteAllData() {
        storageLimits.trackBytes(-ReplayFiles.clearSessionDirectory(context, CAPTURES) - ReplayFiles.clearSessionDirectory(context, EVENTS));
    }

    /**
     * A storage error: the owner is told through the STORAGE_ERROR broadcast
     */
    @Override
    public void release() {
        // Only broadcasts, with setPackage keeping it inside this app; no file or count changes
        // here.
        context.sendBroadcast(new android.content.Intent(com.mitetia.sdk.common.events.LifecycleEvent.EventType.STORAGE_ERROR.value()).setPackage(context.getPackageName()));
    }

    private File dir(String base, String groupId, String sessionId) {
        try {
            return ReplayFiles.getSubDirectory(context, groupId, sessionId, base);
        } catch (FileNotFoundException e) {
            // The checked exception becomes an unchecked one, so callers see a failure to get the
            // directory as an IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    private File meta(String name) {
        ReplayFiles.getAppDirectory(context, "session_replay");
        // Meta files sit flat in one directory, their names kept apart by the batch_ and info_
        // prefixes and the fixed names group and state.
        return new File(ReplayFiles.getAppDirectory(context, "session_replay/meta"), name);
    }

    private void write(File file, String text) {
        // FileWriter truncates an existing file, so each write replaces the previous content.
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        } catch (IOException e) {
            Logging.log(Logging.LogLevel.ERROR, LogTags.CAPTURE, "Could not write " + file.getName(), e);
            release();
        }
    }

    private String read(File file) {
        // Null for a missing file, which callers treat as nothing stored.
        return file.exists() ? ReplayFiles.readFile(file) : null;
    }

    private byte[] readBytes(File file) throws IOException {
        return java.nio.file.Files.readAllBytes(file.toPath());
    }
}
