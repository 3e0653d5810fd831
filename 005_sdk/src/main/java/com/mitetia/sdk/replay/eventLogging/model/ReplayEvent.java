/*
 * Builds a replay analytics event that carries an event type plus the current session and
 * session-group ids, with chainable helpers for adding failure details. Construction always goes
 * through initialize, which runs the base event setup and then sets the type, the fixed app id and
 * both id entries, so every instance has those ids before any helper is called. Gson writes the
 * event type to JSON under "name", and the value written comes from each enum constant's
 * SerializedName.
 */
package com.mitetia.sdk.replay.eventLogging.model;

import com.mitetia.sdk.common.eventLogging.model.BaseEvent;
import com.mitetia.sdk.common.network.Callback;
import com.mitetia.sdk.replay.RecordingContext;
import com.mitetia.sdk.replay.session.SessionManager;
import com.google.gson.annotations.SerializedName;

public class ReplayEvent extends BaseEvent {
    // event properties
    public static final String keyReason = "fs_reason";
    /**
     * These are the key names under which the helpers below store values; keyReason above is
     * written both by addTransmitError and by addReason.
     */
    public static final String keyMessage = "fs_message";
    public static final String keyWillRetry = "fs_willRetry";
    public static final String keySessionId = "fs_sessionId";
    public static final String keyGlobalSessionId = "fs_globalSessionId";
    public static final String keyPrevState = "fs_previousState";
    public static final String keyNewState = "fs_newState";
    public static final String keyFreeSpace = "fs_freeSpace";
    public static final String keyFreeSpacePercentage = "fs_freeSpacePercentage";
    public static final String keyCellTransmissionAllowance = "fs_cellTransmissionAllowance";
    public static final String keyUsedSpace = "fs_usedSpace";
    public static final String keyUsedSpaceAllowance = "fs_usedSpaceAllowance";
    public static final String keyFreeSpaceAllowance = "fs_freeSpacePercentageMinimumAllowance";
    public static final String keySessionSize = "fs_sessionSize";
    public static final String keyTime = "fs_time";
    public static final String keyCaptureRate = "fs_captureRate";

    /**
     * These are fixed message and reason texts, and SESSION_MANAGER_NOT_INITIALIZED also serves as
     * the placeholder id when no session manager exists yet.
     */
    public static final String STORAGE_EXHAUSTED = "Storage exhausted";
    public static final String SUBMISSION_COMPLETE = "Submission complete";
    public static final String CREATED_DATA_PACKAGE = "Created data package";
    public static final String UNABLE_TO_SAVE_CAPTURE = "Unable to save capture";
    public static final String SESSION_MANAGER_NOT_INITIALIZED = "Session Manager not initialized";


    /**
     * Gson writes this field under "name", and because each enum constant has its own
     * SerializedName the value written is that annotation's text rather than the Java constant
     * name.
     */
    @SerializedName("name")
    private ReplayEventType eventType;


    /**
     * Both ids are read from the shared RecordingContext at construction time; if it has no
     * session manager yet, both become the "Session Manager not initialized" text instead of null,
     * so the event still carries both entries.
     */
    public ReplayEvent(ReplayEventType type) {
        String globalId = SESSION_MANAGER_NOT_INITIALIZED;
        String localId = SESSION_MANAGER_NOT_INITIALIZED;
        SessionManager sm = RecordingContext.instance().getSessionManager();
        if (sm != null) {
            globalId = sm.getSessionGroupId();
            localId = sm.getSessionId();
        }
        initialize(type, globalId, localId);
    }


    /**
     * Takes the ids as given and never consults RecordingContext, so it works whether or not a
     * session manager exists.
     */
    public ReplayEvent(ReplayEventType type, String groupId, String sessionId) {
        initialize(type, groupId, sessionId);
    }

    private void initialize(ReplayEventType type, String groupId, String sessionId) {
        super.initialize();

        eventType = type;
        // appId is inherited from BaseEvent and gets the same fixed value for every replay event.
        appId = "funrep";

        addData(keySessionId, sessionId);
        addData(keyGlobalSessionId, groupId);
    }


    /**
     * The error goes in under keyReason together with the retry flag; a later addReason call
     * writes to the same key.
     */
    public ReplayEvent addTransmitError(Callback.TransmitError error, boolean willRetry) {
        addProperty(keyReason, error);
        addProperty(keyWillRetry, willRetry);
        return this;
    }


    /**
     * A null message is skipped rather than stored, and the call then falls through to the
     * two-argument overload, so the reason and retry flag are added either way; for example,
     * (error, null, true) adds only keyReason and keyWillRetry.
     */
    public ReplayEvent addTransmitError(Callback.TransmitError error, String message, boolean willRetry) {
        if (message != null) {
            addData(keyMessage, message);
        }
        return addTransmitError(error, willRetry);
    }


    public ReplayEvent addReason(String reason) {
        addProperty(keyReason, reason);
        return this;
    }


    /**
     * Unlike the transmit-error overload, this does not check for null and passes the message
     * straight to addData.
     */
    public ReplayEvent addMessage(String message) {
        addData(keyMessage, message);
        return this;
    }


    @Override
    public ReplayEventType getEventType() {
        return eventType;
    }


    /**
     * Callers pick one constant per event, and that constant's SerializedName text is the event
     * name written to JSON.
     */
    public enum ReplayEventType {
        // data cap events
        @SerializedName("fs_blacklistError") fs_blacklistError,
        @SerializedName("fs_blacklistedSDK") fs_blacklistedSDK,
        @SerializedName("fs_blacklistedOS") fs_blacklistedOS,
        @SerializedName("fs_blacklistNegative") fs_blacklistNegative,
        @SerializedName("fs_stateTransition") fs_stateTransition,

        // session management events
        @SerializedName("fs_sessionStarted") fs_sessionStarted,
        @SerializedName("fs_sessionNotStarted") fs_sessionNotStarted,
        @SerializedName("fs_sessionCompleted") fs_sessionCompleted,
        @SerializedName("fs_sessionGroupCompleted") fs_sessionGroupCompleted,
        @SerializedName("fs_sessionDeleted") fs_sessionDeleted,

        // transmit events
        @SerializedName("fs_sessionMovieTransmissionStarted") fs_sessionMovieTransmissionStarted,
        @SerializedName("fs_sessionMovieTransmissionSuccess") fs_sessionMovieTransmissionSuccess,
        @SerializedName("fs_sessionMovieTransmissionFailed") fs_sessionMovieTransmissionFailed,
        @SerializedName("fs_sessionEventsTransmissionStarted") fs_sessionEventsTransmissionStarted,
        @SerializedName("fs_sessionEventsTransmissionSuccess") fs_sessionEventsTransmissionSuccess,
        @SerializedName("fs_sessionEventsTransmissionFailed") fs_sessionEventsTransmissionFailed,
        @SerializedName("fs_sessionEventsDeleted") fs_sessionEventsDeleted,
        @SerializedName("fs_sessionMovieDeleted") fs_sessionMovieDeleted,
        @SerializedName("fs_tempMovieDeleted") fs_tempMovieDeleted,
        /**
         * The Java constant name here differs from its serialized text, so code refers to it by
         * the constant name while the JSON carries the SerializedName value.
         */
        @SerializedName("fs_sessionTransmissionRetry") fs_sessionTranmissionRetry,

        // session diagnostics
        @SerializedName("fs_sessionCrash") fs_sessionCrash,
        @SerializedName("fs_sessionIncomplete") fs_sessionIncomplete,
        @SerializedName("fs_sessionTransmissionStarted") fs_sessionTransmissionStarted,
        @SerializedName("fs_sessionTransmissionSuccess") fs_sessionTransmissionSuccess,
        @SerializedName("fs_sessionTransmissionFailed") fs_sessionTransmissionFailed,
        @SerializedName("fs_feature") fs_feature,

        // miscellaneous
        @SerializedName("fs_setMaskingDebugEnabled") fs_setMaskingDebugEnabled,
        @SerializedName("fs_setCaptureRate") fs_setCaptureRate,
        @SerializedName("fs_resetCaptureRate") fs_resetCaptureRate,
        @SerializedName("fs_pauseCapture") fs_pauseCapture,
        @SerializedName("fs_pauseCaptureTime") fs_pauseCaptureTime,
        @SerializedName("fs_configUpdated") fs_configUpdated
    }
}
