/*
 * Concrete event with a type from EventType, which Gson writes under "name" using each constant's
 * annotated string. The one-argument constructor runs BaseEvent.initialize and fixes appId. The
 * two-argument constructor also adds a survey id property and, when a tracking context provider is
 * available, the current respondent id as data. The static key and value strings name entries that
 * callers attach to these events.
 */
package com.mitetia.sdk.common.eventLogging.model;

import com.mitetia.sdk.common.provider.ServiceProviderFactory;
import com.mitetia.sdk.common.provider.TrackingContextServiceProvider;
import com.google.gson.annotations.SerializedName;

public class Event extends BaseEvent {
    /**
     * keySurveyId is added here as a property and keyRespondentId as a data entry; the other keys
     * are left to callers.
     */
    public static final String keySurveyId = "fs_surveyId";
    public static final String keyRespondentId = "fs_respondentId";
    public static final String keyInPool = "fs_inPool";
    public static final String keyQuantity = "fs_quantity";
    public static final String keyNotificationType = "fs_notificationType";
    public static final String keyNumMeasures = "fs_measureCount";
    public static final String keyNotificationPermission = "fs_notificationPermission";
    public static final String keyReason = "fs_reason";
    public static final String keyConfigurationMethod = "fs_configurationMethod";
    public static final String keyMode = "fs_mode";
    public static final String keyCustomColorPresent = "fs_customColorPresent";
    public static final String keyCustomLogoPresent = "fs_customLogoPresent";
    public static final String keyCustomBannerPresent = "fs_customBannerPresent";
    /**
     * Fixed string values for callers to attach under the keys above.
     */
    public static final String reasonOSLevel = "OS version not supported";
    public static final String reasonConfigError = "Invalid configuration";
    public static final String valueJson = "JSON";
    public static final String valueFile = "File";
    public static final String valueDefault = "Default";
    /**
     * Gson writes each constant as its SerializedName string, so renaming a constant leaves the
     * payload unchanged but editing an annotation changes what is sent;
     * BaseEvent.invalidInJobQueue compares Java names instead.
     */
    public enum EventType {
        /**
         * SDKStarted is the type that EventLogger.logEvent skips when the SERVICE_NAME system
         * property is set.
         */
        @SerializedName("fs_sdkStarted") SDKStarted,
        @SerializedName("fs_sdkNotStarted") SDKNotStarted,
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
        /**
         * Serialized names do not always follow the constant names, e.g. NotificationSurveyShown
         * is sent as fs_showSurveyForLocalNotification and SetInviteListener as
         * fs_setInviteDelegate.
         */
        @SerializedName("fs_showSurveyForLocalNotification") NotificationSurveyShown,
        @SerializedName("fs_surveyRequested") SurveyRequested,
        @SerializedName("fs_surveyFailedToShow") SurveyFailedToShow,
        @SerializedName("fs_surveyFailedToSubmit") SurveyFailedToSubmit,
        @SerializedName("fs_surveyAbandoned") SurveyAbandoned,
        @SerializedName("fs_surveyDestroyed") SurveyDestroyed,
        @SerializedName("fs_inviteDestroyed") InviteDestroyed,
        @SerializedName("fs_surveyCompleted") SurveyCompleted,
        @SerializedName("fs_surveyUploaded") SurveyUploaded,
        @SerializedName ("fs_cancelShown") CancelShown,
        @SerializedName("fs_timer") Timer,
        @SerializedName("fs_purchase") Purchase,
        @SerializedName("fs_items") Items,
        @SerializedName("fs_currency") Currency,
        @SerializedName("fs_amount") Amount,
        @SerializedName("fs_eligibilityCheckRequested") EligibilityCheckRequested,
        @SerializedName("fs_eligibilityMet") EligibilityMet,
        @SerializedName("fs_eligibilityFailed") EligibilityFailed,
        @SerializedName("fs_eligibilityFailedWithNetworkError") EligibilityFailedWithNetworkError,
        @SerializedName("fs_userInSamplingPool") UserInSamplingPool,
        @SerializedName("fs_debug") Debug,
        @SerializedName("fs_unknownError") UnknownError,
        @SerializedName("fs_unhandledException") UnhandledException,
        @SerializedName("fs_handledException") HandledException,
        @SerializedName("fs_databaseOverflow") DatabaseOverflow,
        @SerializedName("fs_location") Location,
        /**
         * The feedback constants are sent with a feedback_ prefix instead of fs_.
         */
        @SerializedName("feedback_badge_shown") Feedback_badge_shown,
        @SerializedName("feedback_survey_shown") Feedback_survey_shown,
        @SerializedName("feedback_abandoned") Feedback_abandoned,
        @SerializedName("feedback_submitted") Feedback_submitted,
        @SerializedName("feedback_thankyou_shown") Feedback_thankyou_shown,
        @SerializedName("feedback_server_error") Feedback_server_error,
        @SerializedName("fs_feature") Feature,
        @SerializedName("fs_configUpdated") ConfigUpdated,
        @SerializedName("fs_forceShowInviteForSurveyID") ForceShowInvite,
        @SerializedName("fs_forceShowSurveyForSurveyID") ForceShowSurvey,
        @SerializedName("fs_setContactDetails") SetContactDetails,
        @SerializedName("fs_setSkipPoolingCheck") SkipPoolingCheck,
        @SerializedName("fs_setInviteHandler") SetCustomInvite,
        @SerializedName("fs_setInviteDelegate") SetInviteListener,
        @SerializedName("fs_customInviteAccepted") CustomInviteAccepted,
        @SerializedName("fs_customInviteAcceptedWithContactDetails") CustomInviteAcceptedWithContact,
        @SerializedName("fs_customInviteDeclined") CustomInviteDeclined,
        @SerializedName("fs_trackerReset") TrackerReset,
        @SerializedName("fs_trackerError") TrackerError,
        @SerializedName("fs_customCPPSetFromArray") CustomCPPSetFromArray,
        @SerializedName("fs_customCPPAppended") CustomCPPAppended,
        @SerializedName("fs_inviteStyle") InviteStyle,
        @SerializedName("fs_contactTypeSelected") ContactTypeSelected,
        @SerializedName("fs_invalidContactEntered") InvalidContactEntered

    }

    /**
     * Sent as "name" in the JSON; BaseEvent equality and hashing ignore it.
     */
    @SerializedName("name")
    private EventType eventType;

    /**
     * this(eventType) runs first and initializes the event, so timestamp, id and session id are
     * set before the survey and respondent ids are added.
     */
    public Event(EventType eventType, String surveyId) {
        this(eventType);
        addProperty(keySurveyId, surveyId);
        TrackingContextServiceProvider trackingContextServiceProvider = ServiceProviderFactory
                .getTrackingContextServiceProvider();

        if(trackingContextServiceProvider != null)
            addData(keyRespondentId, trackingContextServiceProvider.getCurrentStateRespondentId());
    }

    /**
     * initialize runs before the type is assigned and sets timestamp, id, timezone and session id;
     * appId is the same fixed string for every Event.
     */
    public Event(EventType eventType){
        super();
        initialize();
        this.eventType = eventType;
        appId = "funcxm";
    }

    /**
     * The return type narrows BaseEvent's Object to EventType, so callers get the enum without a
     * cast.
     */
    @Override
    public EventType getEventType() {return eventType;}

}
