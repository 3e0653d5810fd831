/*
 * Builds a logging event that reports the state of configuration features, with a fixed event type
 * and app id. Each status is stored under its feature's enum name. Integer statuses go through
 * addMetric and string or boolean statuses through addProperty, both from the base class. The
 * result is cast back to FeatureEvent so calls can be chained. getEventType reports the name field
 * set in the constructor.
 */
package com.mitetia.sdk.common.eventLogging.model;

import com.google.gson.annotations.SerializedName;

public class FeatureEvent extends BaseEvent {

    /**
     * The constructor stores this in name, so it is the type getEventType reports for every
     * instance.
     */
    public static final String FEATURE_EVENT_NAME = "fs_features";

    /**
     * Gson writes this under the JSON key "name". Nothing in this class changes it after the
     * constructor.
     */
    @SerializedName("name")
    private String name;

    /**
     * Feature names
     */
    public enum FeatureType {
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
        @SerializedName("replayStorage_replayStorageLimitAsPercentageOfTotalSpace")
        replayStorage_replayStorageLimitAsPercentageOfTotalSpace("replayStorage_replayStorageLimitAsPercentageOfTotalSpace"),
        @SerializedName("replayStorage_replayCellularTransmissionLimitMegabytes")
        replayStorage_replayCellularTransmissionLimitMegabytes("replayStorage_replayCellularTransmissionLimitMegabytes"),
        @SerializedName("replayStorage_replayStorageLimitMegabytes")
        replayStorage_replayStorageLimitMegabytes("replayStorage_replayStorageLimitMegabytes");

        /**
         * The key under which addFeatureStatus stores a status in the event.
         */
        private final String featureName;

        FeatureType(String featureName) { this.featureName = featureName; }

        public String getName() {
            return featureName;
        }
    }

    public FeatureEvent() {
        // initialize() runs before the two assignments below. If it gives name or appId a value,
        // these assignments replace it.
        initialize();

        this.name = FEATURE_EVENT_NAME;
        // appId is a base-class field. It is set to this fixed text whatever app hosts the code.
        this.appId = "funcxm";
    }

    /**
     * Set a feature status
     *
     * @param key The feature
     * @param value The status of the feature
     */
    public FeatureEvent addFeatureStatus(FeatureType key, Integer value) {
        // The cast succeeds only when addMetric returns a FeatureEvent, as it does when it returns
        // this object. Chaining then works, e.g. addFeatureStatus(replayEnabled,
        // true).addFeatureStatus(appName, "x").
        return (FeatureEvent)addMetric(key.getName(), value);
    }

    public FeatureEvent addFeatureStatus(FeatureType key, String value) {
        return (FeatureEvent)addProperty(key.getName(), value);
    }

    /**
     * Boolean statuses are stored as properties, not metrics, the same as strings.
     */
    public FeatureEvent addFeatureStatus(FeatureType key, Boolean value) {
        return (FeatureEvent)addProperty(key.getName(), value);
    }

    /**
     * This overrides the default method in BaseEvent
     *
     * @return The name of a current feature event.
     */
    @Override
    public String getEventType() { return name; }
}
