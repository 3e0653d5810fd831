/*
 * Concrete event identified by an EventType enum, serialized by Gson under the key "name" with
 * each constant's annotated string rather than its Java name. The survey constructor tags the
 * event with a survey id property and, when a tracking context exists, the respondent id as data.
 * The key constants name the property and data entries these events carry.
 */
package com.mitetia.sdk.common.eventLogging.model;

import com.mitetia.sdk.cxMeasure.tracker.TrackingContext;
import com.google.gson.annotations.SerializedName;

public class Event extends BaseEvent
{
    public static final String keySurveyId = "fs_surveyId";
    public static final String keyRespondentId = "fs_respondentId";
    public static final String keyInPool = "fs_inPool";
    public static final String keyQuantity = "fs_quantity";

    /**
     * Gson writes this field as "name" in each event object of the payload.
     */
    @SerializedName("name")
    private EventType eventType;

    /**
     * Calls initialize first so every Event has the timestamp and id that equals and hashCode
     * require.
     */
    public Event(EventType eventType)
    {
        initialize();
        this.eventType = eventType;
    }

    /**
     * Without a tracking context the event still carries the survey id but no respondent id entry.
     */
    public Event(EventType eventType, String surveyId)
    {
        this(eventType);
        addProperty(keySurveyId, surveyId);
        TrackingContext trackingContext = TrackingContext.Instance();
        if( trackingContext != null ) {
            // Reads the respondent id from the tracking state at construction, so later changes to
            // that state do not alter this event.
            String respondentId = TrackingContext.Instance().getState().getRespondentId() ;
            addData(keyRespondentId, respondentId);
        }
    }

    @Override
    public EventType getEventType()
    {
        return eventType;
    }

    /**
     * Serialized names come from the annotations, so renaming a constant leaves the sent value
     * unchanged unless its annotation changes; toString still returns the Java name, which
     * invalidInJobQueue relies on for SDKStarted.
     */
    public enum EventType
    {
        /**
         * Only this type is refused in a background job through invalidInJobQueue.
         */
        @SerializedName("fs_sdkStarted") SDKStarted,
        @SerializedName("fs_inviteShown") InviteShown,
        @SerializedName("fs_inviteAccepted") InviteAccepted,
        @SerializedName("fs_inviteDeclined") InviteDeclined,
        @SerializedName("fs_inviteAbandoned") InviteAbandoned,
        @SerializedName("fs_invitePageShown") InvitePageShown,
        @SerializedName("fs_inviteRequested") InviteRequested,
        @SerializedName("fs_inviteMeasureNotFound") InviteMeasureNotFound,
        @SerializedName("fs_sessionStarted") SessionStarted,
        @SerializedName("fs_sessionClosed") SessionClosed,
        @SerializedName("fs_qualifierShown") QualifierShown,
        @SerializedName("fs_qualifierAccepted") QualifierAccepted,
        @SerializedName("fs_surveyShown") SurveyShown,
        @SerializedName("fs_surveyRequested") SurveyRequested,
        @SerializedName("fs_surveyFailedToShow") SurveyFailedToShow,
        @SerializedName("fs_surveyFailedToSubmit") SurveyFailedToSubmit,
        @SerializedName("fs_surveyAbandoned") SurveyAbandoned,
        @SerializedName("fs_surveyDestroyed") SurveyDestroyed,
        @SerializedName("fs_surveyCompleted") SurveyCompleted,
        @SerializedName("fs_surveyUploaded") SurveyUploaded,
        @SerializedName("fs_cancelShown") CancelShown,
        @SerializedName("fs_timer") Timer,
        @SerializedName("fs_purchase") Purchase,
        @SerializedName("fs_items") Items,
        @SerializedName("fs_currency") Currency,
        @SerializedName("fs_amount") Amount,
        @SerializedName("fs_eligibilityCheckRequested") EligibilityCheckRequested,
        @SerializedName("fs_eligibilityMet") EligibilityMet,
        @SerializedName("fs_eligibilityFailed") EligibilityFailed,
        @SerializedName("fs_userInSamplingPool") UserInSamplingPool,
        @SerializedName("fs_debug") Debug,
        @SerializedName("fs_unknownError") UnknownError,
        @SerializedName("fs_unhandledException") UnhandledException,
        @SerializedName("fs_handledException") HandledException,
        @SerializedName("fs_databaseOverflow") DatabaseOverflow,
        @SerializedName("fs_location") Location,

        /*
        * Begin Feedback Badge Event Types
         */

        @SerializedName("feedback_badge_shown")Feedback_badge_shown,
        @SerializedName("feedback_survey_shown") Feedback_survey_shown,
        @SerializedName("feedback_abandoned") Feedback_abandoned,
        @SerializedName("feedback_submitted") Feedback_submitted,
        @SerializedName("feedback_thankyou_shown") Feedback_thankyou_shown,
        @SerializedName("feedback_server_error") Feedback_server_error,
    }
}
