package com.mitetia.sdk.common.provider;

/**
 * A product part that registers itself with the ProviderRegistry and tells whether it can be used.
 */
public interface ProviderObserver {
    boolean isAvailable();
}
