/*
 * Shared relative path names plus a byte-to-megabyte factor. Each directory constant sits under
 * ROOT_SESSION_REPLAY_DIR, written out in full rather than built from it.
 */
package com.mitetia.sdk.cxReplay.data;

public interface FileSystemConstants {
    String ROOT_SESSION_REPLAY_DIR = "session_replay";
    String SESSION_JSON_DIR = "session_replay/session_json";
    String CAPTURE_DIR = "session_replay/captures";
    String EVENT_DIR = "session_replay/events";
    String CAPTURE_FILE = "captures.zip";
    String DIFF_FILE = "metadata.json";
    String USED_STORAGE_FILE = "storage_usage";
    String SUBMISSION_DIR = "session_replay/submission";

    /**
     * 1024 × 1024; dividing a byte count by it gives megabytes, for example 2097152 bytes gives
     * 2.0.
     */
    double BYTES_IN_MEGABYTE = 1048576.0;
}
