package com.mitetia.sdk.common.events;

/**
 * {@link LifecycleEventReceiver} receives lifecycle events.
 *
 */
public interface LifecycleEventReceiver {
    /**
     * Called once for each lifecycle event delivered to this receiver.
     */
    void onEventReceived(LifecycleEvent event);
}
