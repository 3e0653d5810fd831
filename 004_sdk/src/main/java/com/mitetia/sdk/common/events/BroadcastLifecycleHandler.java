/*
 * Handles a lifecycle event by converting it to an intent and sending it through the core
 * context's broadcast intent dispatcher.
 */
package com.mitetia.sdk.common.events;

import com.mitetia.sdk.common.CoreContext;

/**
 * {@link LifecycleEventHandler} to broadcast events to application.
 *
 */
public class BroadcastLifecycleHandler implements LifecycleEventHandler {

    @Override
    public void handle(LifecycleEvent event) {
        CoreContext.getInstance()
                .getBroadcastIntentDispatcher()
                .sendBroadcast(event.toIntent());
    }
}
