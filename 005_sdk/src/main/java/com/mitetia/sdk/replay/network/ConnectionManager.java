/*
 * Keeps one shared instance that holds at most one receiver for connectivity and wifi state change
 * broadcasts. Subscribing registers a new receiver with the given context only when none is held.
 * Unsubscribing unregisters it and clears the field, so a later subscribe can register again.
 */
package com.mitetia.sdk.replay.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.replay.receivers.ConnectivityChangeEventReceiver;

/**
 * Monitors Wifi and mobile data events on the device
 */
public class ConnectionManager {

	/**
	 * Singleton instance
	 */
	private static ConnectionManager instance = null;

	/**
	 * Class for receiving network events
	 */
	private BroadcastReceiver networkEventIntentReceiver;


    /*--------------------------------------------------------------------------------------------------
     * Interactions
     *------------------------------------------------------------------------------------------------*/

	/**
	 * Get singleton instance
	 */
	public static ConnectionManager instance() {
		// Created on the first call and reused afterwards, so every caller shares the same
		// receiver field.
		if (instance == null) {
			instance = new ConnectionManager();
		}
		
		return instance;
	}

	/**
	 * Register for network events.
	 */
	public void subscribeToNetworkEvents(Context context) {
		// A null receiver means not subscribed; a repeated subscribe only logs a warning and never
		// registers a second receiver.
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

	/**
	 * Unregister for network events
	 */
	public void unsubscribeFromNetworkEvents(Context context) {
		if (networkEventIntentReceiver != null) {
			Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.NETWORK, "Unsubscribing from network events");
			// Android rejects unregistering a receiver that this context never registered.
			context.unregisterReceiver(this.networkEventIntentReceiver);
			// Clearing the field lets the next subscribe register a fresh receiver.
			networkEventIntentReceiver = null;
		} else {
			Logging.foreSeeLog(Logging.LogLevel.INFO, LogTags.NETWORK, "Not currently subscribed to network events");
		}
	}

}
