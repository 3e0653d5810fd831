/*
 * Staging environment with its own defaults map, so unlike Dev and Qa its lookups return values
 * distinct from production. It sets every ConfigKey, and several of its numbers differ from
 * production. It is selected when BuildInfo.environment or setEnvironment names Staging.
 */
package com.mitetia.sdk.common.environment;

import java.util.HashMap;
import java.util.Map;

public class StagingEnvironment extends BaseEnvironment {

    /**
     * Each value must have its key's declared class; the (long) cast makes the overflow limit a
     * Long rather than an Integer.
     */
    static Map<ConfigKey, Object> STAGING_DEFAULTS = new HashMap<ConfigKey, Object>() {{
        put(ConfigKey.FORESEE_SDK_VERSION, "6.0.8");
        put(ConfigKey.FORESEE_SDK_ENV, "STAGING");
        put(ConfigKey.FORESEE_SDK_IS_RELEASE_BUILD, Boolean.FALSE);
        put(ConfigKey.FORESEE_SDK_IS_DEV_BUILD, Boolean.FALSE);
        put(ConfigKey.FORESEE_EVENT_LOGGING_URL, "https://stg-analytics.cxvendor.example/ingest/events");
        // The overflow limit is 200 here against 200000 in production, so SQLPersister.addEvent
        // reaches its clear-and-report path once addItem reports a count of 200.
        put(ConfigKey.FORESEE_DB_OVERFLOW_LIMIT, (long) 200);
        put(ConfigKey.FORESEE_SHOULD_ENABLE_GZIP, Boolean.FALSE);
        put(ConfigKey.FORESEE_SDK_CXMEASURE_CONTACT_SERVICE, "https://st.cxvendor.example");
        put(ConfigKey.FORESEE_SDK_CXMEASURE_SURVEY_URL_BASE, "https://stg-cx.cxvendor.example/");
        put(ConfigKey.FORESEE_SDK_CXMEASURE_SURVEY_URL_BASE_MODERN, "https://stg-cxsurvey.cxvendor.example/");
        put(ConfigKey.FORESEE_SDK_REPLAY_BLACKLIST_ENABLED, Boolean.FALSE);
        put(ConfigKey.FORESEE_SDK_REPLAY_SERVICE_PROTOCOL, DEFAULT_PROTOCOL);
        put(ConfigKey.FORESEE_SDK_REPLAY_BASE_URL, "stg-record.cxvendor.example");
        put(ConfigKey.FORESEE_SDK_REPLAY_JSON_VERSION, DEFAULT_JSON_VERSION);
        put(ConfigKey.FORESEE_SDK_REPLAY_STORAGE_LIMIT, DEFAULT_STORAGE_LIMIT);
        // The float literal boxes to Float, as FORESEE_SDK_REPLAY_FREE_SPACE_LIMIT requires.
        put(ConfigKey.FORESEE_SDK_REPLAY_FREE_SPACE_LIMIT, 0.1f);
        put(ConfigKey.FORESEE_SDK_REPLAY_EVENT_CONTENT_TYPE, DEFAULT_CONTENT_TYPE);
        put(ConfigKey.FORESEE_HOOVER_SOCKET_ENDPOINT, "wss://stg-hoover.cxvendor.example/ws?vid=");
        put(ConfigKey.FORESEE_HOOVER_VIDEO_UPLOAD_URL, "https://stg-hoover.cxvendor.example/v");
        put(ConfigKey.FORESEE_DIAGNOSTIC_LOGGING_URL, "https://stg-hoover.cxvendor.example/vps");
        put(ConfigKey.FORESEE_HOOVER_SESSION_TIMEOUT_IN_MINUTES, 30);
        put(ConfigKey.FORESEE_SDK_FEEDBACK_SERVICE_URL_BASE, "https://services-edge-stg.cxvendor.example/feedback/");
        put(ConfigKey.FORESEE_SDK_FEEDBACK_SURVEY_URL_BASE, "https://survey-stg.cxvendor.example/f/");
        put(ConfigKey.FORESEE_SDK_FCP_URL, "https://stg-gateway.cxvendor.example");

    }};

    StagingEnvironment() {
        super();
        // Keeps the static map itself rather than a copy.
        values = STAGING_DEFAULTS;
    }

    @Override
    public Environment.EnvTypes getEnvironmentType() {
        return Environment.EnvTypes.Staging;
    }
}
