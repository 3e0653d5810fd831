/*
 * Subclasses ForeSee to reach its static state, letting tests replace the facade instance and
 * configuration directly, and exposes the SDK configuration and the Environment singleton's
 * environment type through public static methods.
 */
package com.mitetia.sdk.internal;

import com.mitetia.sdk.ForeSee;
import com.mitetia.sdk.common.configuration.Configuration;
import com.mitetia.sdk.common.environment.Environment;

/**
 * Internal class for testing
 */
public class ForeSeeProxy extends ForeSee {

    /**
     * Overrides instance and config for tests
     */
    public static void createInstanceForTests(final ForeSeeFacade testFacade,
                                              final Configuration configuration) {
        // Both fields are overwritten in place, so later calls see the test facade and
        // configuration.
        instance = testFacade;
        config = configuration;
    }

    public static Configuration getConfiguration() {
        return getSDKConfiguration();
    }

    public static void setEnvironment(final Environment.EnvTypes environment) {
        Environment.instance().setEnvironment(environment);
    }

    public static Environment.EnvTypes getEnvironment() {
        return Environment.instance().getEnvironment();
    }
}
