/*
 * Stands in for the configuration before a real one exists: it answers reads with null, false, 0
 * or a new empty object, and keeps only the container name and the three logging and pooling flags
 * set on it. Everything else written to it is dropped.
 */
package com.mitetia.sdk.common.configuration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The configuration in place from prepare until the first real configuration is applied: it keeps
 * the flags set before the start and holds nothing else. Being one marks the SDK as not started.
 */
public class ConfigurationStub implements IConfiguration {

    /**
     * The only state kept; the matching setters store values and the getters return them, null
     * until set.
     */
    private String configurationContainer;
    private Boolean debugLoggingEnabled;
    private Boolean perfLoggingEnabled;
    private Boolean skipPooling;

    @Override
    public String getClientId() {
        return null;
    }

    @Override
    public String getCustomerId() {
        return null;
    }

    @Override
    public String getConfigurationContainer() {
        return configurationContainer;
    }

    @Override
    public void setConfigurationContainer(String configurationContainer) {
        this.configurationContainer = configurationContainer;
    }

    /**
     * CPPs are not stored: adding, appending, setting or removing one here has no effect, and
     * nothing is persisted.
     */
    @Override
    public void addCpp(String key, String value, boolean persist) {
    }

    @Override
    public void appendCPPValue(String key, String value, boolean persist) {
    }

    @Override
    public void setCPPValueFromArray(String key, String[] values, boolean persist) {
    }

    @Override
    public void removeCpp(String key) {
    }

    @Override
    public Map<String, String> getCpps() {
        // A new empty map on each call, so changes a caller makes to it are lost.
        return new HashMap<>();
    }

    /**
     * Persisted CPPs are not loaded into the stub.
     */
    @Override
    public void loadPersistedCPPs() {
    }

    @Override
    public Boolean isDebugLoggingEnabled() {
        return debugLoggingEnabled;
    }

    @Override
    public void setDebugLoggingEnabled(Boolean enabled) {
        debugLoggingEnabled = enabled;
    }

    @Override
    public Boolean isPerfLoggingEnabled() {
        return perfLoggingEnabled;
    }

    @Override
    public void setPerfLoggingEnabled(Boolean enabled) {
        perfLoggingEnabled = enabled;
    }

    @Override
    public Boolean shouldSkipPoolingCheck() {
        return skipPooling;
    }

    @Override
    public void setSkipPooling(Boolean skipPooling) {
        this.skipPooling = skipPooling;
    }

    @Override
    public NotificationType getNotificationType() {
        return null;
    }

    @Override
    public Invite getInvite() {
        // A new default Invite on each call; changes to it are not kept.
        return new Invite();
    }

    @Override
    public String getContactDetails(ContactType type) {
        return null;
    }

    @Override
    public boolean isEmailOnlyContactNotification() {
        return false;
    }

    @Override
    public boolean shouldUseLocalNotification() {
        return false;
    }

    @Override
    public List<MeasureConfigurationInternal> getMeasures() {
        // An empty list, new on each call.
        return new ArrayList<>();
    }

    @Override
    public Integer getRepeatDaysAfterDecline() {
        // Null repeat days, the same as a loaded configuration that leaves them out.
        return null;
    }

    @Override
    public Integer getRepeatDaysAfterAccept() {
        return null;
    }

    @Override
    public Integer getRepeatDaysAfterComplete() {
        return null;
    }

    @Override
    public boolean isReplayEnabled() {
        return false;
    }

    @Override
    public ReplayStorageConfiguration getReplayStorageConfiguration() {
        return new ReplayStorageConfiguration();
    }

    @Override
    public List<String> getAllAvailableFeedbackNames() {
        return new ArrayList<>();
    }

    @Override
    public String getDefaultFeedbackName() {
        return null;
    }

    @Override
    public String getFeedbackIdForName(String name) {
        return null;
    }

    @Override
    public double getCompletionPageDelayForName(String name) {
        // No feedback surveys exist here, so every name gives 0, like an unknown name in
        // Configuration.
        return 0;
    }

    @Override
    public boolean getSupportLandscape() {
        return false;
    }
}
