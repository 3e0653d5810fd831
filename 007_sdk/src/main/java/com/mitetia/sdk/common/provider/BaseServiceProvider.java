package com.mitetia.sdk.common.provider;

/**
 * Common to the service providers registered in CoreServiceProviderCollection.
 */
public interface BaseServiceProvider {
    boolean getIsEnabled();
}
