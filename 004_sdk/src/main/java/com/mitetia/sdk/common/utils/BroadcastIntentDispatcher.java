/*
 * Contract for registering and unregistering broadcast receivers and delivering intents to those
 * registered.
 */
package com.mitetia.sdk.common.utils;

import android.content.BroadcastReceiver;
import android.content.Intent;

public interface BroadcastIntentDispatcher {

    void registerReceiver(BroadcastReceiver receiver);

    void unregisterReceiver(BroadcastReceiver receiver);

    void sendBroadcast(Intent intent);
}
