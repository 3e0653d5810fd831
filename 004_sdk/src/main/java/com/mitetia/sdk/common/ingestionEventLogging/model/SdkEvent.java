/*
 * Event whose name is one EventType constant. Gson writes that constant under "name" using its
 * @SerializedName string, so SurveyShown becomes "fs_surveyShown". The constructor runs
 * initialize, then stores the type and the fixed appId literal. The static constants include
 * property or data keys and fixed reason text values. Callers pass them to the builder methods
 * inherited from Event; this class never uses them.
 */
package com.mitetia.sdk.common.ingestionEventLogging.model;

import com.google.gson.annotations.SerializedName;

public class SdkEvent extends Event {

    /**
     * Serialized under the JSON key "name"; Event.isSdkStarted reads it back through getEventName.
     */
    @SerializedName("name")
    private EventType eventType;

    /**
     * Serialized names don't always follow the constant identifiers. For example,
     * NotificationSurveyShown becomes fs_showSurveyForLocalNotification, ForceShowInvite becomes
     * fs_forceShowInviteForSurveyID and SetCustomInvite becomes fs_setInviteHandler. Code that
     * compares toString() or name() sees the identifier, not the serialized string.
     */
    public enum EventType {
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
         * Feedback_survey_shown, Feedback_abandoned and Feedback_submitted share serialized names
         * with FeedbackSurveyShown, FeedbackSurveyAbandoned and FeedbackSurveySubmitted below.
         * Each pair produces identical JSON, so the output alone cannot tell them apart.
         */
        @SerializedName("fs_feedback_badge_shown")
        Feedback_badge_shown,
        @SerializedName("fs_feedback_survey_shown")
        Feedback_survey_shown,
        @SerializedName("fs_feedback_abandoned")
        Feedback_abandoned,
        @SerializedName("fs_feedback_submitted")
        Feedback_submitted,
        @SerializedName("fs_feedback_thankyou_shown")
        Feedback_thankyou_shown,
        @SerializedName("fs_feedback_server_error")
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
        @SerializedName("fs_feedback_initiated")
        FeedbackSurveyInitiated,
        @SerializedName("fs_feedback_survey_shown")
        FeedbackSurveyShown,
        @SerializedName("fs_feedback_not_presented")
        FeedbackSurveyNotPresented,
        @SerializedName("fs_feedback_abandoned")
        FeedbackSurveyAbandoned,
        @SerializedName("fs_feedback_submitted")
        FeedbackSurveySubmitted,
        @SerializedName("fs_externalLinkOpened")
        ExternalLinkOpened,
        @SerializedName("fs_startWithCachedConfig")
        StartWithCachedConfig,
        @SerializedName("fs_startWithRemoteConfig")
        StartWithRemoteConfig,
        @SerializedName("fs_startWithRemoteConfigFailure")
        StartWithRemoteConfigFailure,
        @SerializedName("fs_approachingDiskSpaceLimit")
        ApproachingDiskSpaceLimit,
        @SerializedName("fs_removedIndecipherableEvents")
        RemovedIndecipherableEvents,
        @SerializedName("fs_databaseTableCleared")
        DatabaseTableCleared,
        @SerializedName("fs_storageExhausted")
        StorageExhausted,
        /**
         * Unlike the other constants, this identifier starts in lower case, so a comparison
         * against its name() must use that exact spelling.
         */
        @SerializedName("fs_forbiddenKeyboardDetected")
        forbiddenKeyboardDetected
    }

    /**
     * initialize runs before the type is stored. A null eventType makes isSdkStarted throw,
     * because it calls toString on the result of getEventName.
     */
    public SdkEvent(EventType eventType) {
        initialize();
        this.eventType = eventType;
        appId = "YOUR_APP_ID";
    }

    // Special property keys
    public static final String SURVEY_ID_KEY = "fs_surveyId";
    /**
     * These keys follow the same fs_ prefix scheme as the keys in EventFieldNames.
     */
    public static final String RESPONDENT_ID_KEY = "fs_respondentId";
    public static final String IN_POOL_KEY = "fs_inPool";
    public static final String QUANTITY_KEY = "fs_quantity";
    public static final String COUNT_KEY = "fs_count";
    public static final String NOTIFICATION_TYPE_KEY = "fs_notificationType";
    public static final String MEASURE_COUNT_KEY = "fs_measureCount";
    public static final String NOTIFICATION_PERMISSION_KEY = "fs_notificationPermission";
    public static final String REASON_KEY = "fs_reason";
    public static final String CONFIGURATION_METHOD_KEY = "fs_configurationMethod";
    public static final String MODE_KEY = "fs_mode";
    public static final String CUSTOM_COLOR_PRESENT_KEY = "fs_customColorPresent";
    public static final String CUSTOM_LOGO_PRESENT_KEY = "fs_customLogoPresent";
    public static final String CUSTOM_BANNER_PRESENT_KEY = "fs_customBannerPresent";

    /**
     * These are fixed human-readable values, unlike the fs_ keys above. FEEDBACK_ID_KEY sits among
     * them but is a key.
     */
    public static final String OS_VERSION_NOT_SUPPORTED = "OS version not supported";
    public static final String INVALID_CONFIGURATION = "Invalid configuration";
    public static final String CONFIG_RETRIEVAL_FAILED = "Couldn't retrieve remote config";
    public static final String FEEDBACK_ID_KEY = "fs_feedbackId";
    public static final String NO_NETWORK = "No network";
    public static final String USER_ABORTED = "User aborted";
    public static final String SDK_RESTARTED = "SDK restarted";
    /**
     * Ends with a colon and a space, so appending a code such as 503 gives "Server error code:
     * 503".
     */
    public static final String SERVER_ERROR_CODE_PREFIX = "Server error code: ";
    public static final String DISABLED = "Disabled";
    public static final String PRIVACY_POLICY_CLICKED = "Privacy policy clicked";
    public static final String SMS_DISCLOSURES_CLICKED = "Sms disclosures clicked";
    public static final String HYPERLINK_CLICKED = "Hyperlink clicked";
    public static final String INVALID_PATH = "Invalid path";
    public static final String FORBIDDEN_KEYBOARD = "Forbidden keyboard";

    /**
     * Covariant return of the enum itself. Event.isSdkStarted calls toString on it, which gives
     * the constant identifier.
     */
    @Override public EventType getEventName() {
        return eventType;
    }
}
