/*
 * Registers itself with the application for broadcasts carrying the SDK lifecycle action as soon
 * as it is constructed, turns each broadcast's EVENT_TYPE extra into a LifecycleEvent, and logs
 * that event's type.
 */
package com.mitetia.sdk.common.events;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;

/**
 * Allows subscribers to receive broadcast events.
 */
public class EventSubscriberImpl extends BroadcastReceiver implements LifecycleEventReceiver {
    public EventSubscriberImpl(Application application) {
        IntentFilter broadcastIntentFilter = new IntentFilter("com.mitetia.sdk.lifecycleEvent");
        // From Android 13 on, the receiver is registered as not exported, so broadcasts sent by
        // other apps are not delivered to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            application.registerReceiver(this, broadcastIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            application.registerReceiver(this, broadcastIntentFilter);
        }
    }

    @Override
    public void onEventReceived(LifecycleEvent event) {
        Logging.log(Logging.LogLevel.INFO, LogTags.SDK_COMMON, String.format("Event received: %s", event.getEventType()));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String eventType = intent.getStringExtra("EVENT_TYPE");
        // The string extra is mapped to an enum value through fromValue before the event is
        // logged.
        LifecycleEvent event = new LifecycleEvent(LifecycleEvent.EventType.fromValue(eventType));
        onEventReceived(event);
    }
}
