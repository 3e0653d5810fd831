package com.mitetia.sdk.common.configuration;

import java.util.List;
import java.util.Map;

/**
 * The SDK's configuration as its parts read it: a {@link Configuration} loaded from JSON once the
 * SDK is started, a {@link ConfigurationStub} before that.
 */
public interface IConfiguration {

    /**
     * Where the configuration in use came from.
     */
    enum ConfigSource {
        NotSet("notSet"),
        Default("default"),
        File("file"),
        JsonString("jsonString"),
        Remote("remote");

        private final String name;

        ConfigSource(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * How an invite is shown.
     */
    enum NotificationType {
        IN_SESSION,
        CONTACT,
        EXIT_INVITE
    }

    String getClientId();

    String getCustomerId();

    String getConfigurationContainer();

    void setConfigurationContainer(String configurationContainer);

    // CPPs: a true persist flag also keeps the value across restarts
    void addCpp(String key, String value, boolean persist);

    void appendCPPValue(String key, String value, boolean persist);

    void setCPPValueFromArray(String key, String[] values, boolean persist);

    void removeCpp(String key);

    Map<String, String> getCpps();

    void loadPersistedCPPs();

    // Flags: null until a configuration or a setter gives a value
    Boolean isDebugLoggingEnabled();

    void setDebugLoggingEnabled(Boolean enabled);

    Boolean isPerfLoggingEnabled();

    void setPerfLoggingEnabled(Boolean enabled);

    Boolean shouldSkipPoolingCheck();

    void setSkipPooling(Boolean skipPooling);

    // Survey invites
    NotificationType getNotificationType();

    Invite getInvite();

    String getContactDetails(ContactType type);

    boolean isEmailOnlyContactNotification();

    boolean shouldUseLocalNotification();

    List<MeasureConfigurationInternal> getMeasures();

    // Days before a respondent who declined, accepted or completed is invited again; null: never
    Integer getRepeatDaysAfterDecline();

    Integer getRepeatDaysAfterAccept();

    Integer getRepeatDaysAfterComplete();

    // Replay
    boolean isReplayEnabled();

    ReplayStorageConfiguration getReplayStorageConfiguration();

    // Feedback
    List<String> getAllAvailableFeedbackNames();

    String getDefaultFeedbackName();

    String getFeedbackIdForName(String name);

    double getCompletionPageDelayForName(String name);

    boolean getSupportLandscape();
}
