package com.mitetia.sdk.common.events;

/**
 * Hands a lifecycle event on, e.g. as a broadcast ({@link BroadcastLifecycleHandler}).
 */
public interface LifecycleEventHandler {

    void handle(LifecycleEvent event);
}
