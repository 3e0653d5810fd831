// Part of the stand-in for the SDK's servers (stubs/): not SDK code. Tests and the example point the SDK's server
// URLs (BaseEnvironment.ConfigKey) at the local StubServer through this, and set a switch that goes with a stand-in
// (FORESEE_SDK_REPLAY_BLACKLIST_ENABLED), from their own side, with the package-level access of common.environment;
// the SDK has no setting for it.
package com.mitetia.sdk.common.environment;

public final class StubUrls {

    private StubUrls() {
    }

    public static void point(BaseEnvironment.ConfigKey key, Object value) {
        ProdEnvironment.PROD_DEFAULTS.put(key, value);
        StagingEnvironment.STAGING_DEFAULTS.put(key, value);
    }
}
