package com.mitetia.sdk.common.environment;

/**
 * Sets an environment value for a test, from the test's side (package-level access).
 */
public final class EnvironmentFlags {
    private EnvironmentFlags() {
    }

    public static void set(BaseEnvironment.ConfigKey key, Object value) {
        ProdEnvironment.PROD_DEFAULTS.put(key, value);
        StagingEnvironment.STAGING_DEFAULTS.put(key, value);
    }
}
