/*
 * Placeholder storage service that reports itself disabled when no real provider is registered.
 */
package com.mitetia.sdk.common.provider;

public class NullStorageService implements StorageService {
    @Override
    public boolean isEnabled() {
        return false;
    }
}
