package com.mitetia.sdk.common.events;

/**
 * Observes the activity lifecycle; the four callbacks are those of {@link ActivityObserver}.
 */
public interface LifecycleObserver extends ActivityObserver {
}
