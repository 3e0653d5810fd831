/*
 * Placeholder tracking context service that reports itself disabled when no provider is
 * registered.
 */
package com.mitetia.sdk.common.provider;

public class NullTrackingContextService implements TrackingContextService {
    @Override
    public boolean isEnabled() {
        return false;
    }
}
