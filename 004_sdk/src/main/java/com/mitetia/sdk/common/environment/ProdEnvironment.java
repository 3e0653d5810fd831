/*
 * Production environment whose defaults map also backs the Dev and Qa environments, because their
 * constructors assign this same static map. The map is filled once, by the initializer of an
 * anonymous HashMap subclass, when the class is first used.
 */
package com.mitetia.sdk.common.environment;

import java.util.HashMap;
import java.util.Map;

class ProdEnvironment extends BaseEnvironment {

    /**
     * Every entry must match its key's declared class, or the cast in getValue fails. That is why
     * the overflow limit is cast to long, which autoboxes to Long, while the session timeout 30
     * boxes to Integer as its key expects.
     */
    static Map<ConfigKey, Object> PROD_DEFAULTS = new HashMap<ConfigKey, Object>() {{
        put(ConfigKey.FORESEE_SDK_VERSION, "6.0.8");
        put(ConfigKey.FORESEE_SDK_ENV, "PROD");
        put(ConfigKey.FORESEE_SDK_IS_DEV_BUILD, Boolean.FALSE);
        put(ConfigKey.FORESEE_SDK_IS_RELEASE_BUILD, Boolean.TRUE);
        put(ConfigKey.FORESEE_EVENT_LOGGING_URL, "https://analytics.cxvendor.example/ingest/events");
        put(ConfigKey.FORESEE_DB_OVERFLOW_LIMIT, (long) 200000);
        put(ConfigKey.FORESEE_SHOULD_ENABLE_GZIP, Boolean.TRUE);
        put(ConfigKey.FORESEE_SDK_CXMEASURE_CONTACT_SERVICE, "https://s.cxvendor.example");
        put(ConfigKey.FORESEE_SDK_CXMEASURE_SURVEY_URL_BASE, "https://cx.cxvendor.example/");
        put(ConfigKey.FORESEE_SDK_CXMEASURE_SURVEY_URL_BASE_MODERN, "https://cxsurvey.cxvendor.example/");
        put(ConfigKey.FORESEE_SDK_REPLAY_BLACKLIST_ENABLED, Boolean.FALSE);
        put(ConfigKey.FORESEE_SDK_REPLAY_SERVICE_PROTOCOL, DEFAULT_PROTOCOL);
        put(ConfigKey.FORESEE_SDK_REPLAY_BASE_URL, "record.cxvendor.example");
        put(ConfigKey.FORESEE_SDK_REPLAY_JSON_VERSION, DEFAULT_JSON_VERSION);
        put(ConfigKey.FORESEE_SDK_REPLAY_STORAGE_LIMIT, DEFAULT_STORAGE_LIMIT);
        put(ConfigKey.FORESEE_SDK_REPLAY_FREE_SPACE_LIMIT, 10f);
        put(ConfigKey.FORESEE_SDK_REPLAY_EVENT_CONTENT_TYPE, DEFAULT_CONTENT_TYPE);
        put(ConfigKey.FORESEE_HOOVER_SOCKET_ENDPOINT, "wss://hoover.cxvendor.example/ws?vid=");
        put(ConfigKey.FORESEE_HOOVER_VIDEO_UPLOAD_URL, "https://hoover.cxvendor.example/v");
        put(ConfigKey.FORESEE_DIAGNOSTIC_LOGGING_URL, "https://hoover.cxvendor.example/vps");
        put(ConfigKey.FORESEE_HOOVER_SESSION_TIMEOUT_IN_MINUTES, 30);
        put(ConfigKey.FORESEE_SDK_FEEDBACK_SERVICE_URL_BASE, "https://services-edge.cxvendor.example/feedback/");
        put(ConfigKey.FORESEE_SDK_FEEDBACK_SURVEY_URL_BASE, "https://survey.cxvendor.example/f/");
        put(ConfigKey.FORESEE_SDK_FCP_URL, "https://gateway.cxvendor.example");

    }};

    ProdEnvironment() {
        super();
        // Assigns the shared static map itself, not a copy, so any change made through one
        // environment's values is seen by every environment that shares it.
        values = PROD_DEFAULTS;
    }

    @Override
    public Environment.EnvTypes getEnvironmentType() {
        return Environment.EnvTypes.Prod;
    }
}
