/*
 * An SDK lifecycle or analytics event identified by an EventType constant, which Gson writes under
 * "name" using the constant's @SerializedName value. The constructor runs BaseEvent.initialize()
 * for the timestamp, id and session entry, then sets the event type and the appId literal. The
 * public String constants are key names and message texts; this class itself does not read them.
 */
package com.mitetia.sdk.common.payload;

import com.google.gson.annotations.SerializedName;

public class SdkEvent extends BaseEvent {

    public static final String SURVEY_ID = "fs_surveyId";
    public static final String RESPONDENT_ID = "fs_respondentId";
    public static final String IN_POOL = "fs_inPool";
    public static final String QUANTITY = "fs_quantity";
    public static final String NOTIFICATION_TYPE = "fs_notificationType";
    public static final String MEASURE_COUNT = "fs_measureCount";
    public static final String NOTIFICATION_PERMISSION = "fs_notificationPermission";
    public static final String REASON = "fs_reason";
    public static final String CONFIGURATION_METHOD = "fs_configurationMethod";
    public static final String MODE = "fs_mode";
    public static final String CUSTOM_COLOR_PRESENT = "fs_customColorPresent";
    public static final String CUSTOM_LOGO_PRESENT = "fs_customLogoPresent";
    public static final String CUSTOM_BANNER_PRESENT = "fs_customBannerPresent";
    /**
     * Plain message texts, unlike the key constants above, which carry the fs_ prefix.
     */
    public static final String OS_VERSION_NOT_SUPPORTED_MESSAGE = "OS version not supported";
    public static final String INVALID_CONFIGURATION_MESSAGE = "Invalid configuration";
    public static final String REMOTE_CONFIG_ERROR_MESSAGE = "Couldn't retrieve remote config";
    public static final String FEEDBACK_ID = "fs_feedbackId";
    public static final String NO_NETWORK_MESSAGE = "No network";
    public static final String USER_ABORTED_MESSAGE = "User aborted";
    public static final String SDK_RESTARTED_MESSAGE = "SDK restarted";
    public static final String SERVER_ERROR_CODE_PREFIX = "Server error code: ";
    public static final String DISABLED_MESSAGE = "Disabled";
    public static final String PRIVACY_POLICY_CLICKED_MESSAGE = "Privacy policy clicked";
    public static final String SMS_DISCLOSURES_CLICKED_MESSAGE = "Sms disclosures clicked";
    public static final String HYPERLINK_CLICKED_MESSAGE = "Hyperlink clicked";
    public static final String INVALID_PATH_MESSAGE = "Invalid path";

    @SerializedName("name")
    private EventType eventType;

    /**
     * The type is set after initialize(). A null event is stored as is, and isSdkStarted() would
     * then throw NullPointerException on toString().
     */
    public SdkEvent(EventType event) {
        initialize();
        this.eventType = event;
        this.appId = "funcxm";
    }

    public EventType getEventType() {
        return eventType;
    }

    /**
     * Returns the enum itself rather than a string, which is why BaseEvent.isSdkStarted() compares
     * toString() results.
     */
    @Override
    public Object getEventName() {
        return getEventType();
    }

    @SuppressWarnings("unused")
    public enum EventType {
        /**
         * The only constant BaseEvent.isSdkStarted() checks for.
         */
        @SerializedName("fs_sdkStarted")
        SDKStarted,
        @SerializedName("fs_sdkNotStarted")
        SDKNotStarted,
        @SerializedName("fs_inviteShown")
        InviteShown,
        @SerializedName("fs_inviteAccepted")
        InviteAccepted,
        @SerializedName("fs_inviteDeclined")
        InviteDeclined,
        @SerializedName("fs_inviteAbandoned")
        InviteAbandoned,
        @SerializedName("fs_invitePageShown")
        InvitePageShown,
        @SerializedName("fs_inviteRequested")
        InviteRequested,
        @SerializedName("fs_inviteMeasureNotFound")
        InviteMeasureNotFound,
        @SerializedName("fs_sessionStarted")
        SessionStarted,
        @SerializedName("fs_sessionClosed")
        SessionClosed,
        @SerializedName("fs_qualifierShown")
        QualifierShown,
        @SerializedName("fs_qualifierAccepted")
        QualifierAccepted,
        @SerializedName("fs_surveyShown")
        SurveyShown,
        @SerializedName("fs_showSurveyForLocalNotification")
        NotificationSurveyShown,
        @SerializedName("fs_surveyRequested")
        SurveyRequested,
        @SerializedName("fs_surveyFailedToShow")
        SurveyFailedToShow,
        @SerializedName("fs_surveyFailedToSubmit")
        SurveyFailedToSubmit,
        @SerializedName("fs_surveyAbandoned")
        SurveyAbandoned,
        @SerializedName("fs_surveyDestroyed")
        SurveyDestroyed,
        @SerializedName("fs_inviteDestroyed")
        InviteDestroyed,
        @SerializedName("fs_surveyCompleted")
        SurveyCompleted,
        @SerializedName("fs_surveyUploaded")
        SurveyUploaded,
        @SerializedName("fs_cancelShown")
        CancelShown,
        @SerializedName("fs_timer")
        Timer,
        @SerializedName("fs_purchase")
        Purchase,
        @SerializedName("fs_items")
        Items,
        @SerializedName("fs_currency")
        Currency,
        @SerializedName("fs_amount")
        Amount,
        @SerializedName("fs_eligibilityCheckRequested")
        EligibilityCheckRequested,
        @SerializedName("fs_eligibilityMet")
        EligibilityMet,
        @SerializedName("fs_eligibilityFailed")
        EligibilityFailed,
        @SerializedName("fs_eligibilityFailedWithNetworkError")
        EligibilityFailedWithNetworkError,
        @SerializedName("fs_userInSamplingPool")
        UserInSamplingPool,
        @SerializedName("fs_debug")
        Debug,
        @SerializedName("fs_unknownError")
        UnknownError,
        @SerializedName("fs_unhandledException")
        UnhandledException,
        @SerializedName("fs_handledException")
        HandledException,
        @SerializedName("fs_databaseOverflow")
        DatabaseOverflow,
        @SerializedName("fs_location")
        Location,
        /**
         * These feedback constants use serialized names without the fs_ prefix.
         */
        @SerializedName("feedback_badge_shown")
        Feedback_badge_shown,
        @SerializedName("feedback_survey_shown")
        Feedback_survey_shown,
        @SerializedName("feedback_abandoned")
        Feedback_abandoned,
        @SerializedName("feedback_submitted")
        Feedback_submitted,
        @SerializedName("feedback_thankyou_shown")
        Feedback_thankyou_shown,
        @SerializedName("feedback_server_error")
        Feedback_server_error,
        @SerializedName("fs_feature")
        Feature,
        @SerializedName("fs_configUpdated")
        ConfigUpdated,
        @SerializedName("fs_forceShowInviteForSurveyID")
        ForceShowInvite,
        @SerializedName("fs_forceShowSurveyForSurveyID")
        ForceShowSurvey,
        @SerializedName("fs_setContactDetails")
        SetContactDetails,
        @SerializedName("fs_setSkipPoolingCheck")
        SkipPoolingCheck,
        @SerializedName("fs_setInviteHandler")
        SetCustomInvite,
        @SerializedName("fs_setInviteDelegate")
        SetInviteListener,
        @SerializedName("fs_customInviteAccepted")
        CustomInviteAccepted,
        @SerializedName("fs_customInviteAcceptedWithContactDetails")
        CustomInviteAcceptedWithContact,
        @SerializedName("fs_customInviteDeclined")
        CustomInviteDeclined,
        @SerializedName("fs_trackerReset")
        TrackerReset,
        @SerializedName("fs_trackerError")
        TrackerError,
        @SerializedName("fs_customCPPSetFromArray")
        CustomCPPSetFromArray,
        @SerializedName("fs_customCPPAppended")
        CustomCPPAppended,
        @SerializedName("fs_inviteStyle")
        InviteStyle,
        @SerializedName("fs_contactTypeSelected")
        ContactTypeSelected,
        @SerializedName("fs_invalidContactEntered")
        InvalidContactEntered,
        /**
         * FeedbackSurveyShown, FeedbackSurveyAbandoned and FeedbackSurveySubmitted serialize to
         * the same strings as Feedback_survey_shown, Feedback_abandoned and Feedback_submitted
         * above, so in the payload each pair looks identical.
         */
        @SerializedName("feedback_initiated")
        FeedbackSurveyInitiated,
        @SerializedName("feedback_survey_shown")
        FeedbackSurveyShown,
        @SerializedName("feedback_not_presented")
        FeedbackSurveyNotPresented,
        @SerializedName("feedback_abandoned")
        FeedbackSurveyAbandoned,
        @SerializedName("feedback_submitted")
        FeedbackSurveySubmitted,
        @SerializedName("fs_externalLinkOpened")
        ExternalLinkOpened,
        @SerializedName("fs_startWithCachedConfig")
        StartWithCachedConfig,
        @SerializedName("fs_startWithRemoteConfig")
        StartWithRemoteConfig,
        /**
         * Java allows the trailing comma before the closing brace of an enum; it adds no constant.
         */
        @SerializedName("fs_startWithRemoteConfigFailure")
        StartWithRemoteConfigFailure,
    }

}
