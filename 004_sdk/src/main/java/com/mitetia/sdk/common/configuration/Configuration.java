/*
 * Holds the SDK configuration that Gson builds from the configuration JSON through
 * ConfigurationDeserializer, which restores defaults for sections the JSON sets to null. Beside
 * the settings read from the JSON it keeps state that changes at runtime: custom parameters
 * (CPPs), which can be persisted through PersistedCppsStore; contact details; and the raw JSON
 * with its hash. The hash is compared with the one kept in shared preferences to tell whether the
 * configuration changed between runs. Loading and persisting CPPs need an application in
 * CoreContext; without one they quietly do nothing. Feedback lookups walk the feedback survey list
 * by name.
 */
package com.mitetia.sdk.common.configuration;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.DisplayMetrics;

import com.mitetia.sdk.common.CoreContext;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The SDK's configuration, read from the configuration JSON by {@link ConfigurationLoader}.
 */
public class Configuration implements IConfiguration {
    /**
     * Name of the private shared-preferences file that holds the last seen configuration hash;
     * only checkIfNewConfigurationAndPersistHashIfNecessary reads or writes it.
     */
    private static final String PREFS_KEY = "configuration_prefs";
    private static final String CONFIGURATION_HASH_KEY = "configuration_hash";
    /**
     * Joins several values of one CPP into a single string: appending "b" to "a" gives "a,b", and
     * the array {"x", "y"} gives "x,y".
     */
    private static final String ARRAY_SEPARATOR = ",";

    @SerializedName("clientId")
    private String clientId;
    @SerializedName("customerId")
    private String customerId;
    @SerializedName("configurationContainer")
    private String configurationContainer;
    /**
     * Starts empty, so a configuration without cppParameters still accepts CPPs; loadPersistedCPPs
     * and the add methods change this map in place.
     */
    @SerializedName("cppParameters")
    private Map<String, String> cpps = new HashMap<>();
    @SerializedName("debugLoggingEnabled")
    private Boolean debugLoggingEnabled;
    @SerializedName("perfLoggingEnabled")
    private Boolean perfLoggingEnabled;
    @SerializedName("skipPooling")
    private Boolean skipPooling;
    /**
     * Null when the JSON leaves it out; shouldUseLocalNotification then reports false.
     */
    @SerializedName("notificationType")
    private NotificationType notificationType;
    @SerializedName("invite")
    private Invite invite = new Invite();
    @SerializedName("measures")
    private List<MeasureConfigurationInternal> measures = new ArrayList<>();
    @SerializedName("repeatDaysAfterDecline")
    private Integer repeatDaysAfterDecline;
    @SerializedName("repeatDaysAfterAccept")
    private Integer repeatDaysAfterAccept;
    @SerializedName("repeatDaysAfterComplete")
    private Integer repeatDaysAfterComplete;
    /**
     * Primitive flags read false when the JSON leaves them out, unlike the Boolean flags above,
     * which stay null.
     */
    @SerializedName("emailOnlyContactNotification")
    private boolean emailOnlyContactNotification;
    @SerializedName("replayEnabled")
    private boolean replayEnabled;
    @SerializedName("replayStorageConfiguration")
    private ReplayStorageConfiguration replayStorageConfiguration = new ReplayStorageConfiguration();
    @SerializedName("feedback")
    private FeedbackSurvey.Feedback feedback = new FeedbackSurvey.Feedback();
    @SerializedName("supportLandscape")
    private boolean supportLandscape;
    /**
     * Starts as NotSet; setConfigSource records where the loaded configuration came from.
     */
    @SerializedName("configSource")
    private ConfigSource configSource = ConfigSource.NotSet;

    /**
     * Transient, so Gson neither reads nor writes the raw JSON or its hash; both are set after
     * deserialization.
     */
    private transient String rawJSON;
    private transient String sha256Hash;
    /**
     * Filled only at runtime through setContactDetails: the deserializer replaces whatever the
     * JSON held with an empty map, so contact details never come from the configuration file.
     */
    private Map<ContactType, String> contactDetails = new EnumMap<>(ContactType.class);

    public String getRawJSON() {
        return rawJSON;
    }

    public void setRawJSON(String rawJSON) {
        this.rawJSON = rawJSON;
    }

    public void setSha256Hash(String sha256Hash) {
        this.sha256Hash = sha256Hash;
    }

    public void setConfigSource(ConfigSource configSource) {
        this.configSource = configSource;
    }

    public FeedbackSurvey.Feedback getFeedback() {
        return feedback;
    }

    /**
     * True when this configuration's hash differs from the one stored by the last call; the new
     * hash is stored then.
     */
    public boolean checkIfNewConfigurationAndPersistHashIfNecessary(Application application) {
        SharedPreferences prefs = application.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE);
        // A null hash never counts as new and writes nothing. Example: with "h1" stored and "h2"
        // as this hash, "h2" is written and true returned; a second call with "h2" returns false.
        // With nothing stored, the first non-null hash counts as new.
        if (sha256Hash == null || sha256Hash.equals(prefs.getString(CONFIGURATION_HASH_KEY, null))) {
            return false;
        }
        // apply() writes to disk asynchronously, but the preferences object already holds the new
        // hash for the next read.
        prefs.edit().putString(CONFIGURATION_HASH_KEY, sha256Hash).apply();
        return true;
    }

    @Override
    public String getClientId() {
        return clientId;
    }

    @Override
    public String getCustomerId() {
        return customerId;
    }

    @Override
    public String getConfigurationContainer() {
        return configurationContainer;
    }

    @Override
    public void setConfigurationContainer(String configurationContainer) {
        this.configurationContainer = configurationContainer;
    }

    @Override
    public void addCpp(String key, String value, boolean persist) {
        // The in-memory value is set even when no application is known; persistCpp then just
        // returns.
        cpps.put(key, value);
        if (persist) {
            persistCpp(key, value);
        }
    }

    @Override
    public void appendCPPValue(String key, String value, boolean persist) {
        String current = cpps.get(key);
        // An absent or empty current value takes the new value alone, so no leading separator
        // appears: "" plus "b" gives "b". The whole joined string is what gets persisted.
        addCpp(key, current == null || current.isEmpty() ? value : current + ARRAY_SEPARATOR + value, persist);
    }

    @Override
    public void setCPPValueFromArray(String key, String[] values, boolean persist) {
        // An empty array stores the empty string under the key.
        addCpp(key, String.join(ARRAY_SEPARATOR, values), persist);
    }

    @Override
    public void removeCpp(String key) {
        cpps.remove(key);
        // Removal always reaches the persisted store, whatever flag the value was added with.
        persistCpp(key, null);
    }

    @Override
    public Map<String, String> getCpps() {
        return cpps;
    }

    /**
     * Adds the CPPs kept by earlier runs, then the device's own CPPs, to the ones of this
     * configuration.
     */
    @Override
    public void loadPersistedCPPs() {
        Context context = CoreContext.getInstance().getApplication();
        // Without an application in CoreContext nothing is loaded, not even the device CPPs.
        if (context != null) {
            // Persisted values overwrite same-named values already in the map.
            cpps.putAll(PersistedCppsStore.loadPersistedCPPs(context).getCPPs());
            addDeviceCpps(context);
        }
    }

    /**
     * The device CPPs that the event payloads' device profile reads; a host's CPP of the same
     * name wins. They are not persisted.
     */
    private void addDeviceCpps(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Map<String, String> device = new HashMap<>();
        device.put(CppKeys.OS, "Android");
        device.put(CppKeys.OS_VERSION, Build.VERSION.RELEASE);
        device.put(CppKeys.BRAND_NAME, Build.BRAND);
        device.put(CppKeys.MODEL_NAME, Build.MODEL);
        // Screen size is in density-independent pixels: 1080 pixels at density 2.625 gives 411.4,
        // rounded to 411; the resolution entries below keep raw pixels.
        device.put(CppKeys.SCREEN_WIDTH, String.valueOf(Math.round(metrics.widthPixels / metrics.density)));
        device.put(CppKeys.SCREEN_HEIGHT, String.valueOf(Math.round(metrics.heightPixels / metrics.density)));
        device.put(CppKeys.RESOLUTION_WIDTH, String.valueOf(metrics.widthPixels));
        device.put(CppKeys.RESOLUTION_HEIGHT, String.valueOf(metrics.heightPixels));
        // Only the country part of the default locale, which can be an empty string.
        device.put(CppKeys.LOCALE, Locale.getDefault().getCountry());
        // Laying the existing CPPs over the device map first means the final putAll leaves every
        // existing value as it was and only fills in absent device keys.
        device.putAll(cpps);
        cpps.putAll(device);
    }

    /**
     * Stores the value (or removes it, for null) in the persisted CPPs.
     */
    private void persistCpp(String key, String value) {
        Context context = CoreContext.getInstance().getApplication();
        if (context == null) {
            return;
        }
        // The store is read again on each call, so the one change is saved together with every
        // value already stored.
        PersistedCppsStore store = PersistedCppsStore.loadPersistedCPPs(context);
        if (value == null) {
            store.getCPPs().remove(key);
        } else {
            store.getCPPs().put(key, value);
        }
        store.saveCPPs(context);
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
        return notificationType;
    }

    @Override
    public Invite getInvite() {
        return invite;
    }

    @Override
    public String getContactDetails(ContactType type) {
        return contactDetails.get(type);
    }

    public void setContactDetails(ContactType type, String details) {
        contactDetails.put(type, details);
    }

    @Override
    public boolean isEmailOnlyContactNotification() {
        return emailOnlyContactNotification;
    }

    /**
     * An exit invite reaches the user as a local notification.
     */
    @Override
    public boolean shouldUseLocalNotification() {
        return notificationType == NotificationType.EXIT_INVITE;
    }

    @Override
    public List<MeasureConfigurationInternal> getMeasures() {
        return measures;
    }

    @Override
    public Integer getRepeatDaysAfterDecline() {
        return repeatDaysAfterDecline;
    }

    @Override
    public Integer getRepeatDaysAfterAccept() {
        return repeatDaysAfterAccept;
    }

    @Override
    public Integer getRepeatDaysAfterComplete() {
        return repeatDaysAfterComplete;
    }

    @Override
    public boolean isReplayEnabled() {
        return replayEnabled;
    }

    @Override
    public ReplayStorageConfiguration getReplayStorageConfiguration() {
        return replayStorageConfiguration;
    }

    private List<FeedbackSurvey> getFeedbackSurveys() {
        // Never null: a missing feedback section or survey list gives a new empty list, so callers
        // can loop without checks.
        List<FeedbackSurvey> surveys = feedback == null ? null : feedback.getFeedbackSurveys();
        return surveys == null ? new ArrayList<FeedbackSurvey>() : surveys;
    }

    private FeedbackSurvey getFeedbackSurvey(String name) {
        for (FeedbackSurvey survey : getFeedbackSurveys()) {
            // The first survey with exactly that name wins; surveys without a name are skipped,
            // and a null name finds nothing.
            if (survey.getName() != null && survey.getName().equals(name)) {
                return survey;
            }
        }
        return null;
    }

    @Override
    public List<String> getAllAvailableFeedbackNames() {
        List<String> names = new ArrayList<>();
        for (FeedbackSurvey survey : getFeedbackSurveys()) {
            // Names are taken as they stand, so a survey without a name adds a null entry.
            names.add(survey.getName());
        }
        return names;
    }

    /**
     * The first feedback survey's name, or null when there is none.
     */
    @Override
    public String getDefaultFeedbackName() {
        List<FeedbackSurvey> surveys = getFeedbackSurveys();
        return surveys.isEmpty() ? null : surveys.get(0).getName();
    }

    @Override
    public String getFeedbackIdForName(String name) {
        FeedbackSurvey survey = getFeedbackSurvey(name);
        return survey == null ? null : survey.getFeedbackId();
    }

    @Override
    public double getCompletionPageDelayForName(String name) {
        FeedbackSurvey survey = getFeedbackSurvey(name);
        // An unknown name gives a delay of 0.
        return survey == null ? 0 : survey.getCompletionPageDelay();
    }

    @Override
    public boolean getSupportLandscape() {
        return supportLandscape;
    }

    /**
     * Reads the JSON field by field; sections that the JSON leaves out or sets to null keep
     * their defaults.
     */
    public static class ConfigurationDeserializer implements JsonDeserializer<Configuration> {
        @Override
        public Configuration deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // A plain Gson has no adapter registered for Configuration, so this deserializer is
            // not called again. Field initializers supply defaults for absent keys, but an
            // explicit JSON null overwrites them, hence the checks below.
            Configuration configuration = new Gson().fromJson(json, Configuration.class);
            Configuration defaults = new Configuration();
            if (configuration.cpps == null) configuration.cpps = defaults.cpps;
            if (configuration.invite == null) configuration.invite = defaults.invite;
            if (configuration.measures == null) configuration.measures = defaults.measures;
            if (configuration.replayStorageConfiguration == null) configuration.replayStorageConfiguration = defaults.replayStorageConfiguration;
            if (configuration.feedback == null) configuration.feedback = defaults.feedback;
            if (configuration.configSource == null) configuration.configSource = defaults.configSource;
            configuration.contactDetails = defaults.contactDetails;
            return configuration;
        }
    }

    public static class ConfigurationSerializer implements JsonSerializer<Configuration> {
        @Override
        public JsonElement serialize(Configuration src, Type typeOfSrc, JsonSerializationContext context) {
            // A plain Gson writes every non-transient field, contact details included, and leaves
            // out the raw JSON and its hash.
            return new Gson().toJsonTree(src);
        }
    }
}
