/*
 * Placeholder event service that reports itself disabled when no real provider is registered.
 */
package com.mitetia.sdk.common.provider;

public class NullEventService implements EventService {
    @Override
    public boolean isEnabled() {
        return false;
    }
}
