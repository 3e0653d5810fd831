/*
 * Receives broadcasts on the action com.mitetia.sdk.lifecycleEvent, rebuilds a LifecycleEvent from
 * the intent's EVENT_TYPE extra and logs its type. The constructor registers the receiver on the
 * given application, so creating an instance is enough to start receiving.
 */
package com.mitetia.sdk.common.events;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.mitetia.sdk.common.Logger;
import com.mitetia.sdk.common.constants.LogTags;

public class LifecycleReceiver extends BroadcastReceiver implements LifecycleEventHandler {

    public LifecycleReceiver(Application context)
    {
        IntentFilter filter = new IntentFilter("com.mitetia.sdk.lifecycleEvent");
        // From Android 13 (API 33), runtime receivers take an export flag; RECEIVER_NOT_EXPORTED
        // stops other apps from delivering broadcasts to this one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
    }

    @Override
    public void handleEvent(LifecycleEvent event)
    {
        Logger.log(Logger.LogLevel.INFO, LogTags.SDK_COMMON, String.format("Event received: %s", event.getEventType()));
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String extraKey = intent.getStringExtra("EVENT_TYPE");
        LifecycleEvent event = new LifecycleEvent(LifecycleEvent.EventType.fromValue(extraKey));
        handleEvent(event);
    }
}
