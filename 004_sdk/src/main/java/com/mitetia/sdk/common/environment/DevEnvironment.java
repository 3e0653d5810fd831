/*
 * Dev environment that reads the same prod defaults map object and differs only in its reported
 * type.
 */
package com.mitetia.sdk.common.environment;

public class DevEnvironment extends BaseEnvironment {

    public DevEnvironment() {
        super();
        values = ProdEnvironment.PROD_DEFAULTS;
    }

    @Override
    public Environment.EnvTypes getEnvironmentType() {
        return Environment.EnvTypes.Dev;
    }
}
