package com.mitetia.sdk.common.provider;

/**
 * Interface common to all Providers. Allows for a method of checking a dependent module or project
 * is present for each provider.
 */
public interface Availability {
    /**
     * Each Null service returns false, so callers can tell a registered provider from the
     * fallback.
     */
    boolean isEnabled();
}
