package com.mitetia.sdk.replay.storage;

import android.content.Context;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.ingestionEventLogging.EventLogger;
import com.mitetia.sdk.replay.events.SessionEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * Static helpers for the replay directory tree under the app's files directory, laid out as
 * files/<otherDirPath>/<sessionId>/<subDirName>.
 */
public class ReplayFiles {

    /**
     * Get or create recording session directory
     *
     * @param context       Application context
     * @param sessionId     Session GUID
     * @param otherDirPath  Directory holding the session directories
     * @return              Session directory file handle
     */
    public static File getSessionDirectory(Context context, String sessionId, String otherDirPath) throws FileNotFoundException {
        // Makes sure the root replay directory exists
        ReplayFiles.getAppDirectory(context, "session_replay");
        // otherDirPath may hold a slash, e.g. "session_replay/captures". mkdir creates only the
        // last level, which is why the root is created on the line before.
        File appDir = ReplayFiles.getAppDirectory(context, otherDirPath);
        if (!appDir.exists()){
            appDir.mkdir();
        }

        // sessionId must be non-null. The mkdir result is ignored, so if creation fails the
        // returned handle names a directory that does not exist.
        File sessionDir = new File(appDir, sessionId.toString());
        if (!sessionDir.exists()){
            sessionDir.mkdir();
        }

        return sessionDir;
    }

    /**
     * Get or create a sub directory of the session directory
     * @param context                     Application context
     * @param sessionId                   Session GUID
     * @param subDirName                  Name of the sub directory
     * @param auditParentDirectoryPath    Directory holding the session directories
     * @return                            Sub directory
     */
    public static File getSubDirectory(Context context, String sessionId, String subDirName, String auditParentDirectoryPath) throws FileNotFoundException {
        // The session directory is created first so that the mkdir below only has to add one
        // level.
        File sessionDir = ReplayFiles.getSessionDirectory(context, sessionId, auditParentDirectoryPath);
        File auditDir = new File(sessionDir, subDirName.toString());
        if (!auditDir.exists()){
            auditDir.mkdir();
        }
        return auditDir;
    }

    /**
     * Get or create a directory in the app's files directory
     *
     * @param context           Application context
     * @param parentFolderName  Name of the directory
     * @return                  Directory file handle
     */
    public static File getAppDirectory(Context context, String parentFolderName){
        // The assert runs only when assertions are enabled. Otherwise a null context fails at
        // getFilesDir with a NullPointerException.
        assert(context != null);
        File filesRoot = context.getFilesDir();
        File appDirectory = new File(filesRoot, parentFolderName);
        if (!appDirectory.exists()){
            appDirectory.mkdir();
        }

        return appDirectory;
    }

    /**
     * Delete the given directory with all its files
     * @param context Application context
     * @param parentFolderName Name of the directory
     * @return Size of deleted files in bytes
     */
    public static long clearSessionDirectory(Context context, String parentFolderName){
        // Removes the directory itself, not just its contents. A missing directory is created by
        // getAppDirectory and then removed again.
        File appDirectory = getAppDirectory(context, parentFolderName);
        return deleteRecursively(appDirectory);
    }

    /**
     * Delete capture directory of the given session
     *
     * @param context Application context
     * @param sessionId Session GUID
     * @param captureDirectoryName Name of the capture directory
     * @param reason Reason reported with the deletion event
     * @return Size of deleted files in bytes
     */
    public static long deleteCaptures(Context context, String sessionId, String captureDirectoryName, String reason) {
        long size = 0;
        try {
            // Captures live at files/session_replay/captures/<sessionId>/<captureDirectoryName>.
            // The lookup creates any missing levels before they are deleted.
            File captureDir = getSubDirectory(context, sessionId, captureDirectoryName, "session_replay/captures");
            size = deleteRecursively(captureDir);
            Logging.log(Logging.LogLevel.DEBUG, LogTags.DATA_CAPS, String.format("Capture directory (%s) deleted", captureDir.getPath()));
            EventLogger.logEvent(new SessionEvent(SessionEvent.SessionEventType.fs_sessionMovieDeleted)
                    .withReason(reason)
                    .putMetric("fs_sessionSize", (double) size));
        } catch (FileNotFoundException e) {
            Logging.log(Logging.LogLevel.INFO, LogTags.DATA_CAPS, "No capture directory found for session");
        }
        return size;
    }

    /**
     * Same as deleteCaptures, for files/session_replay/events/<sessionId>/<jobId>. Returns the
     * bytes removed, which are also reported as fs_sessionSize.
     */
    public static long deleteEvents(Context context, String sessionId, String jobId, String reason) {
        long size = 0;
        try{
            File eventsDir = getSubDirectory(context, sessionId, jobId, "session_replay/events");
            size = deleteRecursively(eventsDir);
            Logging.log(Logging.LogLevel.DEBUG, LogTags.DATA_CAPS, String.format("Event directory (%s) deleted", eventsDir.getPath()));
            EventLogger.logEvent(new SessionEvent(SessionEvent.SessionEventType.fs_sessionEventsDeleted)
                    .withReason(reason)
                    .putMetric("fs_sessionSize", (double) size));
        } catch (FileNotFoundException e) {
            Logging.log(Logging.LogLevel.INFO, LogTags.DATA_CAPS, "No event directory found for session");
        }
        return size;
    }

    /**
     * Recursively deletes the provided file or directory with its contents
     *
     * @param fileOrDirectory File or directory to delete
     * @return Number of bytes deleted
     */
    private static long deleteRecursively(File fileOrDirectory) {
        // Children are removed before their parent, because File.delete() fails on a non-empty
        // directory. File.length() is 0 for a path that does not exist.
        long sum = 0;
        if (fileOrDirectory.exists() && fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles()) {
                if (child.isDirectory())
                    sum += deleteRecursively(child);
                // The length is read before the delete, because a deleted file reports 0.
                sum += child.length();
                child.delete();
            }

        sum += fileOrDirectory.length();
        fileOrDirectory.delete();
        return sum;
    }

    /**
     * Get size of directory.
     * @param directory Directory to measure
     * @return Size of directory in bytes
     */
    public static long getDirectorySize(File directory) {
        // Returns 0 when the path is not a directory or cannot be listed, since listFiles()
        // returns null then.
        long sum = 0;
        File[] files = directory.listFiles();
        if (files == null){
            return 0;
        } else {
            for (File child : files) {
                if (child.isDirectory())
                    sum += getDirectorySize(child);
                sum += child.length();
            }
        }
        return sum;
    }

    /**
     * Deletes, at any depth, every file whose name does not end in ".zip", and keeps directories
     * and zips. The suffix check is case sensitive, so "a.ZIP" is deleted. Returns the bytes
     * removed.
     */
    public static long deleteNonZipFiles(File directory){
        long sum = 0;
        File[] files = directory.listFiles();
        if (files == null){
            return 0;
        } else {
            for (File child : files) {
                if (child.isDirectory()) {
                    sum += deleteNonZipFiles(child);
                } else {
                    if (!child.getName().endsWith(".zip")){
                        sum += child.length();
                        child.delete();
                    }
                }
            }
        }
        return sum;
    }

    /**
     * readLine strips line terminators, so "a\nb" is returned as "ab". Returns null on any read
     * error, including a missing file.
     */
    public static String readFile(File file){
        BufferedReader bufferedReader = null;
        try{
            StringBuffer stringBuffer = new StringBuffer();

            bufferedReader =  new BufferedReader(new FileReader(file));

            String line;
            while((line = bufferedReader.readLine()) != null){
                stringBuffer.append(line);
            }

            return stringBuffer.toString();
        } catch (IOException e) {
            Logging.log(Logging.LogLevel.ERROR, LogTags.CAPTURE, e.getMessage(), e);
        } finally {
            // Closed in finally so that the reader is released on both the return path and the
            // error path.
            if (bufferedReader != null){
                try {
                    bufferedReader.close();
                } catch (Exception e){
                    Logging.log(Logging.LogLevel.ERROR, LogTags.CAPTURE, e.getMessage(), e);
                }
            }
        }

        return null;
    }
}
