/*
 * Builds a diagnostic event for session recording, tagged with a type that Gson serializes under
 * "name" and with the session and session group ids. The string constants are the keys and fixed
 * message texts that callers attach. The builder-style methods store values through addProperty or
 * addData from BaseEvent and return the same instance, so calls can chain. The one-argument
 * constructor reads both ids from the RecordingContext singleton, so its session manager must
 * exist before that constructor is used.
 */
package com.mitetia.sdk.cxReplay.eventLogging.model;

import com.mitetia.sdk.common.eventLogging.model.BaseEvent;
import com.mitetia.sdk.common.network.Callback;
import com.mitetia.sdk.cxReplay.RecordingContext;
import com.google.gson.annotations.SerializedName;

public class ReplayEvent extends BaseEvent {
    public static final String keyReason = "sr_reason";
    public static final String keyMessage = "sr_message";
    public static final String keyWillRetry = "sr_willRetry";
    public static final String keySessionId = "sr_sessionId";
    public static final String keyGlobalSessionId = "sr_globalSessionId";
    public static final String keyPrevState = "sr_previousState";
    public static final String keyNewState = "sr_newState";
    public static final String keyFreeSpace = "sr_freeSpace";
    public static final String keyFreeSpacePercentage = "sr_freeSpacePercentage";
    public static final String keyUsedSpace = "sr_usedSpace";
    public static final String keyUsedSpaceAllowance = "sr_usedSpaceAllowance";
    public static final String keyFreeSpaceAllowance = "sr_freeSpaceAllowance";
    public static final String keySessionSize = "sr_sessionSize";

    public static final String STORAGE_EXHAUSTED = "Storage exhausted";
    public static final String SUBMISSION_COMPLETE = "Submission complete";
    public static final String CREATED_DATA_PACKAGE = "Created data package";
    public static final String UNABLE_TO_SAVE_CAPTURE = "Unable to save capture";

    /**
     * Serialized as "name", so the event type is what identifies the record in JSON output.
     */
    @SerializedName("name")
    private ReplayEventType eventType;

    public enum ReplayEventType {
        @SerializedName("sr_blacklistError") sr_blacklistError,
        @SerializedName("sr_blacklistedSDK") sr_blacklistedSDK,
        @SerializedName("sr_blacklistedOS") sr_blacklistedOS,
        @SerializedName("sr_blacklistNegative") sr_blacklistNegative,
        @SerializedName("sr_stateTransition") sr_stateTransition,
        @SerializedName("sr_sessionStarted") sr_sessionStarted,
        @SerializedName(value = "sr_sessionNotStarted") sr_sessionNotStarted,
        @SerializedName(value = "sr_sessionCompleted") sr_sessionCompleted,
        @SerializedName(value = "sr_sessionGroupCompleted") sr_sessionGroupCompleted,
        @SerializedName(value = "sr_sessionDeleted") sr_sessionDeleted,
        @SerializedName(value = "sr_sessionMovieTransmissionStarted") sr_sessionMovieTransmissionStarted,
        @SerializedName(value = "sr_sessionMovieTransmissionSuccess") sr_sessionMovieTransmissionSuccess,
        @SerializedName(value = "sr_sessionMovieTransmissionFailed") sr_sessionMovieTransmissionFailed,
        @SerializedName(value = "sr_sessionEventsTransmissionStarted") sr_sessionEventsTransmissionStarted,
        @SerializedName(value = "sr_sessionEventsTransmissionSuccess") sr_sessionEventsTransmissionSuccess,
        @SerializedName(value = "sr_sessionEventsTransmissionFailed") sr_sessionEventsTransmissionFailed,
        @SerializedName(value = "sr_sessionEventsDeleted") sr_sessionEventsDeleted,
        @SerializedName(value = "sr_sessionMovieDeleted") sr_sessionMovieDeleted,
        @SerializedName(value = "sr_tempMovieDeleted") sr_tempMovieDeleted,
        @SerializedName(value = "sr_sessionTransmissionRetry") sr_sessionTranmissionRetry,
        @SerializedName(value = "sr_sessionCrash") sr_sessionCrash,
        @SerializedName(value = "sr_sessionIncomplete") sr_sessionIncomplete,
        @SerializedName(value = "sr_sessionTransmissionStarted") sr_sessionTransmissionStarted,
        @SerializedName(value = "sr_sessionTransmissionSuccess") sr_sessionTransmissionSuccess,
        @SerializedName(value = "sr_sessionTransmissionFailed") sr_sessionTransmissionFailed,

    }

    /**
     * Delegates to the three-argument constructor with the group id and session id that are
     * current at construction time; later session changes do not affect this event.
     */
    public ReplayEvent(ReplayEventType eventType){
        this(
                eventType,
                RecordingContext.instance().getSessionManager().getSessionGroupId(),
                RecordingContext.instance().getSessionManager().getSessionId()
        );
    }

    /**
     * initialize() from BaseEvent runs before the event type and the two id entries are set.
     */
    public ReplayEvent(ReplayEventType eventType, String globalSessionId, String sessionId) {
        initialize();
        this.eventType = eventType;
        addData(keySessionId, sessionId);
        addData(keyGlobalSessionId, globalSessionId);
    }

    /**
     * Records the error under keyReason and the retry flag under keyWillRetry as properties rather
     * than data, then returns this for chaining.
     */
    public ReplayEvent addTransmitError(Callback.TransmitError error, boolean willRetry) {
        this.addProperty(keyReason, error);
        this.addProperty(keyWillRetry, willRetry);
        return this;
    }

    /**
     * A null message is skipped, so no keyMessage entry is added; the other overload then writes
     * the error and the retry flag. For example, (err, null, true) stores only sr_reason and
     * sr_willRetry.
     */
    public ReplayEvent addTransmitError(Callback.TransmitError error, String message, boolean willRetry) {
        if (message != null) {
            this.addData(keyMessage, message);
        }
        this.addTransmitError(error, willRetry);
        return this;
    }

    /**
     * Stores the reason as a property under keyReason, the same key addTransmitError uses, so
     * calling both writes to one key.
     */
    public ReplayEvent addReason(String reason){
        addProperty(keyReason, reason);
        return this;
    }

    /**
     * Unlike the three-argument addTransmitError, this passes the message to addData even when it
     * is null.
     */
    public ReplayEvent addMessage(String message){
        addData(keyMessage, message);
        return this;
    }

    /**
     * Returns the type given at construction, because nothing in this class reassigns it.
     */
    @Override
    public ReplayEventType getEventType() {
        return eventType;
    }
}
