/*
 * Holds one environment's configuration as a map from ConfigKey to value and serves typed reads of
 * it. Each ConfigKey carries the Java class its value must have, and getValue accepts a request
 * only when the caller names exactly that class. Subclasses fill the values map with their
 * defaults and report which EnvTypes they stand for. The Environment singleton picks one of them
 * to answer lookups.
 */
package com.mitetia.sdk.common.environment;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseEnvironment {
    //region Environment Defaults
    final static String DEFAULT_PROTOCOL = "https";
    final static Integer DEFAULT_JSON_VERSION = 1;
    final static Float DEFAULT_STORAGE_LIMIT = 80f;
    //endregion

    final static String DEFAULT_CONTENT_TYPE = "text/plain";

    /**
     * Each constant fixes its value's class, so FORESEE_DB_OVERFLOW_LIMIT must be read as Long and
     * FORESEE_SDK_REPLAY_JSON_VERSION as Integer.
     */
    public enum ConfigKey {
        FORESEE_SDK_VERSION(String.class),
        FORESEE_SDK_ENV(String.class),
        FORESEE_SDK_IS_DEV_BUILD(Boolean.class),
        FORESEE_SDK_IS_RELEASE_BUILD(Boolean.class),
        FORESEE_EVENT_LOGGING_URL(String.class),
        FORESEE_DB_OVERFLOW_LIMIT(Long.class),
        FORESEE_SHOULD_ENABLE_GZIP(Boolean.class),
        FORESEE_SDK_CXMEASURE_CONTACT_SERVICE(String.class),
        FORESEE_SDK_CXMEASURE_SURVEY_URL_BASE(String.class),
        FORESEE_SDK_CXMEASURE_SURVEY_URL_BASE_MODERN(String.class),
        FORESEE_SDK_REPLAY_BLACKLIST_ENABLED(Boolean.class),
        FORESEE_SDK_REPLAY_SERVICE_PROTOCOL(String.class),
        FORESEE_SDK_REPLAY_BASE_URL(String.class),
        FORESEE_SDK_REPLAY_JSON_VERSION(Integer.class),
        FORESEE_SDK_REPLAY_STORAGE_LIMIT(Float.class),
        FORESEE_SDK_REPLAY_FREE_SPACE_LIMIT(Float.class),
        FORESEE_SDK_REPLAY_EVENT_CONTENT_TYPE(String.class),
        FORESEE_HOOVER_SOCKET_ENDPOINT(String.class),
        FORESEE_HOOVER_VIDEO_UPLOAD_URL(String.class),
        FORESEE_DIAGNOSTIC_LOGGING_URL(String.class),
        FORESEE_HOOVER_SESSION_TIMEOUT_IN_MINUTES(Integer.class),
        FORESEE_SDK_FEEDBACK_SERVICE_URL_BASE(String.class),
        FORESEE_SDK_FEEDBACK_SURVEY_URL_BASE(String.class),
        FORESEE_SDK_FCP_URL(String.class);


        private Class classType;

        ConfigKey(Class classType) {
            this.classType = classType;
        }

        public Class getClassType() {
            return classType;
        }
    }

    /**
     * Every shown subclass constructor replaces this map with a static defaults map, so the empty
     * HashMap made here is not the one that is read.
     */
    Map<ConfigKey, Object> values = new HashMap<>();

    <T> T getValue(ConfigKey key, Class<T> classType) throws IllegalArgumentException {
        // Class identity, not assignability, decides here: asking for FORESEE_DB_OVERFLOW_LIMIT
        // with Integer.class throws even though the stored value is a number, and a key absent
        // from the map returns null.
        if (key.getClassType() == classType) {
            T result = null;

            if (values.get(key) != null)
                result = classType.cast(values.get(key));

            return result;
        } else {
            throw new IllegalArgumentException("Incorrect object class type.");
        }

    }

    public abstract Environment.EnvTypes getEnvironmentType();

}
