/*
 * Creates, measures and deletes replay data directories under the app's internal files directory,
 * and reads text files. The ensure methods build nested paths one level at a time: the
 * session_replay root, then the named directory, then the group folder, then the session folder.
 * The delete methods resolve their target through those ensure methods, so an absent directory is
 * created first and then removed. Every delete and cleanup method returns the number of bytes it
 * counted as freed.
 */
package com.mitetia.sdk.cxReplay.data;

import android.content.Context;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.eventLogging.EventLogger;
import com.mitetia.sdk.cxReplay.eventLogging.model.ReplayEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class FileSystemHelper {

    /**
     * Creates session_replay before the named directory because mkdir only makes the last path
     * element, so "session_replay/captures" cannot be made until its parent exists.
     */
    public static File ensureDirectoryForGroup(Context context, String sessionGroupId, String directory) {
        ensureDirectory(context, "session_replay");
        File parentDir = ensureDirectory(context, directory);
        if (!parentDir.exists()) {
            parentDir.mkdir();
        }
        // Calling toString on a String returns the same value, so a null group id throws
        // NullPointerException here.
        File sessionDir = new File(parentDir, sessionGroupId.toString());
        if (!sessionDir.exists()) {
            sessionDir.mkdir();
        }
        return sessionDir;
    }

    /**
     * For directory "session_replay/events", group "g1" and session "s1", this returns
     * filesDir/session_replay/events/g1/s1, creating each missing level.
     */
    public static File ensureDirectory(Context context, String sessionGroupId, String sessionId, String directory) throws FileNotFoundException {
        File sessionGroupDir = ensureDirectoryForGroup(context, sessionGroupId, directory);

        File sessionDir = new File(sessionGroupDir, sessionId.toString());
        if (!sessionDir.exists()) {
            sessionDir.mkdir();
        }
        return sessionDir;
    }

    /**
     * Resolves the directory against context.getFilesDir() and creates only its last element, so
     * any parent in a nested path must already exist; context must be non-null.
     */
    public static File ensureDirectory(Context context, String directory) {
        assert context != null;

        File filesDir = context.getFilesDir();
        File output = new File(filesDir, directory);
        if (!output.exists()) {
            output.mkdir();
        }
        return output;
    }

    /**
     * Because the path goes through ensureDirectory, a missing directory is created and then
     * deleted along with everything under it.
     */
    public static void deleteDirectory(Context context, String directory) {
        File dir = ensureDirectory(context, directory);
        deleteRecursive(dir);
    }

    /**
     * Deletes the session's capture folder, logs it, and records an sr_sessionMovieDeleted replay
     * event carrying the reason and the bytes freed as the sr_sessionSize metric; it returns 0
     * when the catch branch runs.
     */
    public static long deleteCaptureDirectory(Context context, String sessionGroupId, String sessionId, String reason) {
        long bytesFreed = 0;
        try {
            File captureDir = ensureDirectory(context, sessionGroupId, sessionId, "session_replay/captures");
            bytesFreed = deleteRecursive(captureDir);
            Logging.log(Logging.LogLevel.DEBUG, LogTags.DATA_CAPS, String.format("Capture directory (%s) deleted", captureDir.getPath()));
            EventLogger.logEvent(new ReplayEvent(ReplayEvent.ReplayEventType.sr_sessionMovieDeleted, sessionGroupId, sessionId)
                    .addReason(reason)
                    .addMetric("sr_sessionSize", (double) bytesFreed));
        } catch (FileNotFoundException e) {
            Logging.log(Logging.LogLevel.INFO, LogTags.DATA_CAPS, "No capture directory found for session");
        }

        return bytesFreed;
    }

    /**
     * Same flow as deleteCaptureDirectory, but for the session's events folder and an
     * sr_sessionEventsDeleted event.
     */
    public static long deleteEventDirectory(Context context, String sessionGroupId, String sessionId, String reason) {
        long bytesFreed = 0;
        try {
            File eventDir = ensureDirectory(context, sessionGroupId, sessionId, "session_replay/events");
            bytesFreed = deleteRecursive(eventDir);
            Logging.log(Logging.LogLevel.DEBUG, LogTags.DATA_CAPS, String.format("Event directory (%s) deleted", eventDir.getPath()));
            EventLogger.logEvent(new ReplayEvent(ReplayEvent.ReplayEventType.sr_sessionEventsDeleted, sessionGroupId, sessionId)
                    .addReason(reason)
                    .addMetric("sr_sessionSize", (double) bytesFreed));
        } catch (FileNotFoundException e) {
            Logging.log(Logging.LogLevel.INFO, LogTags.DATA_CAPS, "No event directory found for session");
        }

        return bytesFreed;
    }

    /**
     * Works depth-first, because File.delete cannot remove a directory that still has contents.
     * The total adds each file's length plus the length reported for each directory itself, and a
     * size is added whether or not its delete call succeeds.
     */
    private static long deleteRecursive(File fileOrDirectory) {
        long bytesFreed = 0;
        if (fileOrDirectory.exists() && fileOrDirectory.isDirectory()) {
            File[] children = fileOrDirectory.listFiles();
            for (int i = 0; i < children.length; i++) {
                File child = children[i];
                if (child.isDirectory()) {
                    bytesFreed += deleteRecursive(child);
                } else {
                    bytesFreed += child.length();
                    child.delete();
                }
            }
        }
        bytesFreed += fileOrDirectory.length();
        fileOrDirectory.delete();
        return bytesFreed;
    }

    /**
     * Sums file lengths recursively; a subdirectory adds both its contents and its own reported
     * length. When listFiles returns null, for example for a plain file, the result is 0.
     */
    public static long getStorageUsedForDirectory(File directory) {
        long size = 0;
        File[] files = directory.listFiles();
        if (files == null) {
            return 0;
        }

        for (File file : files) {
            if (file.isDirectory()) {
                size += getStorageUsedForDirectory(file);
            }
            size += file.length();
        }

        return size;
    }

    /**
     * Recursively deletes every regular file whose name does not end in ".zip", which is a
     * case-sensitive match, and keeps all directories even when they end up empty. For a/b.png and
     * a/c.zip, only b.png is removed and its length is returned.
     */
    public static long removeAllExceptZipInDirectory(File directory) {
        long bytesFreed = 0;
        File[] files = directory.listFiles();
        if (files == null) {
            return bytesFreed;
        }

        for (File file : files) {
            if (file.isDirectory()) {
                bytesFreed += removeAllExceptZipInDirectory(file);
            } else {
                if (!file.getName().endsWith(".zip")) {
                    bytesFreed += file.length();
                    file.delete();
                }
            }
        }

        return bytesFreed;
    }

    /**
     * readLine strips line terminators and the lines are joined with no separator, so "a\nb" comes
     * back as "ab". FileReader uses the platform default charset. Any IOException, including a
     * missing file, is logged and the method returns null.
     */
    public static String readAllTextInFile(File input) {
        BufferedReader reader = null;
        try {
            StringBuffer fileData = new StringBuffer();
            reader = new BufferedReader(new FileReader(input));
            String line;

            while ((line = reader.readLine()) != null) {
                fileData.append(line);
            }
            return fileData.toString();
        } catch (IOException e) {
            Logging.log(Logging.LogLevel.ERROR, LogTags.CAPTURE, e.getMessage(), e);
        } finally {
            // Closing in finally releases the reader on both the success and the error paths; a
            // failure to close is only logged.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                Logging.log(Logging.LogLevel.ERROR, LogTags.CAPTURE, e.getMessage(), e);
            }
        }

        return null;
    }
}
