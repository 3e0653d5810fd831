/*
 * Android broadcast receiver that logs lifecycle events. Creating it registers it with the core
 * context's broadcast dispatcher. onReceive turns an intent with the lifecycle-event action into a
 * LifecycleEvent, looking up its type from the EVENT_TYPE string extra, and passes it to
 * onEventReceived, which only logs the type.
 */
package com.mitetia.sdk.common.events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mitetia.sdk.common.CoreContext;
import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;

/**
 * Broadcast receiver for {@link LifecycleEvent}.
 *
 */
public class BroadcastEventReceiver extends BroadcastReceiver implements LifecycleEventReceiver {

    public BroadcastEventReceiver() {
        CoreContext.getInstance()
                .getBroadcastIntentDispatcher()
                .registerReceiver(this);
    }

    @Override
    public void onEventReceived(LifecycleEvent event) {
        Logging.log(Logging.LogLevel.INFO, LogTags.SDK_COMMON, String.format("Event received: %s", event.getEventType()));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.mitetia.sdk.lifecycleEvent")) {
            String eventHash = intent.getStringExtra("EVENT_TYPE");
            onEventReceived(new LifecycleEvent(LifecycleEvent.EventType.fromValue(eventHash)));
        }
    }
}
