package com.mitetia.sdk.common.environment;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseEnvironment
{
    /**
     * Shared values that each environment puts into its own map.
     */
    static final String protocol = "https";
    static final Integer jsonVersion = 1;
    static final Float storageLimit = 80F;
    static final String contentType = "text/plain";

    /**
     * Subclasses replace this map with their defaults. Each value must be an instance of its key's
     * declared class, or the cast in getItem throws ClassCastException.
     */
    Map<ConfigKey, Object> items = new HashMap<>();

    /**
     * Each key carries the one class its value must have. getItem rejects a request for any other
     * class.
     */
    public enum ConfigKey
    {
        FORESEE_SDK_VERSION(String.class),
        FORESEE_SDK_ENV(String.class),
        FORESEE_SDK_IS_RELEASE_BUILD(Boolean.class),

        // Ingress items:
        FORESEE_EVENT_LOGGING_URL(String.class),
        FORESEE_DB_OVERFLOW_LIMIT(Long.class),
        FORESEE_SHOULD_ENABLE_GZIP(Boolean.class),

        // CXMeasure items:
        FORESEE_SDK_CXMEASURE_CONTACT_SERVICE(String.class),
        FORESEE_SDK_CXMEASURE_SURVEY_URL_BASE(String.class),
        FORESEE_SDK_CXMEASURE_SURVEY_URL_BASE_MODERN(String.class),

        // Replay items:
        FORESEE_SDK_REPLAY_SERVICE_PROTOCOL(String.class),
        FORESEE_SDK_REPLAY_BASE_URL(String.class),
        FORESEE_SDK_REPLAY_JSON_VERSION(Integer.class),
        FORESEE_SDK_REPLAY_STORAGE_LIMIT(Float.class),
        FORESEE_SDK_REPLAY_FREE_SPACE_LIMIT(Float.class),
        FORESEE_SDK_REPLAY_EVENT_CONTENT_TYPE(String.class),


        // Feedback items:
        FORESEE_SDK_FEEDBACK_SERVICE_URL_BASE(String.class),
        FORESEE_SDK_FEEDBACK_SURVEY_URL_BASE(String.class),

        // FCP Api
        FORESEE_SDK_FCP_URL(String.class);

        private Class classType;

        ConfigKey(Class classType)
        {
            this.classType = classType;
        }

        public Class getClassType() { return classType; }
    }

    /**
     * Convenience method intended to be protected, so logic involving the returning of objects from the
     * Environment map item can be in one place.
     *
     * @param itemType the ConfigKey enumerator object that identifies the item being fetched.
     *                 The ConfigKey enumerator also has the class type that should be being returned.
     *
     * @return the item matching the ConfigKey will be returned as the class specified by the ConfigKey object.
     */
    <T> T getItem(ConfigKey itemType, Class<T> classType)
    {
        // The classes are compared exactly, so Number or Object is rejected too. The check runs
        // before the lookup, so a wrong type fails even for an unset key.
        if (itemType.getClassType() != classType) {
            throw new IllegalArgumentException("Incorrect object class type.");
        }

        // A missing key and a stored null both give null, and Class.cast passes null through
        // without error.
        Object obj = null;

        // This null check is done in case the item being requested has a null value.
        if (items.get(itemType) != null) {
            obj = items.get(itemType);
        }

        // Throws ClassCastException when the stored value has another class, for example an
        // Integer stored under a Long key.
        return classType.cast(obj);
    }

    public abstract Environment.EnvTypes getEnvironmentType();
}
