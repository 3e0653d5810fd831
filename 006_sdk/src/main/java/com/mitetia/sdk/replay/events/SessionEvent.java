package com.mitetia.sdk.replay.events;

import com.mitetia.sdk.common.ingestionEventLogging.model.Event;
import com.mitetia.sdk.common.network.Callback;
import com.mitetia.sdk.replay.ReplayController;
import com.mitetia.sdk.replay.session.SessionManager;
import com.google.gson.annotations.SerializedName;

/**
 * Events describing the lifecycle of a replay session.
 */
public class SessionEvent extends Event {

    @SerializedName("name")
    private SessionEventType type;

    /**
     * Constructor used to create a session event. 
     * @param type Event type
     */
    public SessionEvent(final SessionEventType type){
        // Placeholder ids are used when there is no session manager, so the event still carries
        // both id keys.
        String fsGlobalSessionId = "Session Manager not initialized";
        String fsSessionId = "Session Manager not initialized";

        // Ids are read when the event is built, so they reflect the session current at that
        // moment.
        SessionManager manager = ReplayController.getInstance().getSessionManager();
        if (manager != null) {
            fsGlobalSessionId = manager.getGlobalSessionId();
            fsSessionId = manager.getSessionId();
        }

        configure(type, fsGlobalSessionId, fsSessionId);
    }

    /**
     * Constructor used to create a session event with a specific globalSessionId
     * and a sessionId.
     * @param type Event type
     * @param fsGlobalSessionId Session id for the group of sessions
     * @param fsSessionId Session id for this session
     */
    public SessionEvent(final SessionEventType type, final String fsGlobalSessionId, final String fsSessionId) {
        configure(type, fsGlobalSessionId, fsSessionId);
    }

    /**
     * Internal init function
     * @param type The type of event to configure
     * @param fsGlobalSessionId Group Session ID
     * @param fsSessionId Session ID
     */
    private void configure(final SessionEventType type, final String fsGlobalSessionId, final String fsSessionId) {

        // Base setup runs first, before the type, app id and data are set.
        super.initialize();

        this.type = type;
        // Every session event, from either constructor, is tagged with this app id.
        this.appId = "funrep";

        // Both ids are always added, even when a caller passes null.
        putData("fs_sessionId", fsSessionId);
        putData("fs_globalSessionId", fsGlobalSessionId);
    }

    /**
     * Helper function that allows failure details to be added to it
     * @param reason report transmit failure reason
     * @param willRetry If true, represents that the transmit will be re-attempted
     */
    public SessionEvent withFailure(Callback.TransmitError reason, boolean willRetry) {
        // The reason and retry flag go in as properties, separate from the data entries added
        // above.
        putProperty("fs_reason", reason);
        putProperty("fs_willRetry", willRetry);

        return this;
    }

    /**
     * Helper function that allows failure details to be addded to it, with additional details for the server
     * @param error the error type.
     * @param errorMessage the message to be logged for diagnostics on the server side. If null, no message is logged.
     * @param willRetry Whether or not an automatic retry is going to occur
     * @return The event.
     */
    public SessionEvent withFailureMessage(Callback.TransmitError error, String errorMessage, boolean willRetry){
        // A null message leaves fs_message out entirely instead of adding a null entry.
        if (errorMessage != null){
            putData("fs_message", errorMessage);
        }
        // The message is added first, then the reason and retry flag, and the same event is
        // returned for chaining.
        return withFailure(error, willRetry);
    }

    /**
     * Sets fs_reason to free text rather than a TransmitError, and returns this event for
     * chaining.
     */
    public SessionEvent withReason(String reason) {
        putProperty("fs_reason", reason);

        return this;
    }

    public SessionEventType getType() {
        return this.type;
    }

    /**
     * Returns the same SessionEventType as getType(), typed as Object.
     */
    public Object getEventName(){
        return this.getType();
    }

    public enum SessionEventType {
        @SerializedName("fs_blacklistError") fs_blacklistError,
        @SerializedName("fs_blacklistedSDK") fs_blacklistedSDK,
        @SerializedName("fs_blacklistedOS") fs_blacklistedOS,
        @SerializedName("fs_blacklistNegative") fs_blacklistNegative,
        @SerializedName("fs_stateTransition") fs_stateTransition,
        @SerializedName("fs_sessionStarted") fs_sessionStarted,
        @SerializedName("fs_sessionNotStarted") fs_sessionNotStarted,
        @SerializedName("fs_sessionCompleted") fs_sessionCompleted,
        @SerializedName("fs_sessionGroupCompleted") fs_sessionGroupCompleted,

        @SerializedName("fs_sessionDeleted") fs_sessionDeleted,

        @SerializedName("fs_sessionMovieTransmissionStarted") fs_sessionMovieTransmissionStarted,
        @SerializedName("fs_sessionMovieTransmissionSuccess") fs_sessionMovieTransmissionSuccess,
        @SerializedName("fs_sessionMovieTransmissionFailed") fs_sessionMovieTransmissionFailed,


        @SerializedName("fs_sessionEventsTransmissionStarted") fs_sessionEventsTransmissionStarted,
        @SerializedName("fs_sessionEventsTransmissionSuccess") fs_sessionEventsTransmissionSuccess,
        @SerializedName("fs_sessionEventsTransmissionFailed") fs_sessionEventsTransmissionFailed,
        @SerializedName("fs_sessionEventsDeleted") fs_sessionEventsDeleted,

        @SerializedName("fs_sessionMovieDeleted") fs_sessionMovieDeleted,
        @SerializedName("fs_tempMovieDeleted") fs_tempMovieDeleted,

        @SerializedName("fs_sessionTransmissionRetry") fs_sessionTranmissionRetry,

        @SerializedName("fs_sessionCrash") fs_sessionCrash,
        @SerializedName("fs_sessionIncomplete") fs_sessionIncomplete,
        @SerializedName("fs_sessionTransmissionStarted") fs_sessionTransmissionStarted,

        @SerializedName("fs_sessionTransmissionSuccess") fs_sessionTransmissionSuccess,
        @SerializedName("fs_sessionTransmissionFailed") fs_sessionTransmissionFailed,

        @SerializedName("fs_feature") fs_feature,

        @SerializedName("fs_setMaskingDebugEnabled") fs_setMaskingDebugEnabled,
        @SerializedName("fs_setCaptureRate") fs_setCaptureRate,
        @SerializedName("fs_resetCaptureRate") fs_resetCaptureRate,
        @SerializedName("fs_pauseCapture") fs_pauseCapture,
        @SerializedName("fs_pauseCaptureTime") fs_pauseCaptureTime,
        @SerializedName("fs_configUpdated") fs_configUpdated
    }

}
