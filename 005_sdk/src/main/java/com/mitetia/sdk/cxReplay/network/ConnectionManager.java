/*
 * Keeps one shared manager that registers a single receiver for connectivity-change and Wi-Fi
 * state-change broadcasts, and later unregisters it. The receiver field also serves as the
 * subscription flag. While it is set, further subscribe calls only log a warning. While it is
 * null, unsubscribe only logs. Subscribe and unsubscribe are therefore meant to be paired.
 */
package com.mitetia.sdk.cxReplay.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.cxReplay.receivers.ConnectivityChangeEventReceiver;

public class ConnectionManager {
    private static ConnectionManager instance = null;
    private BroadcastReceiver networkEventIntentReceiver;

    /**
     * Created lazily on first call; every later call returns the same object.
     */
    public static ConnectionManager instance() {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    /**
     * Registers through the given context, so later unregistering should use a context on which
     * that registration is valid.
     */
    public void subscribeToNetworkEvents(Context context) {
        if (networkEventIntentReceiver == null) {
            Logging.foreSeeLog(Logging.LogLevel.INFO, LogTags.NETWORK, "Subscribing to network events");
            IntentFilter networkIntentFilter = new IntentFilter();
            networkIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            networkIntentFilter.addAction("android.net.wifi.STATE_CHANGE");
            networkEventIntentReceiver = new ConnectivityChangeEventReceiver();
            context.registerReceiver(networkEventIntentReceiver, networkIntentFilter);
        } else {
            Logging.foreSeeLog(Logging.LogLevel.WARN, LogTags.NETWORK, "Already subscribed to network events");
        }
    }

    public void unsubscribeFromNetworkEvents(Context context) {
        if (networkEventIntentReceiver != null) {
            Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.NETWORK, "Unsubscribing from network events");
            context.unregisterReceiver(networkEventIntentReceiver);
            // Clearing the field allows a later subscribe to register a fresh receiver.
            networkEventIntentReceiver = null;
        } else {
            Logging.foreSeeLog(Logging.LogLevel.INFO, LogTags.NETWORK, "Not currently subscribed to network events");
        }
    }
}
