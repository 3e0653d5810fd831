/*
 * Delivers intents in-process by calling onReceive directly on each registered receiver, with no
 * system broadcast involved. Receivers are held by weak reference in one static list, so all
 * instances share the same registrations.
 */
package com.mitetia.sdk.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BroadcastIntentDispatcherImpl implements BroadcastIntentDispatcher {

    private final Context context;
    /**
     * Static, so a receiver registered through any instance is reached by broadcasts sent through
     * any other; only the sender's context is passed to onReceive.
     */
    private static List<WeakReference<BroadcastReceiver>> receivers = new ArrayList<>();

    public BroadcastIntentDispatcherImpl(Context context) {
        this.context = context;
    }

    @Override
    public void registerReceiver(BroadcastReceiver receiver) {
        receivers.add(new WeakReference<>(receiver));
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        // WeakReference has identity equality, so match on the referent
        for (int i = 0; i < receivers.size(); i ++) {
            if (receivers.get(i).get() == receiver) {
                // Only the first matching entry is removed, so a receiver registered twice needs
                // two calls.
                receivers.remove(i);
                return;
            }
        }
    }

    @Override
    public void sendBroadcast(Intent intent) {

        for (int i = 0; i < receivers.size(); i ++) {
            WeakReference<BroadcastReceiver> ref = receivers.get(i);
            BroadcastReceiver receiver = ref.get();
            if (receiver != null) {
                receiver.onReceive(context, intent);
            } // else, the receiver has been GCd
        }
    }
}
