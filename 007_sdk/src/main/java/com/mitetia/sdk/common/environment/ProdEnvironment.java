/*
 * Supplies the production configuration values, built once into a static map that every instance
 * shares. The constructor points the inherited items map at that static map rather than copying
 * it. As a result, a change made through one instance's items is seen by all instances, including
 * ones created later.
 */
package com.mitetia.sdk.common.environment;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("all")
class ProdEnvironment extends BaseEnvironment
{
    static Map<ConfigKey, Object> defaults = new HashMap<ConfigKey, Object>()
    {{
        put(ConfigKey.FORESEE_SDK_VERSION, "6.0.3");
        put(ConfigKey.FORESEE_SDK_ENV, "PROD");
        put(ConfigKey.FORESEE_SDK_IS_RELEASE_BUILD, Boolean.TRUE);

        // Ingress Items
        put(ConfigKey.FORESEE_EVENT_LOGGING_URL, "https://analytics.cxvendor.example/ingest/events");
        // The L suffix boxes this value to Long, which matches the key's declared type. A plain
        // 200000 would box to Integer, and getAsLong would then fail in the cast with
        // ClassCastException.
        put(ConfigKey.FORESEE_DB_OVERFLOW_LIMIT, 200000L);
        put(ConfigKey.FORESEE_SHOULD_ENABLE_GZIP, true);

        // CXMeasure items:
        put(ConfigKey.FORESEE_SDK_CXMEASURE_CONTACT_SERVICE, "https://s.cxvendor.example");
        put(ConfigKey.FORESEE_SDK_CXMEASURE_SURVEY_URL_BASE, "https://cx.cxvendor.example/");
        put(ConfigKey.FORESEE_SDK_CXMEASURE_SURVEY_URL_BASE_MODERN, "https://cxsurvey.cxvendor.example/");

        // Replay items:
        put(ConfigKey.FORESEE_SDK_REPLAY_SERVICE_PROTOCOL, protocol);
        put(ConfigKey.FORESEE_SDK_REPLAY_BASE_URL, "record.cxvendor.example");
        put(ConfigKey.FORESEE_SDK_REPLAY_JSON_VERSION, jsonVersion);
        put(ConfigKey.FORESEE_SDK_REPLAY_STORAGE_LIMIT, storageLimit);
        // Written as a float literal so it boxes to Float, the type this key declares.
        put(ConfigKey.FORESEE_SDK_REPLAY_FREE_SPACE_LIMIT, 10.0f);
        put(ConfigKey.FORESEE_SDK_REPLAY_EVENT_CONTENT_TYPE, contentType);


        // Feedback items:
        put(ConfigKey.FORESEE_SDK_FEEDBACK_SERVICE_URL_BASE,
                "https://services-edge.cxvendor.example/feedback/");
        put(ConfigKey.FORESEE_SDK_FEEDBACK_SURVEY_URL_BASE, "https://survey.cxvendor.example/f/");

        // FCP Api
        put(ConfigKey.FORESEE_SDK_FCP_URL, "https://gateway.cxvendor.example");

    }};

    ProdEnvironment()
    {
        items = defaults;
    }

    @Override
    public Environment.EnvTypes getEnvironmentType()
    {
        return Environment.EnvTypes.Prod;
    }
}
