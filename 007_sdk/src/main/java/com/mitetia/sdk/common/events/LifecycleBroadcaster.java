/*
 * Dispatches lifecycle events as system broadcasts, sending the Intent that each event builds for
 * itself through the supplied Context.
 */
package com.mitetia.sdk.common.events;

import android.content.Context;

public class LifecycleBroadcaster implements LifecycleEventDispatcher
{
    private final Context context;

    public LifecycleBroadcaster(Context context) {
        this.context = context;
    }

    @Override
    public void dispatch(LifecycleEvent event) {
        context.sendBroadcast(event.toIntent());
    }
}
