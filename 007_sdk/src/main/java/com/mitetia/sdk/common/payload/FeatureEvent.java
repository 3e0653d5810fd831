/*
 * An event with the fixed name fs_features that records SDK feature settings. Integer settings
 * become metrics stored as doubles, and string or boolean settings become property entries; each
 * is keyed by a FeatureKey's name. The constructor calls BaseEvent.initialize() before setting the
 * name and the fixed appId, so the timestamp, id and session data exist from the start. The
 * setters return the event itself so calls can be chained.
 */
package com.mitetia.sdk.common.payload;

import com.google.gson.annotations.SerializedName;

public class FeatureEvent extends BaseEvent {

    public static final String FEATURES_NAME = "fs_features";

    @SerializedName("name")
    private String name;

    /**
     * Every instance gets the same name and appId literal; nothing here varies them.
     */
    public FeatureEvent() {
        initialize();
        name = FEATURES_NAME;
        appId = "funcxm";
    }

    /**
     * For example, setFeature(FeatureKey.localNotificationDelay, 30) stores
     * metrics["localNotificationDelay"] = 30.0. A null value throws NullPointerException at
     * doubleValue(). The cast holds because addMetric returns this.
     */
    public FeatureEvent setFeature(FeatureKey key, Integer value) {
        return (FeatureEvent) addMetric(key.getName(), value.doubleValue());
    }

    /**
     * Appends to the property list rather than replacing it, so setting the same key to "a" and
     * then "b" leaves ["a", "b"].
     */
    public FeatureEvent setFeature(FeatureKey key, String value) {
        return (FeatureEvent) addProperty(key.getName(), value);
    }

    /**
     * Booleans share the property map with strings, so setFeature(FeatureKey.replayEnabled, true)
     * yields properties["replayEnabled"] = [true].
     */
    public FeatureEvent setFeature(FeatureKey key, Boolean value) {
        return (FeatureEvent) addProperty(key.getName(), value);
    }

    public String getFeatureName() {
        return name;
    }

    /**
     * Returns a String name, so BaseEvent.isSdkStarted() is false for every FeatureEvent.
     */
    @Override
    public Object getEventName() {
        return getFeatureName();
    }

    @SuppressWarnings("unused")
    public enum FeatureKey {
        @SerializedName("repeatDaysAfterComplete")
        repeatDaysAfterComplete("repeatDaysAfterComplete"),
        @SerializedName("repeatDaysAfterAccept")
        repeatDaysAfterAccept("repeatDaysAfterAccept"),
        @SerializedName("repeatDaysAfterDecline")
        repeatDaysAfterDecline("repeatDaysAfterDecline"),
        @SerializedName("replayEnabled")
        replayEnabled("replayEnabled"),
        @SerializedName("skipPooling")
        skipPooling("skipPooling"),
        @SerializedName("debugLoggingEnabled")
        debugLoggingEnabled("debugLoggingEnabled"),
        @SerializedName("customLogoName")
        customLogoName("customLogoName"),
        @SerializedName("notificationType")
        notificationType("notificationType"),
        @SerializedName("emailOnlyContactNotification")
        emailOnlyContactNotification("emailOnlyContactNotification"),
        @SerializedName("notificationIcon")
        notificationIcon("notificationIcon"),
        @SerializedName("localNotificationDelay")
        localNotificationDelay("localNotificationDelay"),
        @SerializedName("cppParameters")
        cppParameters("cppParameters"),
        @SerializedName("enableWhitelist")
        enableWhitelist("enableWhitelist"),
        @SerializedName("whitelistedHosts")
        whitelistedHosts("whitelistedHosts"),
        @SerializedName("appName")
        appName("appName"),
        @SerializedName("measures")
        measures("measures"),
        @SerializedName("measure_launchCount")
        measure_launchCount("measure_launchCount"),
        @SerializedName("measure_daysSinceFirstLaunch")
        measure_daysSinceFirstLaunch("measure_daysSinceFirstLaunch"),
        @SerializedName("measure_daysSinceLastLaunch")
        measure_daysSinceLastLaunch("measure_daysSinceLastLaunch"),
        @SerializedName("measure_pageViews")
        measure_pageViews("measure_pageViews"),
        @SerializedName("measure_significantEventThresholds")
        measure_significantEventThresholds("measure_significantEventThresholds"),
        @SerializedName("measure_combinedCriteria")
        measure_combinedCriteria("measure_combinedCriteria"),
        @SerializedName("measure_surveyStyle")
        measure_surveyStyle("measure_surveyStyle"),
        @SerializedName("invite_logo")
        invite_logo("invite_logo"),
        @SerializedName("invite_header")
        invite_header("invite_header"),
        @SerializedName("invite_baseColor")
        invite_baseColor("invite_baseColor"),
        @SerializedName("survey_closeButtonColor")
        survey_closeButtonColor("survey_closeButtonColor"),
        @SerializedName("survey_closeButtonBackgroundColor")
        survey_closeButtonBackgroundColor("survey_closeButtonBackgroundColor"),
        @SerializedName("survey_headerColor")
        survey_headerColor("survey_headerColor"),
        @SerializedName("feedback")
        feedback("feedback"),
        @SerializedName("feedback_name")
        feedback_name("feedback_name"),
        @SerializedName("feedback_feedbackId")
        feedback_feedbackId("feedback_feedbackId"),
        @SerializedName("replayStorage_replayStorageLimitAsPercentageOfTotalSpace")
        replayStorage_replayStorageLimitAsPercentageOfTotalSpace("replayStorage_replayStorageLimitAsPercentageOfTotalSpace"),
        @SerializedName("replayStorage_replayCellularTransmissionLimitMegabytes")
        replayStorage_replayCellularTransmissionLimitMegabytes("replayStorage_replayCellularTransmissionLimitMegabytes"),
        @SerializedName("replayStorage_replayStorageLimitMegabytes")
        replayStorage_replayStorageLimitMegabytes("replayStorage_replayStorageLimitMegabytes"),
        @SerializedName("supportLandscape")
        supportLandscape("supportLandscape"),
        @SerializedName("configSource")
        configSource("configSource");

        /**
         * Used as the key in the event's metrics or properties map.
         */
        private final String featureName;
        FeatureKey(String featureName) {
            this.featureName = featureName;
        }

        public String getName() {
            return featureName;
        }
    }
}
