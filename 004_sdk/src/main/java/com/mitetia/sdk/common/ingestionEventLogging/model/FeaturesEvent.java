/*
 * Event that reports feature settings under the fixed name fs_features. Each putFeature overload
 * stores its value by type, using the FeatureKey's name as the key: Integer goes into metrics as a
 * double, while String and Boolean go into properties. Each overload casts the result of the base
 * builder back to FeaturesEvent so chaining keeps the subclass type.
 */
package com.mitetia.sdk.common.ingestionEventLogging.model;

import com.google.gson.annotations.SerializedName;

public class FeaturesEvent extends Event {

    /**
     * Serialized as "name", the same JSON key SdkEvent uses for its event type.
     */
    @SerializedName("name")
    private String name;

    public FeaturesEvent() {
        // initialize runs first, so the id, timestamp, timezone and session id are set before the
        // name.
        initialize();
        name = FEATURES_KEY;
        // appId is set to the same fixed literal that SdkEvent uses.
        appId = "YOUR_APP_ID";
    }

    public static final String FEATURES_KEY = "fs_features";

    public enum FeatureKey {
        @SerializedName("repeatDaysAfterComplete") repeatDaysAfterComplete("repeatDaysAfterComplete"),
        @SerializedName("repeatDaysAfterAccept") repeatDaysAfterAccept("repeatDaysAfterAccept"),
        @SerializedName("repeatDaysAfterDecline") repeatDaysAfterDecline("repeatDaysAfterDecline"),
        @SerializedName("replayEnabled") replayEnabled("replayEnabled"),
        @SerializedName("skipPooling") skipPooling("skipPooling"),
        @SerializedName("debugLoggingEnabled") debugLoggingEnabled("debugLoggingEnabled"),
        @SerializedName("customLogoName") customLogoName("customLogoName"),
        @SerializedName("notificationType") notificationType("notificationType"),
        @SerializedName("emailOnlyContactNotification") emailOnlyContactNotification("emailOnlyContactNotification"),
        @SerializedName("notificationIcon") notificationIcon("notificationIcon"),
        @SerializedName("localNotificationDelay") localNotificationDelay("localNotificationDelay"),
        @SerializedName("cppParameters") cppParameters("cppParameters"),
        @SerializedName("enableWhitelist") enableWhitelist("enableWhitelist"),
        @SerializedName("whitelistedHosts") whitelistedHosts("whitelistedHosts"),
        @SerializedName("appName") appName("appName"),
        @SerializedName("measures") measures("measures"),
        @SerializedName("measure_launchCount") measure_launchCount("measure_launchCount"),
        @SerializedName("measure_daysSinceFirstLaunch") measure_daysSinceFirstLaunch("measure_daysSinceFirstLaunch"),
        @SerializedName("measure_daysSinceLastLaunch") measure_daysSinceLastLaunch("measure_daysSinceLastLaunch"),
        @SerializedName("measure_pageViews") measure_pageViews("measure_pageViews"),
        @SerializedName("measure_significantEventThresholds") measure_significantEventThresholds("measure_significantEventThresholds"),
        @SerializedName("measure_combinedCriteria") measure_combinedCriteria("measure_combinedCriteria"),
        @SerializedName("measure_surveyStyle") measure_surveyStyle("measure_surveyStyle"),
        @SerializedName("invite_logo") invite_logo("invite_logo"),
        @SerializedName("invite_header") invite_header("invite_header"),
        @SerializedName("invite_baseColor") invite_baseColor("invite_baseColor"),
        @SerializedName("survey_closeButtonColor") survey_closeButtonColor("survey_closeButtonColor"),
        @SerializedName("survey_closeButtonBackgroundColor") survey_closeButtonBackgroundColor("survey_closeButtonBackgroundColor"),
        @SerializedName("survey_headerColor") survey_headerColor("survey_headerColor"),
        @SerializedName("feedback") feedback("feedback"),
        @SerializedName("feedback_name") feedback_name("feedback_name"),
        @SerializedName("feedback_feedbackId") feedback_feedbackId("feedback_feedbackId"),
        @SerializedName("replayStorage_replayStorageLimitAsPercentageOfTotalSpace") replayStorage_replayStorageLimitAsPercentageOfTotalSpace("replayStorage_replayStorageLimitAsPercentageOfTotalSpace"),
        @SerializedName("replayStorage_replayCellularTransmissionLimitMegabytes") replayStorage_replayCellularTransmissionLimitMegabytes("replayStorage_replayCellularTransmissionLimitMegabytes"),
        @SerializedName("replayStorage_replayStorageLimitMegabytes") replayStorage_replayStorageLimitMegabytes("replayStorage_replayStorageLimitMegabytes"),
        @SerializedName("supportLandscape") supportLandscape("supportLandscape"),
        @SerializedName("configSource") configSource("configSource"),
        @SerializedName("replay") replay("replay"),
        @SerializedName("replayStorageConfiguration") replayStorageConfiguration("replayStorageConfiguration"),
        @SerializedName("replayCellularTransmissionLimitMegabytes") replayCellularTransmissionLimitMegabytes("replayCellularTransmissionLimitMegabytes"),
        @SerializedName("replayStorageLimitAsPercentageOfTotalSpace") replayStorageLimitAsPercentageOfTotalSpace("replayStorageLimitAsPercentageOfTotalSpace"),
        @SerializedName("replayStorageLimitMegabytes") replayStorageLimitMegabytes("replayStorageLimitMegabytes");


        private final String featureName;

        FeatureKey(String featureName) { this.featureName = featureName; }

        public String getName() { return featureName; }
    }

    /**
     * The cast holds because putMetric returns this. The value is widened to double, so
     * localNotificationDelay 30 becomes metric 30.0; a null status throws at doubleValue.
     */
    public FeaturesEvent putFeature(FeatureKey type, Integer status) {
        return (FeaturesEvent) putMetric(type.getName(), status.doubleValue());
    }

    public FeaturesEvent putFeature(FeatureKey type, String status) {
        // String values go into properties through addValue.
        return (FeaturesEvent) putProperty(type.getName(), status);
    }

    /**
     * Boolean values also go into properties, not metrics, so replayEnabled true is stored as a
     * property value.
     */
    public FeaturesEvent putFeature(FeatureKey type, Boolean status) {
        return (FeaturesEvent) putProperty(type.getName(), status);
    }

    /**
     * Narrows the Object return type to String and returns the fixed fs_features name.
     */
    @Override
    public String getEventName() {
        return name;
    }
}
