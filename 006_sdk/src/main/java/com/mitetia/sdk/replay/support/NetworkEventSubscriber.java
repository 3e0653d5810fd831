package com.mitetia.sdk.replay.support;

import static com.mitetia.sdk.common.Logging.foreSeeLog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.mitetia.sdk.common.Logging.LogLevel;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.replay.network.NetworkChangeReceiver;

/**
 * Coordinates network event reception.
 */
public class NetworkEventSubscriber {
    private static NetworkEventSubscriber instance;

    private BroadcastReceiver receiver;

    /**
     * Gets the singleton instance to which this class delegates all operations.
     * @return The instance to which operations should be performed on.
     */
    public static NetworkEventSubscriber getInstance() {
        if (instance == null) {
            instance = new NetworkEventSubscriber();
        }

        return instance;
    }

    /**
     * Subscribes to network event reception.
     * @param context Context in which to register the receiver.
     */
    public void subscribe(Context context) {
        // Only one receiver is registered at a time; a repeat call logs a warning and registers
        // nothing.
        if (receiver == null) {
            foreSeeLog(LogLevel.INFO, LogTags.NETWORK, "Subscribing to network events");

            // Register for network changes
            IntentFilter iFilter = new IntentFilter();
            // Both general connectivity changes and Wi-Fi network state changes are delivered to
            // the same receiver.
            iFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            iFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);

            receiver = new NetworkChangeReceiver();
            context.registerReceiver(receiver, iFilter);
        } else {
            foreSeeLog(LogLevel.WARN, LogTags.NETWORK, "Already subscribed to network events");
        }
    }

    /**
     * Unsubscribes from network event reception.
     * @param context Context in which to unregister the receiver.
     */
    public void unsubscribe(Context context) {
        if (receiver != null) {
            foreSeeLog(LogLevel.DEBUG, LogTags.NETWORK, "Unsubscribing from network events");
            context.unregisterReceiver(receiver);

            // Clearing the field lets a later subscribe() register a fresh receiver.
            receiver = null;
        } else {
            // Calling this when not subscribed is harmless and only logs.
            foreSeeLog(LogLevel.INFO, LogTags.NETWORK, "Not currently subscribed to network events");
        }
    }
}
